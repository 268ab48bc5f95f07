package com.obrilio.esp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.fentador.qcdzhapp.utils.ZsgsInterface;
import com.lzy.okgo.OkGo;
import com.obrilio.esp.bean.User;
import com.obrilio.esp.login.view.LoginActivity;
import com.obrilio.esp.main.MainActivityEsp;
import com.obrilio.esp.service.LoginServer;
import com.obrilio.esp.service.WelcomeServer;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Session expiry (ESP401 replies, the login service and the receivers) and leaving by back twice. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void expiredTokenInAReplySendsToLogin() {
        // Taken before any login or launch, so every app looper thread started during the test is
        // missing from it.
        Set<Thread> before = loopingThreads();
        AppDriver.saveLogin("zhangsan");
        StandInServer.State state = AppDriver.server().getState();
        // The state object is shared with the server's threads, so it is changed only while
        // holding its lock.
        synchronized (state) {
            state.tokens.clear(); // the server forgets the session: every reply to the old token holds ESP401
        }
        AppDriver driver = new AppDriver();
        driver.launch(); // the welcome opens main, whose first requests carry the old token

        // `waitFor` polls until the condition holds. A dropped session keeps a saved `User` whose
        // body is null.
        assertTrue(AppDriver.waitFor(() -> {
            User saved = EspApp.getMyApplication().getUserBean();
            return saved != null && saved.getBody() == null;
        }));
        assertFalse(EspApp.getMyApplication().getLoginStatus());
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("登录超时，请重新登录")));
        assertTrue(AppDriver.waitFor(() -> driver.follow() instanceof LoginActivity));
        // once the long toast has gone, the threads that showed it end
        assertTrue(AppDriver.waitFor(() -> {
            // Each round idles the main looper for a second so queued tasks, such as hiding the
            // long toast, get to run. `containsAll` passes once every app looper thread still
            // running was already in the snapshot.
            AppDriver.idle(1000);
            return before.containsAll(loopingThreads());
        }));
    }

    @Test
    public void broadcastsRestartTheirServicesWhichOpenTheirScreens() {
        Set<Thread> before = loopingThreads();
        AppDriver.saveLogin("lisi");
        AppDriver.app().sendBroadcast(new Intent(ZsgsInterface.LOGIN_OUT_ACTION));
        // `nextService` also removes the intent, so the second broadcast's service is the next one
        // read.
        Intent started = nextService();
        assertEquals(LoginServer.class.getName(), started.getComponent().getClassName());
        assertEquals(2000, started.getIntExtra("intent_id", 0));
        // The shadow only records the start intent, so the service is built here and given flags 0
        // and start id 1 to run its start command.
        Robolectric.buildService(LoginServer.class, started).create().startCommand(0, 1);
        assertEquals("未登录或登录过期，需要重新登录！", ShadowToast.getTextOfLatestToast());
        assertNull(EspApp.getMyApplication().getUserBean());
        Intent login = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The screen is started from the service rather than from an activity, so the intent has
        // to carry `FLAG_ACTIVITY_NEW_TASK`.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        AppDriver.app().sendBroadcast(new Intent(ZsgsInterface.ESP_SHARE_ACTION));
        started = nextService();
        assertEquals(WelcomeServer.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(WelcomeServer.class, started).create().startCommand(0, 1);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppDriver.waitFor(() -> before.containsAll(loopingThreads()))); // their threads have ended
    }

    @Test
    public void binaryRepliesPassTheAppsClientUnchanged() throws Exception {
        okhttp3.Request icon = new okhttp3.Request.Builder().url(AppDriver.server().getBaseUrl() + "/imgs/icon/0100.png").build();
        // A plain client without the app's settings gives the reference bytes; any change made by
        // the app's client to a binary body would break the array equality.
        try (okhttp3.Response viaApp = OkGo.getInstance().getOkHttpClient().newCall(icon).execute();
             okhttp3.Response direct = new okhttp3.OkHttpClient().newCall(icon).execute()) {
            assertArrayEquals(direct.body().bytes(), viaApp.body().bytes());
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesLoginAndMain() {
        AppDriver driver = new AppDriver();
        Activity login = driver.launch();
        // The first press only shows the exit hint toast; the second, within two seconds, finishes
        // the screen.
        back(login);
        assertEquals(login.getString(R.string.exit_app_str), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        back(login);
        assertTrue(login.isFinishing());

        AppDriver.saveLogin("zhangsan");
        Activity main = driver.start(new Intent(AppDriver.app(), MainActivityEsp.class));
        // A second screen opened over main, so the exit on main can be seen to close it as well.
        Activity other = driver.start(new Intent(AppDriver.app(), LoginActivity.class));
        back(main);
        assertEquals(main.getString(R.string.exit_app_str), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        // SystemUtils.exit() closes every open screen
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }

    private static void back(Activity activity) {
        // Both the down and the up event are sent, as a real key press would send them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The threads running a Looper's loop for the app's own code (not a library's). */
    private static Set<Thread> loopingThreads() {
        Set<Thread> looping = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // Each thread's stack is flattened into one string. A thread counts only if it is
            // inside `Looper.loop` and also has a frame from the app's package.
            String stack = java.util.Arrays.toString(thread.getValue());
            if (stack.contains("android.os.Looper.loop(") && stack.contains("com.obrilio.esp.")) {
                looping.add(thread.getKey());
            }
        }
        return looping;
    }

    /** The receivers restart their service from a thread of their own. */
    private static Intent nextService() {
        // The intent is only peeked while waiting, so it stays queued for the
        // `getNextStartedService` call that takes it.
        assertTrue(AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedService() != null));
        Intent started = shadowOf(AppDriver.app()).getNextStartedService();
        assertNotNull(started);
        return started;
    }
}
