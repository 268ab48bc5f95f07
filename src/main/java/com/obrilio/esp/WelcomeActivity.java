/*
 * Splash screen that requests runtime permissions before routing the user. PermissionHelper asks
 * for the list from getPermissions under request code 10000, and the system result comes back
 * through onRequestPermissionsResult. On success, a delayed task opens the main or login screen
 * depending on the stored login status. On failure, the activity simply closes.
 */
package com.obrilio.esp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.obrilio.commlib.permission.PermissionHelper;
import com.obrilio.commlib.permission.PermissionInterface;
import com.obrilio.commlib.permission.PermissionUtil;
import com.obrilio.esp.login.view.LoginActivity;
import com.obrilio.esp.main.MainActivityEsp;

/**
 * <p>逻辑思路:延迟3秒，判断是否登录，分别跳转到对应页面</p>
 */

public class WelcomeActivity extends AppCompatActivity implements PermissionInterface {

    private PermissionHelper mPermissionHelper;
    /**
     * Created on the main thread along with the activity, so its delayed task runs there.
     * onDestroy clears it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.esp_act_welcome);
        initView();
    }

    protected void initView() {
        ImmersionBar.with(this)
                .transparentBar()  //透明状态栏，不写默认透明色
                .init();
        // The helper calls back requestPermissionsSuccess or requestPermissionsFail once the user
        // has answered.
        mPermissionHelper = new PermissionHelper(this, this);
        mPermissionHelper.requestPermissions();
    }

    @Override
    public String[] getPermissions() {
        return PermissionUtil.getDynamicPermissions();
    }


    @Override
    public void requestPermissionsSuccess() {
        // After 3000 ms the stored token decides the target screen. finish() then removes the
        // splash, so Back does not return to it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (EspApp.getMyApplication().getLoginStatus()) {
                    Intent intent = new Intent(WelcomeActivity.this, MainActivityEsp.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        }, 3000);
    }

    @Override
    public void requestPermissionsFail() {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper returns true when it handled this request code. Any other result falls
        // through to the default handling.
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 3-second navigation, so it never starts a screen after this activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }
}
