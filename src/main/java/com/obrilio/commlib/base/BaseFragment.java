package com.obrilio.commlib.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.obrilio.commlib.R;

/**
 * Base fragment: inflates {@link #setViewId()}, and once the view exists runs
 * {@link #initView(Bundle)} and then {@link #initData()}.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int setViewId();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(setViewId(), container, false);
    }

    /**
     * Runs after onCreateView, also when a subclass inflates the view itself.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
        initData();
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    /**
     * Gives this page the status bar in the title bar's colour, with the content below it, as
     * {@link BaseActivity#setImmersionBar()} does for a screen.
     */
    protected void setTitleBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.comm_top_bar_bg)
                .fitsSystemWindows(true)
                .init();
    }

    public void startIntent(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void startIntent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
