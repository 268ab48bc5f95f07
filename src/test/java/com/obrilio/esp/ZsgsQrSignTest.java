package com.obrilio.esp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.fentador.qcdzhapp.newsign.hand.HandWriteSignActivity;
import com.fentador.qcdzhapp.web.view.AuthWebV4Activity;
import com.fentador.qcdzhapp.web.view.UpLoadWebView;
import com.obrilio.esp.cret.CretZjTest;
import com.obrilio.silent.view.SilentCertActivity;
import com.obrilio.silent.view.SilentLivenessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer;

/**
 * Scanned codes of the module from the main screen's scanner: their pages, and a signing code through the SMS code or
 * the liveness check to the signed page.
 */
@RunWith(RobolectricTestRunner.class)
public class ZsgsQrSignTest {

    /**
     * Id of the module's web view on its page screens; `SIGN_WEB` is the web view of the
     * hand-write sign screen.
     */
    private static final int WEB = com.fentador.qcdzhapp.R.id.zsgs_web_view;
    private static final int SIGN_WEB = com.fentador.qcdzhapp.R.id.webview2;

    /**
     * JUnit makes a new instance for each test, so each test has its own driver and its own set of
     * started screens.
     */
    private final AppDriver driver = new AppDriver();

    /** The main screen's scan button, the scanner answering with the content. */
    private static void scan(Activity main, String content) {
        AppDriver.click(main.findViewById(R.id.iv_scan));
        // Taking the scanner's intent off the queue leaves the screen opened by the scan result as
        // the next one for `next`.
        Intent scanner = shadowOf(AppDriver.app()).getNextStartedActivity();
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("codedContent", content));
    }

    /** Starts the next screen asked for, which must be of the type. */
    private Activity next(Class<? extends Activity> type) {
        // `getNextStartedActivity` removes the intent it returns. Null means nothing was asked
        // for, and the message then names the expected type.
        Intent intent = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return driver.start(intent);
    }

    /** Android handing a finished screen's result back to the screen that started it for one. */
    private static void returnResult(Activity caller, Activity finished) {
        // The finished screen's own intent stands in for the request, and its recorded result code
        // and data are passed as they are.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static String loadedUrl(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    /** The user signs on the page the sign screen loaded; the page's return to the app goes to the screen's web view client. */
    private static void signOnPage(Activity sign) throws Exception {
        // Polls in 100 ms idles until the sign screen's web view has been given a URL.
        AppDriver.waitFor(() -> {
            AppDriver.idle(100);
            return loadedUrl(sign, SIGN_WEB) != null;
        });
        String url = loadedUrl(sign, SIGN_WEB);
        // The fetched text begins with the HTTP status, hence the check for a leading 200.
        String html = AppDriver.fetch(url, null);
        Matcher form = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
        assertTrue(html, html.startsWith("200") && form.find());
        // The relative form action is resolved against the page's directory. For example, a page
        // at `…/s/page.html` with action `done?a=1&amp;b=2` gives `…/s/done?a=1&b=2` once the HTML
        // entity is undone.
        String action = url.substring(0, url.lastIndexOf('/') + 1) + form.group(1).replace("&amp;", "&");
        html = AppDriver.fetch(action, "confirm=1");
        Matcher back = Pattern.compile("href=\"(http://app\\.method[^\"]+)\"").matcher(html);
        assertTrue(html, back.find());
        WebView webView = sign.findViewById(SIGN_WEB);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, back.group(1).replace("&amp;", "&")));
    }

    /**
     * Depth-first search of the view tree that returns the first `EditText` found, or null if the
     * tree has none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * With a camera app on the device and the server's module config loaded, the user scans a signing code whose signing
     * asks for the liveness check: the sign screen, the check's screen and its liveness screen.
     */
    private Activity[] scanSigningCodeToLiveness(String username, String content) {
        // A camera app has to be present for the liveness screen's image-capture request to be
        // made.
        CretZjTest.installCamera();
        Activity main = ZsgsModuleTest.launchAs(driver, username);
        // Loading the config again picks up the server-side changes the caller made before launch,
        // such as `handSignAuth`.
        ZsgsModuleTest.reloadModuleConfig();
        scan(main, content);
        next(UpLoadWebView.class);
        Activity sign = next(HandWriteSignActivity.class);
        // The check's screen is asked for some time after the sign screen opens, so the test waits
        // until a start is queued.
        assertTrue(AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null));
        Activity cert = next(SilentCertActivity.class);
        return new Activity[]{sign, cert, next(SilentLivenessActivity.class)};
    }

    private static Intent photo() {
        // A 120×160 solid-colour bitmap stands in for the camera's thumbnail, which is returned in
        // the `data` extra.
        Bitmap face = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xFFB08060);
        return new Intent().putExtra("data", face);
    }

    @Test
    public void scannedContentsOpenTheirModulePages() throws Exception {
        Activity main = ZsgsModuleTest.launchAs(driver, "zhangsan");
        String base = AppDriver.server().getBaseUrl();

        // a v4 authorisation code: its page on the module server, with the module's token
        scan(main, base + "/ICPSP/wechatApp/tohtml.action?busiType=01&busiId=B20240001&authVersion=2");
        Activity auth = next(AuthWebV4Activity.class);
        String html = ZsgsModuleTest.page(auth, WEB);
        assertTrue(html, html.startsWith("200") && html.contains("张三（zhangsan）") && html.contains("业务编号：B20240001"));
        // one of another server: opened as it is, the module's token stays in the app
        scan(main, "https://auth.example.org/v4?authVersion=2&id=7");
        assertEquals("https://auth.example.org/v4?authVersion=2&id=7", loadedUrl(next(AuthWebV4Activity.class), WEB));

        // a link of the module: its page, with the module's token
        scan(main, base + "/ICPSP/wechatApp/tohtml.action?busiType=02");
        html = ZsgsModuleTest.page(next(UpLoadWebView.class), WEB);
        assertTrue(html, html.startsWith("200") && html.contains("变更登记（0202）") && html.contains("张三（zhangsan）"));

        // a business code: the module's page for what it names
        scan(main, "busiId=B20240001&pageNum=1");
        html = ZsgsModuleTest.page(next(UpLoadWebView.class), WEB);
        assertTrue(html, html.startsWith("200") && html.contains("设立登记（B20240001）") && html.contains("扫码人：张三"));
    }

    @Test
    public void signingCodeSignsAfterTheSmsCode() throws Exception {
        Activity main = ZsgsModuleTest.launchAs(driver, "zhangsan");
        scan(main, "sendMsgId=SM20240001&signWay=1&randomCode=8842&busId=B20240001");
        Activity upload = next(UpLoadWebView.class);
        Activity sign = next(HandWriteSignActivity.class);

        // The dialog asking for the SMS code and the server's record of a code sent to the number
        // can appear in either order, so both are awaited.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && AppDriver.server().lastSmsCode("13800000001") != null));
        AlertDialog codeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The code the server sent is typed into the dialog's first text field and confirmed.
        editText(codeDialog.getWindow().getDecorView()).setText(AppDriver.server().lastSmsCode("13800000001"));
        codeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        signOnPage(sign);

        assertTrue(sign.isFinishing());
        // Result code 1 is what a completed signing returns.
        assertEquals(1, shadowOf(sign).getResultCode());
        synchronized (AppDriver.server().getState()) {
            assertTrue(AppDriver.server().getState().signTasks.get(0).signed);
        }
        // Only after the sign screen's result is delivered does the upload screen finish.
        returnResult(upload, sign);
        assertTrue(upload.isFinishing());
    }

    @Test
    public void refusedRealNameCheckEndsTheSigningWithItsReason() {
        Activity main = ZsgsModuleTest.launchAs(driver, "zhangsan");
        synchronized (AppDriver.server().getState()) {
            // With the name on record changed, the real-name check refuses, and its message is
            // expected as the signing's `msg`.
            AppDriver.server().getState().user("zhangsan").name = "张珊"; // the name on record has changed since login
        }
        scan(main, "sendMsgId=SM20240001&signWay=1&randomCode=8842&busId=B20240001");
        Activity upload = next(UpLoadWebView.class);
        Activity sign = next(HandWriteSignActivity.class);

        assertTrue(AppDriver.waitFor(sign::isFinishing));
        assertEquals("姓名与证件号码不一致", shadowOf(sign).getResultIntent().getStringExtra("msg"));
        returnResult(upload, sign);
        assertEquals("姓名与证件号码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(upload.isFinishing());
    }

    @Test
    public void signingCodeSignsAfterTheLivenessCheck() throws Exception {
        StandInServer.State state = AppDriver.server().getState();
        synchronized (state) {
            // With these two settings on, the signing goes through the liveness check that
            // `scanSigningCodeToLiveness` walks.
            state.moduleConfig.put("handSignAuth", true);
            state.moduleConfig.put("enableSaicRealname", true);
            // A second sign task, at index 1 after the one at index 0 that the earlier tests sign.
            StandInServer.SignTask task = new StandInServer.SignTask();
            task.sendMsgId = "SM20240002";
            task.randomCode = "5531";
            task.busId = "B20240002";
            task.signerIdNumber = "540102199202022342";
            state.signTasks.add(task);
        }
        AppDriver.addProgress("B20240002", "lisi", "0202", "变更登记", 1);
        Activity[] screens = scanSigningCodeToLiveness("lisi", "sendMsgId=SM20240002&signWay=2&randomCode=5531&busId=B20240002");
        Activity sign = screens[0], cert = screens[1], liveness = screens[2];
        // The liveness screen asks the camera for a picture.
        Intent capture = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        shadowOf(liveness).receiveResult(capture, Activity.RESULT_OK, photo());
        returnResult(cert, liveness);
        assertTrue(AppDriver.waitFor(cert::isFinishing));
        // The `msg` extra is the assertion message, so a failed check shows its reason.
        assertTrue(shadowOf(cert).getResultIntent().getStringExtra("msg"), shadowOf(cert).getResultIntent().getBooleanExtra("success", false));
        returnResult(sign, cert);
        signOnPage(sign);

        // After a passed check, the sign page's URL carries the check's random id.
        assertTrue(loadedUrl(sign, SIGN_WEB).contains("realNameRandomId="));
        assertEquals(1, shadowOf(sign).getResultCode());
        synchronized (state) {
            assertTrue(state.signTasks.get(1).signed);
            assertTrue(state.certifications.stream().anyMatch(c -> "module-face".equals(c.way) && "李四".equals(c.name)));
        }
    }

    @Test
    public void cancelledLivenessEndsTheSigningWithItsReason() {
        StandInServer.State state = AppDriver.server().getState();
        synchronized (state) {
            state.moduleConfig.put("handSignAuth", true);
        }
        Activity[] screens = scanSigningCodeToLiveness("zhangsan", "sendMsgId=SM20240001&signWay=1&randomCode=8842&busId=B20240001");
        Activity sign = screens[0], cert = screens[1], liveness = screens[2];

        // The camera is cancelled; each screen's result is then passed up the chain: liveness,
        // check, sign.
        shadowOf(liveness).receiveResult(shadowOf(AppDriver.app()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        returnResult(cert, liveness);
        returnResult(sign, cert);

        assertTrue(sign.isFinishing());
        assertEquals(AppDriver.app().getString(com.obrilio.silent.R.string.txt_error_canceled),
                shadowOf(sign).getResultIntent().getStringExtra("msg"));
        // The sign page is never loaded when the check ends without a result.
        assertNull(loadedUrl(sign, SIGN_WEB));
    }
}
