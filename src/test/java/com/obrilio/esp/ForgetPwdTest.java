/*
 * Drives password reset end to end against the server: it opens the reset screen from the login
 * screen, steps through the screen's refusals (no phone, mismatched passwords, a wrong code),
 * completes a reset with the code the server recorded, then logs in with the new password. A
 * second test stops the server before submitting, to check how a failed request is shown. Each
 * step types into fields of the same ForgetPwdActivity instance, so values typed earlier stay in
 * place for later taps.
 */
package com.obrilio.esp;

import static com.obrilio.esp.LoginTest.click;
import static com.obrilio.esp.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.obrilio.esp.forgetpwd.view.ForgetPwdActivity;
import com.obrilio.esp.main.MainActivityEsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Password reset from the login screen: a FORGET_PASSWORD code, then the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {

    @Test
    public void resetPasswordReplacesTheOldOne() {
        AppDriver driver = new AppDriver();
        Activity login = driver.launch();
        click(login, R.id.esp_tv_forget_password);
        Activity forget = driver.follow();
        assertTrue(forget instanceof ForgetPwdActivity);

        // Tapping "get code" with the phone field empty must give the phone prompt, so no code
        // request is made yet.
        click(forget, R.id.esp_tv_forgetpwd_getyzm);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.esp_et_forgetpwd_phone, "13800000002");
        click(forget, R.id.esp_tv_forgetpwd_getyzm);
        assertTrue(AppDriver.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        // The get-code button stays disabled after a send, which the countdown relies on.
        assertFalse(forget.findViewById(R.id.esp_tv_forgetpwd_getyzm).isEnabled());
        // The code is read from the server's record of the last SMS to this number, as a user
        // would read it from the phone.
        String code = AppDriver.server().lastSmsCode("13800000002");

        type(forget, R.id.esp_et_forgetpwd_yzm, code);
        type(forget, R.id.esp_et_forgetpwd_pwd, "Ls@654321");
        // The confirmation differs by one character, so the mismatch toast, checked without
        // waitFor unlike the server replies, shows this check runs before any request.
        type(forget, R.id.esp_et_forgetpwd_check_pwd, "Ls@654322");
        click(forget, R.id.esp_btn_forgetpwd_ok);
        assertEquals("两次输入密码不一样", ShadowToast.getTextOfLatestToast());

        // a wrong code: the server refuses it and the screen stays
        type(forget, R.id.esp_et_forgetpwd_check_pwd, "Ls@654321");
        // Picks a code that can never equal the real one: if the server sent "111111", "222222" is
        // typed, otherwise "111111".
        type(forget, R.id.esp_et_forgetpwd_yzm, code.equals("111111") ? "222222" : "111111");
        click(forget, R.id.esp_btn_forgetpwd_ok);
        assertTrue(AppDriver.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast())));
        // A refused code must leave the screen open so the user can try again.
        assertFalse(forget.isFinishing());

        type(forget, R.id.esp_et_forgetpwd_yzm, code);
        click(forget, R.id.esp_btn_forgetpwd_ok);
        assertTrue(AppDriver.waitFor(() -> "重置密码成功".equals(ShadowToast.getTextOfLatestToast())));
        // Only a successful reset closes the screen.
        assertTrue(forget.isFinishing());

        // back on the login screen the new password logs in
        LoginTest.logIn(login, "lisi", "Ls@654321");
        // logIn runs on the login activity kept from launch(), which stays under the closed reset
        // screen; follow() then starts the main screen it asks for.
        assertTrue(AppDriver.waitFor(login::isFinishing));
        assertTrue(driver.follow() instanceof MainActivityEsp);
        assertEquals("lisi", EspApp.getMyApplication().getUserBean().getBody().getUser().getUsername());
    }

    /** The server cannot be reached: the spinner goes, the screen says so and stays. */
    @Test
    public void aResetThatCannotReachTheServerSaysSo() {
        AppDriver driver = new AppDriver();
        Activity login = driver.launch();
        click(login, R.id.esp_tv_forget_password);
        Activity forget = driver.follow();
        type(forget, R.id.esp_et_forgetpwd_phone, "13800000002");
        type(forget, R.id.esp_et_forgetpwd_yzm, "123456");
        type(forget, R.id.esp_et_forgetpwd_pwd, "Ls@654321");
        type(forget, R.id.esp_et_forgetpwd_check_pwd, "Ls@654321");
        // Every field is already valid, so the tap below goes straight to the network and fails.
        AppDriver.server().stop();

        click(forget, R.id.esp_btn_forgetpwd_ok);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The latest dialog is identified as the loading dialog by its message view; it must be
        // dismissed once the failure toast shows.
        assertNotNull(progress.findViewById(R.id.comm_loading_msg)); // the loading dialog
        assertTrue(AppDriver.waitFor(() -> "网络错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(progress.isShowing());
        assertFalse(forget.isFinishing());
    }
}
