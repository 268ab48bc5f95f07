/*
 * A four-step progress strip that inflates a layout of four labels and three connector views, then
 * colours them from a single status integer. Each refresh first resets all seven views to the
 * font_9_color resource and then paints a leading run in esp_blue1_font_color. Status n from 1 to
 * 4 highlights the first n labels and the first n−1 connectors, while 0 or any other value leaves
 * every view in the base colour. Every constructor runs init, which must look up the views before
 * the first refresh, and setProgressStatus can then be called at any time to redraw.
 */
package com.obrilio.esp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obrilio.esp.R;

public class WorkProgressView extends RelativeLayout{

    /**
     * Each status value equals the number of labels it highlights, so the order of these constants
     * matches the order of the steps.
     */
    public static final int WORK_STATUS_DEF = 0;
    public static final int WORK_STATUS_APPLY = 1;
    public static final int WORK_STATUS_SUBMIT = 2;
    public static final int WORK_STATUS_HANDLE = 3;
    public static final int WORK_STATUS_OVER = 4;

    private Context mContext;
    private TextView tv1,tv2,tv3,tv4;
    private View v1,v2,v3;
    private View mView;
    /**
     * Starts at WORK_STATUS_DEF, so the refresh at the end of init draws every view in the base
     * colour.
     */
    private int status = 0;

    public WorkProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public WorkProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WorkProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public WorkProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Inflating with this view as root and attachToRoot true makes the layout's views children of
     * this RelativeLayout, and the call returns this view, so mView is the view itself.
     */
    private void init(Context context, AttributeSet attrs){
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.esp_home_progress_status, this, true);

        tv1 = mView.findViewById(R.id.tv_1);
        tv2 = mView.findViewById(R.id.tv_2);
        tv3 = mView.findViewById(R.id.tv_3);
        tv4 = mView.findViewById(R.id.tv_4);

        v1 = mView.findViewById(R.id.v_1);
        v2 = mView.findViewById(R.id.v_2);
        v3 = mView.findViewById(R.id.v_3);

        // Must come after the seven lookups, because refrushUi dereferences all of them.
        refrushUi();
    }

    /**
     * Redraws at once; a value outside 0–4 matches no case in the switch, so the strip is left
     * fully in the base colour.
     */
    public void setProgressStatus(int status){
        this.status = status;
        refrushUi();
    }

    private void refrushUi(){
        // Resetting everything first is what lets a lower status undo earlier highlights, for
        // example going from 4 to 2 returns tv3, tv4, v2 and v3 to the base colour.
        v1.setBackgroundColor(ContextCompat.getColor(mContext,R.color.font_9_color));
        v2.setBackgroundColor(ContextCompat.getColor(mContext,R.color.font_9_color));
        v3.setBackgroundColor(ContextCompat.getColor(mContext,R.color.font_9_color));

        tv1.setTextColor(ContextCompat.getColor(mContext,R.color.font_9_color));
        tv2.setTextColor(ContextCompat.getColor(mContext,R.color.font_9_color));
        tv3.setTextColor(ContextCompat.getColor(mContext,R.color.font_9_color));
        tv4.setTextColor(ContextCompat.getColor(mContext,R.color.font_9_color));

        // Example: status 3 highlights tv1, tv2, tv3 and the connectors v1 and v2, while tv4 and
        // v3 keep the base colour.
        switch (status){
            case WORK_STATUS_DEF:
                break;
            case WORK_STATUS_APPLY:
                tv1.setTextColor(ContextCompat.getColor(mContext,R.color.esp_blue1_font_color));
                break;
            case WORK_STATUS_SUBMIT:
                tv1.setTextColor(ContextCompat.getColor(mContext,R.color.esp_blue1_font_color));
                tv2.setTextColor(ContextCompat.getColor(mContext,R.color.esp_blue1_font_color));

                v1.setBackgroundColor(ContextCompat.getColor(mContext,R.color.esp_blue1_font_color));
                break;
            case WORK_STATUS_HANDLE:
                tv1.setTextColor(ContextCompat.getColor(mContext,R.color.esp_blue1_font_color));
                tv2.setTextColor(ContextCompat.getColor(mContext,R.color.esp_blue1_font_color));
                tv3.setTextColor(ContextCompat.getColor(mContext,R.color.esp_blue1_font_color));

                v1.setBackgroundColor(ContextCompat.getColor(mContext,R.color.esp_blue1_font_color));
                v2.setBackgroundColor(ContextCompat.getColor(mContext,R.color.esp_blue1_font_color));
                break;
            case WORK_STATUS_OVER:
                tv1.setTextColor(ContextCompat.getColor(mContext,R.color.esp_blue1_font_color));
                tv2.setTextColor(ContextCompat.getColor(mContext,R.color.esp_blue1_font_color));
                tv3.setTextColor(ContextCompat.getColor(mContext,R.color.esp_blue1_font_color));
                tv4.setTextColor(ContextCompat.getColor(mContext,R.color.esp_blue1_font_color));

                v1.setBackgroundColor(ContextCompat.getColor(mContext,R.color.esp_blue1_font_color));
                v2.setBackgroundColor(ContextCompat.getColor(mContext,R.color.esp_blue1_font_color));
                v3.setBackgroundColor(ContextCompat.getColor(mContext,R.color.esp_blue1_font_color));
                break;
        }
    }
}
