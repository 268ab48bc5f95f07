/*
 * Opens the "我的" tab for a saved user and checks the header, the rows, logout and deregistration
 * against the server's state. openMe is public and static so other tests can use it; it waits
 * until the name text is filled, meaning the user-info reply has arrived, before any row is
 * clicked. The list rows open WebActivity with URLs built from the server's base URL and the
 * session token. For a user not yet real-named, certification opens CretZjActivity for a result
 * with that user's details. Logout and deregistration both confirm in a dialog, clear the login
 * status, finish the main screen and lead to login. Logout drops only the token on the server,
 * while deregistration removes the user record.
 */
package com.obrilio.esp.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilio.esp.AppDriver;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.R;
import com.obrilio.esp.cret.view.CretZjActivity;
import com.obrilio.esp.login.view.LoginActivity;
import com.obrilio.esp.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The "我的" tab: the header from the server, the rows it opens, logout and account deregistration. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the head picture is decoded for real, to see it is the user's
public class MeTabTest {

    /**
     * JUnit makes a new instance for each test, so each test has its own driver, and follow() only
     * sees activities that this driver started.
     */
    private final AppDriver driver = new AppDriver();

    @Test
    public void realNamedUserSeesHeaderAndOpensTheRows() {
        AppDriver.saveLogin("zhangsan");
        Activity main = openMe(driver);
        assertEquals("张三", text(main, R.id.esp_tv_me_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.esp_tv_me_renzheng).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.esp_tv_me_no_renzheng).getVisibility());
        // the head picture the server holds for zhangsan (headColor #1565C0)
        ImageView head = main.findViewById(R.id.esp_iv_me_head);
        // Polls with a 100 ms idle on each round. The centre pixel of the decoded bitmap must
        // equal the opaque ARGB colour.
        assertTrue(AppDriver.waitFor(() -> {
            AppDriver.idle(100); // Picasso hands over its results in batches, on a delay
            return centre(head.getDrawable()) == 0xFF1565C0;
        }));

        // A real-named user gets a toast here instead of the certification screen.
        click(main, R.id.esp_rl_me_rz);
        assertEquals("您已认证，请不要重复认证", ShadowToast.getTextOfLatestToast());

        // The token is read after openMe so that it is the one the saved login produced. Each
        // row's URL is base + /api/v1.0 + path + that token.
        String api = AppDriver.server().getBaseUrl() + "/api/v1.0";
        String token = EspApp.getMyApplication().getToken();
        click(main, R.id.esp_rl_me_dl);
        assertEquals(api + "/rest/agentEnt/listView?token=" + token, web().getStringExtra("intent_url"));
        click(main, R.id.esp_rl_me_ts);
        assertEquals(api + "/rest/complaint/listView?token=" + token, web().getStringExtra("intent_url"));
        click(main, R.id.esp_rl_me_zx);
        assertEquals(api + "/rest/consult/listView?token=" + token, web().getStringExtra("intent_url"));
        click(main, R.id.esp_rl_me_yszc);
        // Unlike the list rows, the policy URL carries no token.
        Intent policy = web();
        assertEquals("隐私政策", policy.getStringExtra("intent_title"));
        assertEquals(api + "/showGuide?code=0012", policy.getStringExtra("intent_url"));
    }

    @Test
    public void userNotRealNamedIsSentToCertification() {
        AppDriver.saveLogin("lisi");
        Activity main = openMe(driver);
        assertEquals("李四", text(main, R.id.esp_tv_me_name));
        assertEquals(View.GONE, main.findViewById(R.id.esp_tv_me_renzheng).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.esp_tv_me_no_renzheng).getVisibility());

        click(main, R.id.esp_rl_me_info);
        assertEquals("您还没有认证，请先去认证", ShadowToast.getTextOfLatestToast());
        // For a user who is not real-named, the info row only toasts and starts nothing.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());

        // certification starts once the fresh user info is in, with the user's data
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // the screens started so far
        }
        // The for-result starts queued earlier were drained just above, so the one awaited next
        // can only come from this click.
        click(main, R.id.esp_rl_me_rz);
        assertTrue(AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult cert = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CretZjActivity.class.getName(), cert.intent.getComponent().getClassName());
        // The screen is started for a result with request code 1000.
        assertEquals(1000, cert.requestCode);
        // The default is true, so an absent extra would fail here; the certification screen must
        // be told false explicitly.
        assertFalse(cert.intent.getBooleanExtra("intent_type", true));
        assertEquals("李四", cert.intent.getStringExtra("userName"));
        assertEquals("540102199202022342", cert.intent.getStringExtra("idCardNumber"));
        assertEquals("13800000002", cert.intent.getStringExtra("phone"));
        // Only the prefix is fixed: the fields after phone in this data string are not checked.
        assertTrue(cert.intent.getStringExtra("intent_data").startsWith("elename=李四&paper=10&paperNumber=540102199202022342&phone=13800000002"));
    }

    @Test
    public void logoutAsksThenEndsTheSessionOnBothSides() {
        AppDriver.saveLogin("zhangsan");
        Activity main = openMe(driver);
        String token = EspApp.getMyApplication().getToken();

        click(main, R.id.esp_rl_me_exit);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", ((TextView) ask.findViewById(R.id.comm_dialog_content)).getText().toString());
        // Cancel keeps the session and leaves the main screen running.
        AppDriver.click(ask.findViewById(R.id.comm_dialog_cancel));
        assertTrue(EspApp.getMyApplication().getLoginStatus());
        assertFalse(main.isFinishing());

        click(main, R.id.esp_rl_me_exit);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok));
        assertFalse(EspApp.getMyApplication().getLoginStatus());
        assertTrue(main.isFinishing());
        // follow() returns the next activity the driver started, which must be the login screen.
        assertTrue(driver.follow() instanceof LoginActivity);
        StandInServer.State state = AppDriver.server().getState();
        // The server drops the token on its own thread after the app has already moved on, so this
        // polls, reading the token map under the state's lock.
        assertTrue(AppDriver.waitFor(() -> {
            synchronized (state) {
                return !state.tokens.containsKey(token);
            }
        }));
        synchronized (state) {
            // Logout keeps the account: the user record is still there.
            assertTrue(state.user("zhangsan") != null);
        }
    }

    @Test
    public void deregisterRemovesTheAccountForGood() {
        AppDriver.saveLogin("lisi");
        Activity main = openMe(driver);

        click(main, R.id.esp_rl_me_zhzx);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确认注销当前用户账号吗？", ((TextView) ask.findViewById(R.id.comm_dialog_content)).getText().toString());
        TextView ok = ask.findViewById(R.id.comm_dialog_ok);
        assertEquals("确认注销", ok.getText().toString());
        AppDriver.click(ok);
        // Deregistration finishes the screen only after the server replies, hence the wait; the
        // toast and the cleared login follow.
        assertTrue(AppDriver.waitFor(main::isFinishing));
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertFalse(EspApp.getMyApplication().getLoginStatus());
        assertTrue(driver.follow() instanceof LoginActivity);
        StandInServer.State state = AppDriver.server().getState();
        synchronized (state) {
            // Unlike logout, the user record is gone from the server.
            assertNull(state.user("lisi"));
        }
    }

    /** From the launcher with the saved login to the "我的" tab, its header loaded. */
    public static Activity openMe(AppDriver driver) {
        Activity main = driver.launch();
        click(main, R.id.main_tab_me);
        // The idle lets the tab switch and its user-info request start. The wait then needs a
        // non-empty name, and the final settle runs any work still queued.
        AppDriver.idle(500);
        assertTrue(AppDriver.waitFor(() -> text(main, R.id.esp_tv_me_name).length() > 0));
        AppDriver.settle();
        return main;
    }

    private static Intent web() {
        // Takes the next started intent off the queue, so each row click must be followed by one
        // web() call in order, or a later check reads an earlier intent.
        Intent intent = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void click(Activity activity, int id) {
        AppDriver.click(activity.findViewById(id));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns 0 while the view holds no bitmap, such as a placeholder. That can never match an
     * opaque colour, so the poll keeps going.
     */
    private static int centre(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // For a 1×1 bitmap, the halves round down to pixel (0, 0).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
