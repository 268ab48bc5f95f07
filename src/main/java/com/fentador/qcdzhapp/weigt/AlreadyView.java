/*
 * List row view inflated from its own layout into itself. init sets the icon, the name and an
 * arrow whose drawable changes with the press state, and stores busiType. A click anywhere on the
 * row goes to the listener given to setLister, with this view and the stored busiType; while no
 * listener is set, clicks are ignored.
 */
package com.fentador.qcdzhapp.weigt;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.already.i.AlreadyLister;

/**
 * 已办业务列表的一行：业务图标、名称和箭头（按下时为 down，平时为 right）。点击交给 AlreadyLister
 */
public class AlreadyView extends LinearLayout {
    private ImageView ivIcon;
    private TextView tvName;
    private ImageView ivArrow;
    private String busiType;
    private AlreadyLister lister;

    public AlreadyView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.zsgs_view_already, this, true);
        ivIcon = findViewById(R.id.zsgs_already_icon);
        tvName = findViewById(R.id.zsgs_already_name);
        ivArrow = findViewById(R.id.zsgs_already_arrow);
        // A click before init passes a null busiType.
        setOnClickListener(v -> {
            if (lister != null) {
                lister.viewClick(AlreadyView.this, busiType);
            }
        });
    }

    public void init(int img, int right, int down, String name, String busiType) {
        this.busiType = busiType;
        ivIcon.setImageResource(img);
        tvName.setText(name);
        StateListDrawable arrow = new StateListDrawable();
        // The pressed entry must be added before the empty state set. StateListDrawable uses the
        // first entry that matches, and the empty set matches every state, so adding it first
        // would leave "down" unused.
        arrow.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(getContext(), down));
        arrow.addState(new int[]{}, ContextCompat.getDrawable(getContext(), right));
        ivArrow.setImageDrawable(arrow);
    }

    public void setLister(AlreadyLister lister) {
        this.lister = lister;
    }
}
