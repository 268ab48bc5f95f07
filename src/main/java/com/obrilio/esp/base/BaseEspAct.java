/*
 * A shared activity base that binds ButterKnife views during initView and releases them on
 * destroy. It adds helpers that open another screen on top of the existing task. goToLogin clears
 * the stored user to an empty User, opens LoginActivity and closes the current screen.
 */
package com.obrilio.esp.base;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obrilio.commlib.base.BaseActivity;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.bean.User;
import com.obrilio.esp.login.view.LoginActivity;

public abstract class BaseEspAct extends BaseActivity {

    private Unbinder unbinder;

    @Override
    public void initView() {
        super.initView();
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // The guard matters because onDestroy can run without initView ever having bound anything.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    public void startIntent(Class act) {
        Intent intent = new Intent(this, act);
        // CLEAR_TOP finishes any activities above an existing instance of the target in the task,
        // instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void startIntent(Class act, Bundle bd) {
        Intent intent = new Intent(this, act);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bd != null) {
            intent.putExtras(bd);
        }
        startActivity(intent);
    }

    public void startIntentLogin() {
        startAct(LoginActivity.class);
    }

    @Override
    public void goToLogin() {
        super.goToLogin();
        // This stores a fresh empty User, whereas BasePresenter.goLogin stores null.
        EspApp.getMyApplication().saveUserBean(new User());
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
