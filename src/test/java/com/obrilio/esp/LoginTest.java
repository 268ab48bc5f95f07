/*
 * Exercises login from the launcher against the server: the password mode with a successful login,
 * the screen's refusals in order, the code mode with its countdown, and a phone number shared by
 * two accounts that brings up an account picker. Server behaviour is set per test by editing the
 * server state under its lock before launch(), so the config reply the login screen asks for
 * already carries the change. Success in every test is seen as the login screen finishing, the
 * main screen being started, and the saved user bean naming the expected account.
 */
package com.obrilio.esp;

import static com.obrilio.esp.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obrilio.esp.login.view.LoginActivity;
import com.obrilio.esp.main.MainActivityEsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Login from the launcher: password and code modes, the account picker, and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * JUnit builds a new instance per test method, so each test gets its own driver and current
     * activity.
     */
    private final AppDriver driver = new AppDriver();

    @Test
    public void passwordLoginOpensMainAndSignsInTheModule() {
        Activity login = driver.launch();
        assertTrue(login instanceof LoginActivity);
        // Waits for the config reply, which decides which rows of the form show.
        AppDriver.settle();
        // isMesLogin is false in the seed: the password rows show, the code rows hide
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_pwd).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.rl_login_yzm).getVisibility());

        logIn(login, "zhangsan", "Zs@123456");
        // Login is asynchronous, so the finish is awaited rather than asserted at once.
        assertTrue(AppDriver.waitFor(() -> login.isFinishing()));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.follow() instanceof MainActivityEsp);
        assertEquals("zhangsan", EspApp.getMyApplication().getUserBean().getBody().getUser().getUsername());
        // Beyond the saved bean, the application's login flag must be set as well.
        assertTrue(EspApp.getMyApplication().getLoginStatus());
        // saveUserBean hands the user to the module, which logs in at its own server
        assertTrue(AppDriver.waitFor(() -> AppDriver.app().getSharedPreferences("qcdzhapp", 0).getBoolean("isLogin", false)));
    }

    @Test
    public void loginRefusesUntickedEmptyAndWrongInput() {
        Activity login = driver.launch();
        AppDriver.settle();
        click(login, R.id.esp_btn_login_login);
        assertEquals("请先勾选“已仔细阅读并同意《隐私政策》”", ShadowToast.getTextOfLatestToast());

        click(login, R.id.cb_yszc);
        click(login, R.id.esp_btn_login_login);
        assertEquals("请输入用户名或手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.esp_et_login_user, "lisi");
        click(login, R.id.esp_btn_login_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // zhangsan's password typed for lisi, so only the server can refuse it.
        type(login, R.id.esp_et_login_pwd, "Zs@123456");
        click(login, R.id.esp_btn_login_login);
        assertTrue(AppDriver.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        // A refused login saves no user bean.
        assertNull(EspApp.getMyApplication().getUserBean());
    }

    @Test
    public void codeLoginSendsLoginCodeWithCountdown() {
        StandInServer.State state = AppDriver.server().getState();
        // Locked because the server thread reads the same state while answering.
        synchronized (state) {
            state.config.put("isMesLogin", true);
        }
        Activity login = driver.launch();
        AppDriver.settle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_login_yzm).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.rl_pwd).getVisibility());

        type(login, R.id.esp_et_login_user, "lisi");
        click(login, R.id.cb_yszc);
        click(login, R.id.esp_btn_login_login);
        // In code mode an empty code is refused before any server call, even with the box ticked
        // and an account typed.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        TextView getCode = login.findViewById(R.id.esp_login_getyzm);
        click(login, R.id.esp_login_getyzm);
        assertTrue(AppDriver.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        String code = AppDriver.server().lastSmsCode("13800000002");
        assertNotNull(code);
        assertFalse(getCode.isEnabled());
        // The label starts at 60 right after the send; advancing the clock by 30 s leaves 30, one
        // step per second.
        assertEquals("60秒后重新获取", getCode.getText().toString());
        AppDriver.idle(30000);
        assertEquals("30秒后重新获取", getCode.getText().toString());

        type(login, R.id.esp_et_login_yzm, code);
        click(login, R.id.esp_btn_login_login);
        assertTrue(AppDriver.waitFor(() -> login.isFinishing()));
        assertTrue(driver.follow() instanceof MainActivityEsp);
        assertEquals("lisi", EspApp.getMyApplication().getUserBean().getBody().getUser().getUsername());
    }

    @Test
    public void sharedPhoneLogsInTheAccountPickedFromTheList() {
        // A second account is added with a phone number that, as the picker below shows, is
        // already held by an existing account, so logging in by that number matches two users.
        StandInServer.State state = AppDriver.server().getState();
        synchronized (state) {
            StandInServer.User twin = new StandInServer.User();
            twin.id = "u9";
            twin.username = "zhangsan2";
            twin.password = "Zs@123456";
            twin.name = "张三";
            twin.idNumber = "540102199001011250";
            twin.tel = "13800000001";
            state.users.add(twin);
        }
        Activity login = driver.launch();
        AppDriver.settle();
        // The account typed is the shared phone number, not a user name.
        logIn(login, "13800000001", "Zs@123456");
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two matching accounts; the added one is listed second.
        assertEquals(2, picker.getListView().getCount());
        assertEquals("zhangsan2", picker.getListView().getItemAtPosition(1));
        // Selects row 1, zhangsan2; the positive button then confirms that choice, and the login
        // goes on with that account.
        picker.getListView().performItemClick(null, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(AppDriver.waitFor(() -> login.isFinishing()));
        assertTrue(driver.follow() instanceof MainActivityEsp);
        assertEquals("zhangsan2", EspApp.getMyApplication().getUserBean().getBody().getUser().getUsername());
    }

    /** Types the account and password, ticks the privacy box and taps 登录. */
    static void logIn(Activity login, String account, String password) {
        type(login, R.id.esp_et_login_user, account);
        type(login, R.id.esp_et_login_pwd, password);
        click(login, R.id.cb_yszc);
        click(login, R.id.esp_btn_login_login);
    }

    /** Clicks as a user would; the main looper then runs, which also re-arms ButterKnife's click debounce. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppDriver.idle(0);
    }
}
