/*
 * Drives CretXjActivity, started with intent_type true and an intent_data query string, and
 * follows it to the WebActivity it opens for the CA page. The submit helper asks for a code, types
 * the code the server recorded and presses OK. It then starts the screen the form asked for and
 * checks that page's title and its URL, which carries a 32-hex-digit order id and the ID number.
 * The page's result goes back to the form through receiveResult, so the form reacts as if the page
 * had returned. The form finishes with RESULT_OK only after the page itself returned RESULT_OK,
 * which follows posting the page's confirm form.
 */
package com.obrilio.esp.cret;

import static com.obrilio.esp.cret.CretZjTest.pick;
import static com.obrilio.esp.cret.CretZjTest.toastAfter;
import static com.obrilio.esp.AppDriver.type;
import static com.obrilio.esp.cret.CretZjTest.year;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obrilio.esp.AppDriver;
import com.obrilio.esp.R;
import com.obrilio.esp.cret.view.CretXjActivity;
import com.obrilio.esp.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** 新疆CA认证 (CretXjActivity, which nothing in the app opens: started as AuthUtils would, forced) and its CA page in WebActivity. */
@RunWith(RobolectricTestRunner.class)
public class CretXjTest {

    @Test
    public void caPageChecksTheHolderAndTheFormSavesAfterIt() throws Exception {
        // Saves a login before any screen starts, so the form finds a session.
        AppDriver.saveLogin("lisi");
        AppDriver d = new AppDriver();
        // Empty startTime, endTime and validEndTime keys leave the three dates to be picked below.
        Activity xj = d.start(new Intent(AppDriver.app(), CretXjActivity.class).putExtra("intent_type", true).putExtra("intent_data",
                "elename=李四&paper=10&paperNumber=540102199202022342&phone=13800000002&startTime=&endTime=&validEndTime=&randomId=&userId="));
        AppDriver.settle();
        // Start is 2015, end is five years ahead and validity one year ahead, so the validity ends
        // before the ID card does and the form accepts it.
        pick(xj, R.id.tv_start_time, 2015);
        pick(xj, R.id.tv_end_time, year() + 5);
        pick(xj, R.id.tv_yxq_time, year() + 1);

        // the holder leaves the CA page without confirming: not real-named, so no result
        Activity page = submit(d, xj);
        page.findViewById(R.id.comm_top_back).performClick();
        AppDriver.waitFor(page::isFinishing);
        assertNotEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Hands the page's non-OK result back to the form; its OK button must be enabled again so
        // the user can retry.
        shadowOf(xj).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), null);
        assertTrue(xj.findViewById(R.id.btn_ok).isEnabled());

        AppDriver.idle(61000); // the code button counts down before a new code
        page = submit(d, xj);
        // Fetches the page's URL with confirm=1, as the confirm form would post it. The HTML must
        // report the holder real-named, with the ID number masked down to its first and last four
        // digits.
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        String html = AppDriver.fetch(url, "confirm=1"); // the page's 确认认证 form
        assertTrue(html, html.contains("李四（5401**********2342）已完成实名认证"));
        page.findViewById(R.id.comm_top_back).performClick();
        AppDriver.waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(xj).receiveResult(page.getIntent(), Activity.RESULT_OK, null);
        AppDriver.waitFor(xj::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(xj).getResultCode());
        StandInServer.State state = AppDriver.server().getState();
        synchronized (state) {
            assertTrue(state.user("lisi").realName);
            // The validity saved on the server must start with next year's four digits, built as
            // "20" plus the two-digit year plus one.
            assertEquals("20" + (year() % 100 + 1), state.user("lisi").validEndTime.substring(0, 4));
        }
    }

    /** A name in the data that is not Base64 (a plain Latin name) is shown as it came. */
    @Test
    public void aPlainNameIsShownAsItCame() {
        AppDriver.saveLogin("lisi");
        Activity xj = new AppDriver().start(new Intent(AppDriver.app(), CretXjActivity.class).putExtra("intent_type", true).putExtra("intent_data",
                "elename=Tashi&paper=10&paperNumber=540102199202022342&phone=13800000002"));
        AppDriver.settle();
        assertEquals("Tashi", ((TextView) xj.findViewById(R.id.tv_name)).getText().toString());
    }

    /** Gets a code, submits the form and opens the CA page it asks for. */
    private static Activity submit(AppDriver d, Activity xj) {
        // The code button must answer with the send-success toast before the server's code is read
        // back.
        assertEquals("短信发送成功", toastAfter(xj, R.id.tv_get_yzm));
        type(xj, R.id.et_yzm, AppDriver.server().lastSmsCode("13800000002"));
        AppDriver.click(xj.findViewById(R.id.btn_ok));
        // Waits until the form has started its next screen, then starts that very intent, so the
        // page runs with the extras the form gave it.
        AppDriver.waitFor(() -> shadowOf(xj).peekNextStartedActivity() != null);
        Activity page = d.start(shadowOf(xj).getNextStartedActivity());
        assertTrue(page instanceof WebActivity);
        assertEquals("实名认证", ((TextView) page.findViewById(R.id.comm_top_title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The order id is 32 lowercase hex digits, and id is the ID number from intent_data.
        assertTrue(url, url.matches(".*/api/v1\\.0/wx/toWxAuth\\?orderid=[0-9a-f]{32}&id=540102199202022342"));
        return page;
    }
}
