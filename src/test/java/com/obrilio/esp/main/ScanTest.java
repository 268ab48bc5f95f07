package com.obrilio.esp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fentador.qcdzhapp.web.view.UpLoadWebView;
import com.obrilio.commlib.capture.ScanActivity;
import com.obrilio.esp.AppDriver;
import com.obrilio.esp.R;
import com.obrilio.esp.login.view.LoginActivity;
import com.obrilio.esp.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What a scanned code opens, from the main screen's 扫一扫 and from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void aScanOnTheMainScreenOpensWhatTheCodeIsFor() {
        AppDriver.saveLogin("zhangsan");
        Activity main = new AppDriver().launch();
        AppDriver.settle();

        // (a licence code, flag=saic, opens CretZjActivity: CretZjTest)
        String auth = AppDriver.server().getBaseUrl() + "/api/v1.0/wx/toWxAuth?orderid=o1&id=540102199001011233";
        Intent opened = scan(main, R.id.iv_scan, auth);
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("实名认证", opened.getStringExtra("intent_title"));
        assertEquals(auth, opened.getStringExtra("intent_url"));

        // The module's signing code, URL-encoded as some generators write it: decoded, then handed to the module.
        opened = scan(main, R.id.iv_scan, "sendMsgId%3DSM20240001%26randomCode%3D8842%26signWay%3D3");
        assertEquals(UpLoadWebView.class.getName(), opened.getComponent().getClassName());
        assertEquals("sendMsgId=SM20240001&randomCode=8842&signWay=3", opened.getStringExtra("content"));

        assertNull(scan(main, R.id.iv_scan, "6901234567892"));
        assertEquals("6901234567892", ShadowToast.getTextOfLatestToast());
        // a text with a lone percent sign is shown as it is
        assertNull(scan(main, R.id.iv_scan, "满100减20%"));
        assertEquals("满100减20%", ShadowToast.getTextOfLatestToast());
        // the real-name page comes from the app's own server only: another address is a link like any other
        opened = scan(main, R.id.iv_scan, "http://example.org/wx/toWxAuth?id=540102199001011233");
        assertEquals(UpLoadWebView.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void leavingAScannedRealNamePageChecksTheIdItNames() {
        AppDriver.saveLogin("zhangsan");
        AppDriver d = new AppDriver();
        Activity main = d.launch();
        AppDriver.settle();
        Activity page = d.start(scan(main, R.id.iv_scan, AppDriver.server().getBaseUrl() + "/api/v1.0/wx/toWxAuth?id=540102199001011233"));
        page.findViewById(R.id.comm_top_back).performClick();
        assertTrue(AppDriver.waitFor(page::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode()); // zhangsan's id is real-named
    }

    @Test
    public void anUnknownCodeScannedBeforeLoginAsksToLogInFirst() {
        Activity login = new AppDriver().launch();
        assertTrue(login instanceof LoginActivity);
        assertNull(scan(login, R.id.esp_login_sm, "6901234567892"));
        assertEquals("请登录后，再次扫码！", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the scan button, answers the scanner with the content, and returns the screen that opened (or null). */
    private static Intent scan(Activity activity, int button, String content) {
        activity.findViewById(button).performClick();
        AppDriver.idle(0); // lets ButterKnife take the next click
        Intent scanner = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("codedContent", content));
        return shadowOf(AppDriver.app()).getNextStartedActivity();
    }
}
