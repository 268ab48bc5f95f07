/*
 * A shared fragment base that inflates the layout id from setEspViewId, binds ButterKnife to the
 * inflated view and unbinds it on destroy. It implements the BaseView callbacks with a shared
 * loading dialog for progress and a toast for messages. goToLogin, popWindow and destory are left
 * as no-ops.
 */
package com.obrilio.esp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obrilio.commlib.base.BaseFragment;
import com.obrilio.commlib.base.BaseView;
import com.obrilio.commlib.dialog.LoadingDialogUtils;
import com.obrilio.commlib.utils.ToastUtils;
import com.obrilio.esp.login.view.LoginActivity;

public abstract class BaseEspFragment extends BaseFragment implements BaseView {

    private View view;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(setViewId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public int setViewId() {
        return setEspViewId();
    }

    public abstract int setEspViewId();

    @Override
    public void onDestroy() {
        // This assumes onCreateView has already run, since that is the only place the unbinder is
        // assigned.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void destory() {

    }

    @Override
    public void showProgess() {
        // The dialog is shown with an empty message.
        LoadingDialogUtils.getInstance().show(getActivity(), "");
    }

    @Override
    public void hideProgess() {
        LoadingDialogUtils.getInstance().dismiss();
    }

    @Override
    public void showMsg(String msg) {
        // Appending "" turns a null msg into the text "null" rather than passing null to the
        // toast.
        ToastUtils.show(getContext(), msg + "");
    }

    @Override
    public void goToLogin() {

    }

    @Override
    public void popWindow() {

    }

    public void startIntentLogin() {
        startIntent(LoginActivity.class);
    }
}
