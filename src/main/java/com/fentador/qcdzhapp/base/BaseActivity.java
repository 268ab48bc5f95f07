/*
 * Base activity that sets the layout from setViewId(), binds the annotated views with ButterKnife,
 * then calls initView(), and releases the bindings again in onDestroy.
 */
package com.fentador.qcdzhapp.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 模块页面的基类：setContentView(setViewId())，绑定视图后调用 initView()
 */
public abstract class BaseActivity extends AppCompatActivity {
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setViewId());
        // Binding has to follow setContentView so the views exist, and precede initView so the
        // bound fields are already set when subclasses use them.
        unbinder = ButterKnife.bind(this);
        initView();
    }

    protected abstract int setViewId();

    protected abstract void initView();

    /**
     * 禁止截屏
     */
    protected void setSecure() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onDestroy() {
        // Clears the bindings made in onCreate before the activity is torn down.
        unbinder.unbind();
        super.onDestroy();
    }
}
