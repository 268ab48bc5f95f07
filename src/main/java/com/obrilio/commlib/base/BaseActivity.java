package com.obrilio.commlib.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.obrilio.commlib.dialog.LoadingDialogUtils;
import com.obrilio.commlib.utils.SystemUtils;
import com.obrilio.commlib.utils.ToastUtils;
import com.obrilio.commlib.R;

/**
 * Base screen: sets the layout from {@link #setViewId()}, then runs {@link #initView()} and
 * {@link #initData()}. Layouts that include {@code @layout/comm_top_bar} get the title bar: back
 * (arrow or word) finishes, the right text calls {@link #onTopRightTxtClick()}, the right image
 * {@link #onTopRightClick()}. Every screen is registered with {@link SystemUtils} until destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    private ImageView topBack;
    private TextView topBackTxt;
    private TextView topTitle;
    private TextView topRightTxt;
    private ImageView topRightImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.getInstanse().addActivity(this);
        setContentView(setViewId());
        initTopBar();
        initView();
        initData();
    }

    protected abstract int setViewId();

    public void initView() {
    }

    public void initData() {
    }

    /**
     * Finds the title bar and wires its clicks; a layout without the bar leaves the fields null.
     */
    private void initTopBar() {
        topBack = findViewById(R.id.comm_top_back);
        if (topBack == null) {
            return;
        }
        topBackTxt = findViewById(R.id.comm_top_back_txt);
        topTitle = findViewById(R.id.comm_top_title);
        topRightTxt = findViewById(R.id.comm_top_right_txt);
        topRightImg = findViewById(R.id.comm_top_right_img);
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        topBack.setOnClickListener(back);
        topBackTxt.setOnClickListener(back);
        topRightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopRightTxtClick();
            }
        });
        topRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopRightClick();
            }
        });
    }

    public void setTopTitle(String title) {
        topTitle.setText(title);
    }

    public void setTopRightTxt(String txt) {
        topRightTxt.setText(txt);
        topRightTxt.setVisibility(View.VISIBLE);
    }

    public void setTopRightRes(int resId) {
        topRightImg.setImageResource(resId);
        topRightImg.setVisibility(View.VISIBLE);
    }

    public void hideTopBack() {
        topBack.setVisibility(View.GONE);
        topBackTxt.setVisibility(View.GONE);
    }

    public void onTopRightTxtClick() {
    }

    public void onTopRightClick() {
    }

    /**
     * Status bar in the title bar's colour, with the content laid out below it.
     */
    public void setImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.comm_top_bar_bg)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * As {@link #setImmersionBar()}, for screens with input fields: the content also makes room
     * for the soft keyboard.
     */
    public void setImmersionBar1() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.comm_top_bar_bg)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init();
    }

    public void startAct(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startAct(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void destory() {
    }

    @Override
    public void showProgess() {
        LoadingDialogUtils.getInstance().show(this, "");
    }

    @Override
    public void hideProgess() {
        LoadingDialogUtils.getInstance().dismiss();
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(this, msg);
    }

    /**
     * The library knows no login screen; subclasses open the app's own.
     */
    @Override
    public void goToLogin() {
    }

    @Override
    public void popWindow() {
    }

    @Override
    protected void onDestroy() {
        SystemUtils.getInstanse().removeActivity(this);
        super.onDestroy();
    }
}
