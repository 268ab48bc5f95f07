/*
 * Exercises CretZjActivity along each way these tests reach it. It can be forced at launch for a
 * saved login, through the main screen; opened from a scanned code on the login or main screen; or
 * started bare. Static helpers, also used by CretXjTest, pick dates in the date dialog, click a
 * view and return the toast that follows, and run the liveness screen the form starts, feeding its
 * camera request and its result back through receiveResult. Server config keys are put into the
 * shared state under its lock before the app launches, so the screens see them; reads of that
 * state take the same lock.
 */
package com.obrilio.esp.cret;

import static com.obrilio.esp.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obrilio.esp.AppDriver;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.R;
import com.obrilio.esp.cret.view.CretZjActivity;
import com.obrilio.esp.login.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import stubs.server.StandInServer;

/** 总局政务认证 (CretZjActivity): its callers, the form rules, the SMS code and both server paths. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the face picture goes to the server as a real JPEG
public class CretZjTest {

    private final AppDriver d = new AppDriver();
    /**
     * The same state object the running app's server uses, so every write and read here holds its
     * lock.
     */
    private final StandInServer.State state = AppDriver.server().getState();

    @Test
    public void forcedCheckTakesUnnamedUserThroughLivenessToRealName() {
        // With appLogForceSmrz on and a saved login for a user who is not real-named, launching
        // leads straight to the form. The form hides its back button and offers logout instead.
        config("appLogForceSmrz", true);
        AppDriver.saveLogin("lisi");
        Activity cret = openForced();
        assertEquals(View.GONE, cret.findViewById(R.id.comm_top_back).getVisibility());
        // The form is filled from the user's profile: the logout text, the ID card type, name, ID
        // number and phone.
        assertTrue(AppDriver.texts(cret.getWindow().getDecorView()).containsAll(
                Arrays.asList("退出登录", "中华人民共和国居民身份证", "李四", "540102199202022342", "13800000002")));
        pick(cret, R.id.tv_start_time, 2015);
        pick(cret, R.id.tv_end_time, year() + 5);
        pick(cret, R.id.tv_yxq_time, year() + 1);
        assertEquals("短信发送成功", toastAfter(cret, R.id.tv_get_yzm));
        String code = AppDriver.server().lastSmsCode("13800000002");
        // Types a code sure to differ from the sent one ("222222" if the server sent "111111",
        // else "111111"), so the server's wrong-code toast comes back first.
        type(cret, R.id.et_yzm, code.equals("111111") ? "222222" : "111111");
        assertEquals("验证码错误或已过期，请重新获取", toastAfter(cret, R.id.btn_ok));
        type(cret, R.id.et_yzm, code);
        AppDriver.click(cret.findViewById(R.id.btn_ok));
        AppDriver.waitFor(() -> shadowOf(cret).peekNextStartedActivity() != null);

        // Registering a camera lets the liveness screen find an app for its capture intent and ask
        // it for a picture.
        installCamera();
        // A flat-coloured 64x64 bitmap is what the camera returns in the "data" extra. The class's
        // native graphics mode lets it be encoded as a real JPEG.
        Bitmap face = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.rgb(200, 160, 120));
        liveness(cret, new Intent().putExtra("data", face));
        AppDriver.waitFor(cret::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(cret).getResultCode());
        synchronized (state) {
            assertTrue(state.user("lisi").realName);
            // The server records the user as real-named and the ID number as certified.
            assertTrue(state.certified("540102199202022342"));
        }
    }

    @Test
    public void newPathShowsTheServersAnswerAndReturnsOk() {
        // These two settings select the new path. On it, the form hides the start and end date
        // rows, and the server's answer appears in a dialog rather than leading to liveness.
        config("openNewZongJuAuth", true);
        config("saicSimpleMiddleAuth", "Y");
        AppDriver.saveLogin("zhangsan");
        Activity main = d.launch();
        AppDriver.settle();
        // The scanned text carries flag=saic and a name in Base64.
        Activity cret = scan(main, "flag=saic&elename=5byg5LiJ&paper=10&paperNumber=540102199001011233&phone=13800000001");
        assertEquals(View.GONE, cret.findViewById(R.id.rl_start).getVisibility());
        assertEquals(View.GONE, cret.findViewById(R.id.rl_end).getVisibility());
        assertEquals("短信发送成功", toastAfter(cret, R.id.tv_get_yzm));
        type(cret, R.id.et_yzm, AppDriver.server().lastSmsCode("13800000001"));
        pick(cret, R.id.tv_yxq_time, year() + 2);
        AppDriver.click(cret.findViewById(R.id.btn_ok));
        // Waits until the latest dialog is the answer dialog with a content view, since other
        // dialogs such as the date picker come first.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_content) != null);
        Dialog answer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) answer.findViewById(R.id.comm_dialog_content)).getText().toString()
                .startsWith("张三（5401**********1233）已通过总局政务认证，有效期至" + (year() + 2)));
        answer.findViewById(R.id.comm_dialog_ok).performClick();
        assertTrue(cret.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cret).getResultCode());
    }

    @Test
    public void formChecksDatesAndLivenessErrorForAScannedLicence() {
        Activity login = d.launch();
        // This scan has no paper or paperNumber, so the ID is typed by hand. Its end date already
        // lies before the validity picked below, so the validity check fails until 长期 is chosen.
        Activity cret = scan(login, "flag=saic&elename=5p2O5Zub&phone=13800000002&startTime=2015-01-01&endTime=2020-01-01&validEndTime=");
        assertEquals(3, ((AdapterView<?>) cret.findViewById(R.id.esp_cert_spinner)).getCount()); // the types from config
        // An ID ending in 1 fails the form's format check; the same number ending in 2 passes.
        type(cret, R.id.tv_idcode, "540102199202022341");
        assertEquals("证件号码格式不正确", toastAfter(cret, R.id.btn_ok));
        type(cret, R.id.tv_idcode, "540102199202022342");
        assertEquals("短信发送成功", toastAfter(cret, R.id.tv_get_yzm));
        type(cret, R.id.et_yzm, AppDriver.server().lastSmsCode("13800000002"));
        pick(cret, R.id.tv_yxq_time, year() + 1);
        assertEquals("实名认证有效期不能大于身份证有效期止", toastAfter(cret, R.id.btn_ok));
        // Tapping tv_cq sets the end to 长期, which removes the limit on the validity, so OK goes on
        // to liveness.
        AppDriver.click(cret.findViewById(R.id.tv_cq));
        assertEquals("长期", ((TextView) cret.findViewById(R.id.tv_end_time)).getText().toString());
        AppDriver.click(cret.findViewById(R.id.btn_ok));
        AppDriver.waitFor(() -> shadowOf(cret).peekNextStartedActivity() != null);
        // The OK button stays disabled while the liveness screen is out, and the error result
        // below enables it again.
        assertFalse(cret.findViewById(R.id.btn_ok).isEnabled());
        liveness(cret, null); // no camera app on this device: the liveness screen answers its error code
        assertEquals("检测失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(cret.findViewById(R.id.btn_ok).isEnabled());
        synchronized (state) {
            assertFalse(state.user("lisi").realName);
        }
    }

    /** A scanned code may lack the name, or carry it plain instead of in Base64: the form opens all the same. */
    @Test
    public void aCodeWithoutOrWithAPlainNameStillFillsTheForm() {
        Activity login = d.launch();
        // A scan without elename leaves the name empty and editable, while the ID number still
        // comes from paperNumber.
        Activity cret = scan(login, "flag=saic&paper=10&paperNumber=540102199202022342&phone=13800000002");
        TextView name = cret.findViewById(R.id.tv_name);
        assertEquals("", name.getText().toString());
        assertTrue(name.isFocusable()); // left to the user
        assertEquals("540102199202022342", ((TextView) cret.findViewById(R.id.tv_idcode)).getText().toString());
        // The first form is closed before scanning again from the same login screen.
        cret.finish();

        cret = scan(login, "flag=saic&elename=Tashi&paper=10&paperNumber=540102199202022342&phone=13800000002");
        assertEquals("Tashi", ((TextView) cret.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void forcedModeHoldsBackAndLogsOut() {
        config("appLogForceSmrz", true);
        AppDriver.saveLogin("lisi");
        Activity cret = openForced();
        // Back on the forced form shows the exit hint toast instead of closing it.
        cret.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(cret.getString(R.string.exit_app_str), ShadowToast.getTextOfLatestToast());
        assertFalse(cret.isFinishing());
        // The top right text asks about logging out. Confirming finishes the form, clears the
        // login status and leads to the login screen.
        cret.findViewById(R.id.comm_top_right_txt).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", ((TextView) ask.findViewById(R.id.comm_dialog_content)).getText().toString());
        ask.findViewById(R.id.comm_dialog_ok).performClick();
        assertTrue(cret.isFinishing());
        assertFalse(EspApp.getMyApplication().getLoginStatus());
        assertTrue(d.follow() instanceof LoginActivity);
    }

    @Test
    public void withoutSessionOrDataTheFormSendsToLoginOnce() {
        // With no saved session and no intent_data, the form finishes and starts LoginActivity.
        // The second getNextStartedActivity returning null shows it started exactly one screen.
        Activity cret = d.start(new Intent(AppDriver.app(), CretZjActivity.class));
        AppDriver.settle();
        assertTrue(cret.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(cret).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(cret).getNextStartedActivity());
    }

    /** From the launcher with a saved login: the main screen opens the forced check for a user not real-named. */
    private Activity openForced() {
        // The launched screen is not kept; follow yields the screen started next, which must be
        // the form.
        d.launch();
        AppDriver.settle();
        Activity cret = d.follow();
        assertTrue(cret instanceof CretZjActivity);
        AppDriver.settle();
        return cret;
    }

    /** Taps the scan button and answers the scanner's request with the code's text. */
    private Activity scan(Activity from, String text) {
        // The login screen and the main screen use different ids for their scan buttons.
        AppDriver.click(from.findViewById(from instanceof LoginActivity ? R.id.esp_login_sm : R.id.iv_scan));
        Intent scanner = shadowOf(from).getNextStartedActivity();
        // The scanner's intent is answered at once with RESULT_OK and the text in codedContent, so
        // no scanner ever runs.
        shadowOf(from).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("codedContent", text));
        Activity cret = d.follow();
        assertTrue(cret instanceof CretZjActivity);
        AppDriver.settle();
        return cret;
    }

    /** Runs the liveness screen the check started, answering its camera request (if any) as a camera app would. */
    static void liveness(Activity cret, Intent picture) {
        // The form's last started intent is the liveness request, which runs in a driver of its
        // own.
        Intent request = shadowOf(cret).getNextStartedActivity();
        Activity live = new AppDriver().start(request);
        Intent camera = shadowOf(live).getNextStartedActivity();
        // When the liveness screen started no camera request, it is expected to have finished by
        // itself with its error result.
        if (camera != null) {
            shadowOf(live).receiveResult(camera, Activity.RESULT_OK, picture);
        }
        assertTrue(live.isFinishing());
        // Its result code and intent go back to the form under the original request, as the system
        // would deliver them.
        shadowOf(cret).receiveResult(request, shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
        AppDriver.settle();
    }

    /** A camera app answering the liveness screen's capture intent. */
    public static void installCamera() {
        // A ResolveInfo registered for the image-capture action lets the package manager resolve
        // that intent to a handler.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(AppDriver.app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Picks 1 January of the year (or today's date in that year, for this year's limits) in the field's date dialog. */
    static void pick(Activity a, int field, int year) {
        AppDriver.click(a.findViewById(field));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // For 2015 the date is 1 January (month 0, day 1); other years keep today's month and day,
        // so year() + 1 gives this day next year.
        dialog.updateDate(year, year == 2015 ? 0 : now.get(Calendar.MONTH), year == 2015 ? 1 : now.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(10); // the dialog hands the date over through the main looper
    }

    static int year() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Clicks and returns the toast the screen shows (after the server's reply, if it asks one). */
    static String toastAfter(Activity a, int view) {
        // Resetting first means a toast shown before the click can't be taken for the answer;
        // waitFor then polls until any toast appears.
        ShadowToast.reset();
        AppDriver.click(a.findViewById(view));
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private void config(String key, Object value) {
        synchronized (state) {
            state.config.put(key, value);
        }
    }
}
