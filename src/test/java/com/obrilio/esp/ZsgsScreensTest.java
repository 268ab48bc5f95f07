/*
 * Starts screens of the qcdzhapp module straight from an explicit intent under Robolectric and
 * drives them with AppDriver's click and type helpers. Each test then checks what the screen left
 * behind: values SystemUtil wrote to shared preferences, the latest toast, whether the activity is
 * finishing, and the user record on the test server. The password tests first log in through
 * ZsgsModuleTest.launchAs, so the module's config, including the password public key, is saved
 * before PassWordActivity starts. Every read of the server state holds the lock of that state
 * object.
 */
package com.obrilio.esp;

import static com.obrilio.esp.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fentador.qcdzhapp.R;
import com.fentador.qcdzhapp.certification.bank.BankCertActivity;
import com.fentador.qcdzhapp.user.view.FlowTypeActivity;
import com.fentador.qcdzhapp.user.view.IpActivity;
import com.fentador.qcdzhapp.user.view.PassWordActivity;
import com.fentador.qcdzhapp.utils.SystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The module's screens that nothing in the app opens, started as Android would start them. */
@RunWith(RobolectricTestRunner.class)
public class ZsgsScreensTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own driver and no
     * started activity carries over from another test.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * Builds an explicit intent on the application context, so the screen opens with no caller in
     * the app and no extras, and hands it to the driver to start.
     */
    private Activity start(Class<? extends Activity> type) {
        return driver.start(new Intent(AppDriver.app(), type));
    }

    @Test
    public void flowTypeAndServerAddressScreensSaveTheirSettings() {
        Activity flowType = start(FlowTypeActivity.class);
        // Choosing the rb_half option and submitting must store flowType "01" and close the
        // screen.
        AppDriver.click(flowType.findViewById(R.id.rb_half));
        AppDriver.click(flowType.findViewById(R.id.btn_submit));
        assertEquals("01", SystemUtil.getSharedString("flowType"));
        assertTrue(flowType.isFinishing());

        Activity ip = start(IpActivity.class);
        // The address screen fills its fields from the current server URL and the project name
        // "/ICPSP". Clearing the URL and submitting must be refused with a toast while the screen
        // stays open.
        assertEquals(AppDriver.server().getBaseUrl(), ((TextView) ip.findViewById(R.id.et_change)).getText().toString());
        assertEquals("/ICPSP", ((TextView) ip.findViewById(R.id.et_project_name)).getText().toString());
        type(ip, R.id.et_change, "");
        AppDriver.click(ip.findViewById(R.id.btn_submit));
        assertEquals("不写内容不给提交", ShadowToast.getTextOfLatestToast());
        assertFalse(ip.isFinishing());

        // The URL is saved as typed, trailing slash included, while the project name gains a
        // trailing slash: "/QCDZH" is stored as "/QCDZH/".
        type(ip, R.id.et_change, AppDriver.server().getBaseUrl() + "/");
        type(ip, R.id.et_project_name, "/QCDZH");
        AppDriver.click(ip.findViewById(R.id.btn_submit));
        assertEquals(AppDriver.server().getBaseUrl() + "/", SystemUtil.getSharedString("serverUrl"));
        assertEquals("/QCDZH/", SystemUtil.getSharedString("project_name"));
        assertTrue(ip.isFinishing());
    }

    @Test
    public void passwordScreenChangesThePasswordWithTheSmsCode() {
        ZsgsModuleTest.launchAs(driver, "zhangsan"); // the module's config holds the password key
        Activity password = start(PassWordActivity.class);
        // The phone field is filled from the logged-in user's profile.
        assertEquals("13800000001", ((TextView) password.findViewById(R.id.et_phone)).getText().toString());
        // Asking for a code makes the server record one for this phone, which lastSmsCode reads
        // back below.
        AppDriver.click(password.findViewById(R.id.btn_msg));
        // the app has the server's reply (its toast would otherwise come after the next one)
        assertTrue(AppDriver.waitFor(() -> password.getString(R.string.zsgs_msg_send_success).equals(ShadowToast.getTextOfLatestToast())));

        type(password, R.id.et_old_pw, "Zs@123456");
        type(password, R.id.et_pw1, "Zs@654321");
        type(password, R.id.et_pw2, "Zs@654321");
        // Types a code that is sure to differ from the one sent: if the server sent "000000",
        // "111111" is typed, otherwise "000000". The server must reject it with its
        // wrong-or-expired message, and the screen stays open.
        type(password, R.id.et_code, "000000".equals(AppDriver.server().lastSmsCode("13800000001")) ? "111111" : "000000");
        AppDriver.click(password.findViewById(R.id.btn_submit));
        assertTrue(AppDriver.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(password.isFinishing());

        // With the recorded code the change succeeds, the screen finishes, and the server holds
        // the new password.
        type(password, R.id.et_code, AppDriver.server().lastSmsCode("13800000001"));
        AppDriver.click(password.findViewById(R.id.btn_submit));
        assertTrue(AppDriver.waitFor(password::isFinishing));
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        synchronized (AppDriver.server().getState()) {
            assertEquals("Zs@654321", AppDriver.server().getState().user("zhangsan").password);
        }
    }

    @Test
    public void passwordScreenSendsNoPasswordItCouldNotEncrypt() {
        ZsgsModuleTest.launchAs(driver, "zhangsan");
        // The key is halved in shared preferences before PassWordActivity starts, so the screen
        // has only the shortened key when it encrypts.
        String key = SystemUtil.getSharedString("pwd_public_key");
        SystemUtil.setSharedString("pwd_public_key", key.substring(0, key.length() / 2)); // a key that came cut short
        Activity password = start(PassWordActivity.class);
        type(password, R.id.et_old_pw, "Zs@123456");
        type(password, R.id.et_pw1, "Zs@654321");
        type(password, R.id.et_pw2, "Zs@654321");
        // The code value does not matter here, because the test checks only that the password on
        // the server is unchanged.
        type(password, R.id.et_code, "123456");
        AppDriver.click(password.findViewById(R.id.btn_submit));

        // the change fails on the phone: the server never gets the passwords unencrypted
        assertTrue(AppDriver.waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(password.isFinishing());
        synchronized (AppDriver.server().getState()) {
            assertEquals("Zs@123456", AppDriver.server().getState().user("zhangsan").password);
        }
    }

    @Test
    public void bankCardCheckCertifiesTheHolder() {
        // Name, ID number and phone arrive as extras, as a caller would pass them; the name field
        // shows the name it was given.
        Activity bank = driver.start(new Intent(AppDriver.app(), BankCertActivity.class)
                .putExtra("userName", "李四").putExtra("idCardNumber", "540102199202022342").putExtra("phone", "13800000002"));
        assertEquals("李四", ((TextView) bank.findViewById(R.id.zsgs_et_name)).getText().toString());
        // The first card number must be rejected with the wrong-card toast, leaving the screen
        // open. The second number, which differs only in its last digit, is accepted.
        type(bank, R.id.zsgs_et_bank_card, "6222020000000000001");
        bank.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppDriver.waitFor(() -> "银行卡号不正确".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(bank.isFinishing());

        type(bank, R.id.zsgs_et_bank_card, "6222020000000000000");
        bank.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppDriver.waitFor(bank::isFinishing));
        // Success finishes the screen with RESULT_OK and marks the holder real-named on the
        // server, where the record is kept under the user name lisi.
        assertEquals(Activity.RESULT_OK, shadowOf(bank).getResultCode());
        StandInServer.State state = AppDriver.server().getState();
        synchronized (state) {
            assertTrue(state.user("lisi").realName);
        }
    }
}
