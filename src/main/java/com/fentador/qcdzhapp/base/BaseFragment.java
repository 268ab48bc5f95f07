/*
 * Base fragment that inflates setViewId() as its view and calls initView with the saved state once
 * the view exists.
 */
package com.fentador.qcdzhapp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 模块 Fragment 的基类：onCreateView 加载 setViewId() 的布局，子类在其后绑定视图；
 * initView 在 onViewCreated 中调用
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(setViewId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
    }

    protected abstract int setViewId();

    protected abstract void initView(Bundle savedInstanceState);
}
