package com.obrilio.esp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obrilio.esp.AppDriver;
import com.obrilio.esp.cret.view.CretZjActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The server's appLogForceSmrz setting sends a user who is not real-named to the real-name check at start. */
@RunWith(RobolectricTestRunner.class)
public class ForcedRealNameTest {

    @Test
    public void whenForcedOnlyAUserNotRealNamedIsSentToTheCheck() {
        AppDriver.saveLogin("lisi");
        Activity main = launch();
        assertNull("not forced", check(main));

        synchronized (AppDriver.server().getState()) {
            AppDriver.server().getState().config.put("appLogForceSmrz", true);
        }
        main = launch();
        ShadowActivity.IntentForResult check = check(main);
        assertEquals(CretZjActivity.class.getName(), check.intent.getComponent().getClassName());
        assertEquals(1000, check.requestCode);
        assertTrue(check.intent.getBooleanExtra("intent_type", false));
        assertEquals("elename=李四&paper=10&paperNumber=540102199202022342&phone=13800000002&startTime=&endTime=&validEndTime=&randomId=&userId=",
                check.intent.getStringExtra("intent_data"));

        AppDriver.saveLogin("zhangsan");
        main = launch();
        assertNull("real-named", check(main));
    }

    /** The screen the main screen opened for a result since the last call, or null. */
    private static ShadowActivity.IntentForResult check(Activity main) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(main).getNextStartedActivityForResult()) != null
                && (next.requestCode < 0 || next.intent.getComponent() == null)) {
            // the launcher's screens and its permission request, not asked by the main screen
        }
        return next;
    }

    /** Runs the app from its launcher until the replies are in; returns the screen on top (not always the main one). */
    private static Activity launch() {
        AppDriver driver = new AppDriver();
        driver.launch();
        AppDriver.settle();
        return driver.current;
    }
}
