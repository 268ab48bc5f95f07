/*
 * Covers registration against the server: a full sign-up that returns to the login screen and logs
 * in, the form's checks in their fixed order along with two refusals from the server, and the
 * config switches that send a person to the real-name check before registering or skip it. The
 * shared register() helper fills the form, obtains a code from the server's SMS record and
 * submits; openRegister() starts the screen directly, without the login screen. Server config is
 * changed under the state's lock before the screen is opened.
 */
package com.obrilio.esp;

import static com.obrilio.esp.LoginTest.click;
import static com.obrilio.esp.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.obrilio.esp.cret.view.CretZjActivity;
import com.obrilio.esp.login.view.LoginActivity;
import com.obrilio.esp.main.MainActivityEsp;
import com.obrilio.esp.register.view.RegsterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Registration: from the login screen to a new user who logs in; its checks; the real-name check first. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * One driver per test instance, since JUnit creates a new instance for each test method.
     */
    private final AppDriver driver = new AppDriver();

    @Test
    public void registeredUserReturnsToLoginAndLogsIn() {
        Activity login = driver.launch();
        click(login, R.id.esp_tv_goto_register);
        Activity register = driver.follow();
        assertTrue(register instanceof RegsterActivity);
        // Waits for the replies that fill the certificate spinner before reading it.
        AppDriver.settle();
        // zjauthCerTypeList "10,55,62" through CertStatus; the first type is chosen
        Spinner certs = register.findViewById(R.id.esp_cert_spinner);
        assertEquals(3, certs.getAdapter().getCount());
        // Item 1 is the second type in the list; the hint below is that of item 0, which is
        // preselected.
        assertEquals("港澳居民来往内地通行证", certs.getAdapter().getItem(1));
        assertEquals("请输入中华人民共和国居民身份证号",
                ((EditText) register.findViewById(R.id.esp_et_register_cardNum)).getHint().toString());

        register(register, "wangwu", "Ww@123456", "王五", "540102199505051239", "13900000003");
        assertTrue(AppDriver.waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast())));
        // The stored idType is the first value of the configured list, so the preselected type
        // reached the server.
        assertEquals("10", AppDriver.server().getState().user("wangwu").idType);

        // The screen closes only once the clock moves on after the success toast; 1.5 s is enough
        // here.
        AppDriver.idle(1500);
        assertTrue(register.isFinishing());
        // follow() starts the LoginActivity the register screen asked for, a new instance, not the
        // one from launch().
        Activity back = driver.follow();
        assertTrue(back instanceof LoginActivity);
        AppDriver.settle();
        LoginTest.logIn(back, "wangwu", "Ww@123456");
        assertTrue(AppDriver.waitFor(back::isFinishing));
        assertTrue(driver.follow() instanceof MainActivityEsp);
    }

    @Test
    public void registerChecksRunInOrderAndServerRefusalsStop() {
        Activity register = openRegister();
        // Each row types one field ("id=value", empty for none), taps register and expects the
        // next complaint, so the rows prove the check order; fields keep earlier values. The two
        // passwords differ in kinds of characters (two versus four); the two card numbers differ
        // only in the last character; the first phone has ten digits.
        String[][] steps = {
                {"", "请输入用户名"},
                {"esp_et_register_user=w", "请输入用户名长度2~20个字符，由字母或数字组成"},
                {"esp_et_register_user=wangwu", "请输入密码"},
                {"esp_et_register_pwd=abcd1234", "请输入密码长度8～20个字符，由数字、大小写字母、特殊字符中的至少三种组成"},
                {"esp_et_register_pwd=Ww@123456", "请输入确认密码"},
                {"esp_et_register_check_pwd=Ww@1234567", "两次输入密码不一致"},
                {"esp_et_register_check_pwd=Ww@123456", "请输入真实姓名"},
                {"esp_et_register_realname=王五", "请输入证件号码"},
                {"esp_et_register_cardNum=540102199505051230", "证件号码格式不正确"},
                {"esp_et_register_cardNum=540102199505051239", "请输入邮箱"},
                {"esp_et_register_yx=wangwu@", "请输入正确的邮箱"},
                {"esp_et_register_yx=wangwu@example.com", "请输入手机号"},
                {"esp_et_register_phone=1390000000", "请输入正确手机号"},
                {"esp_et_register_phone=13900000003", "请输入验证码"},
        };
        for (String[] step : steps) {
            if (!step[0].isEmpty()) {
                // Splitting on "=" means no value in the table may contain one.
                String[] kv = step[0].split("=");
                // The field name in the row is turned into a view id through the resources.
                type(register, register.getResources().getIdentifier(kv[0], "id", register.getPackageName()), kv[1]);
            }
            click(register, R.id.esp_btn_register);
            // The row's input is the assertion message, so a failure names the row that broke.
            assertEquals(step[0], step[1], ShadowToast.getTextOfLatestToast());
        }

        // a wrong code: telVerCodeCheck refuses it and nothing is registered
        type(register, R.id.esp_et_register_yzm, "123456");
        // No code has been requested in this test, so any code is refused, and nothing may be
        // stored for the user.
        click(register, R.id.esp_btn_register);
        assertTrue(AppDriver.waitFor(() -> "验证码错误或已过期，请重新获取".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(AppDriver.server().getState().user("wangwu"));

        // "get code" for a taken user name: registerInfoCheck refuses it and no code is sent
        type(register, R.id.esp_et_register_user, "zhangsan");
        // zhangsan already exists, so the pre-check before sending a code refuses it and the phone
        // gets no SMS.
        click(register, R.id.esp_register_getyzm);
        assertTrue(AppDriver.waitFor(() -> "用户名已被注册".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(AppDriver.server().lastSmsCode("13900000003"));
    }

    @Test
    public void certBeforeRegSendsAnUncertifiedPersonToTheRealNameCheckFirst() {
        StandInServer.State state = AppDriver.server().getState();
        synchronized (state) {
            state.config.put("certBeforeReg", true);
        }
        Activity register = openRegister();
        register(register, "wangwu", "Ww@123456", "王五", "540102199505051239", "13900000003");
        // With certBeforeReg on, submitting starts the real-name check for a result instead of
        // registering; the wait ends when that start is recorded.
        assertTrue(AppDriver.waitFor(() -> shadowOf(register).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult check = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(CretZjActivity.class.getName(), check.intent.getComponent().getClassName());
        assertEquals(1000, check.requestCode);
        // The ID number typed on the form is handed to the real-name check.
        assertEquals("540102199505051239", check.intent.getStringExtra("idCardNumber"));
        // Registration waits for the check's answer.
        assertNull(state.user("wangwu"));
        // Feeding RESULT_OK back to the register screen lets it finish the registration.
        shadowOf(register).receiveResult(check.intent, Activity.RESULT_OK, new Intent());
        assertTrue(AppDriver.waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(state.user("wangwu"));

        // openNewZongJuAuth registers at once, with no real-name check first
        synchronized (state) {
            // Set on top of certBeforeReg; the second registration must neither start the check
            // nor mark the user as real-name checked.
            state.config.put("openNewZongJuAuth", true);
        }
        Activity second = openRegister();
        register(second, "zhaoliu", "Zl@123456", "赵六", "54010219880808456X", "13900000004");
        assertTrue(AppDriver.waitFor(() -> state.user("zhaoliu") != null));
        assertNull(shadowOf(second).getNextStartedActivityForResult());
        assertFalse(state.user("zhaoliu").realName);
    }

    /**
     * Opens the register screen directly and waits for its startup replies, skipping the login
     * screen.
     */
    private Activity openRegister() {
        Activity register = driver.start(new Intent(AppDriver.app(), RegsterActivity.class));
        AppDriver.settle();
        return register;
    }

    /** Fills the form, gets the code (registerInfoCheck, then a REGISTER code; the button counts down), types it, taps 注册. */
    private static void register(Activity register, String user, String pwd, String name, String idNo, String tel) {
        type(register, R.id.esp_et_register_user, user);
        type(register, R.id.esp_et_register_pwd, pwd);
        type(register, R.id.esp_et_register_check_pwd, pwd);
        type(register, R.id.esp_et_register_realname, name);
        type(register, R.id.esp_et_register_cardNum, idNo);
        type(register, R.id.esp_et_register_yx, user + "@example.com");
        type(register, R.id.esp_et_register_phone, tel);
        click(register, R.id.esp_register_getyzm);
        assertTrue(AppDriver.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(register.findViewById(R.id.esp_register_getyzm).isEnabled());
        // The code is taken from the server's last SMS to that phone, so the get-code step above
        // must succeed first.
        type(register, R.id.esp_et_register_yzm, AppDriver.server().lastSmsCode(tel));
        click(register, R.id.esp_btn_register);
    }
}
