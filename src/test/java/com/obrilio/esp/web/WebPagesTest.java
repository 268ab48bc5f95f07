/*
 * Checks the app's web pages under Robolectric: the finished-business list reached from the home
 * screen, its JavaScript bridge, and a file link intercepted and passed to the preview screen. A
 * second test opens the preview screen with no file. The page is fetched straight from the server
 * to find its script calls and links. The test then makes those calls itself through the bridge
 * object and the WebViewClient.
 */
package com.obrilio.esp.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.obrilio.esp.AppDriver;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.R;
import com.obrilio.esp.home.view.HomeEspFragment;
import com.obrilio.esp.login.view.LoginActivity;
import com.fentador.qcdzhapp.web.view.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/** WebActivity (a page and its JS bridge HtmlObject, file links) and TbsWebActivity (the file preview). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void finishedListOpensTheBusinessAndPreviewsItsPapers() throws Exception {
        // Gives zhangsan the business B20230007, which the finished list's script call and PDF
        // link must carry.
        AppDriver.addProgress("B20230007", "zhangsan", "0101", "设立登记", 4);
        AppDriver.saveLogin("zhangsan");
        AppDriver d = new AppDriver();
        FragmentActivity main = (FragmentActivity) d.launch();
        AppDriver.settle();
        // Item 1 of the home grid is reached through the fragment's callback rather than by a tap
        // on a view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeEspFragment) {
                ((HomeEspFragment) f).onItemButtonCallBack(1); // 我的已办
            }
        }
        Activity web = d.follow();
        assertTrue(web instanceof WebActivity);
        WebView view = web.findViewById(R.id.webview);
        String url = shadowOf(view).getLastLoadedUrl();
        // The list URL carries the session token as a query parameter.
        assertEquals(AppDriver.server().getBaseUrl() + "/api/v1.0/rest/process/endProcess?token=" + EspApp.getMyApplication().getToken(), url);
        String html = AppDriver.fetch(url, null);
        assertTrue(html.contains("android.goEntDetail('B20230007','01','','4','y')"));

        // the page sets the title bar and calls the bridge as its script and links would
        HtmlObject page = (HtmlObject) shadowOf(view).getJavascriptInterface("android");
        page.setWebTopTitle("我的已办", "刷新", "reloadList");
        AppDriver.idle(10);
        assertEquals("我的已办", ((TextView) web.findViewById(R.id.comm_top_title)).getText().toString());
        web.findViewById(R.id.comm_top_right_txt).performClick();
        // The right-hand text runs the callback name given to setWebTopTitle as a javascript: URL.
        assertEquals("javascript:reloadList()", shadowOf(view).getLastLoadedUrl());
        page.goEntDetail("B20230007", "01", "", "4", "y");
        AppDriver.idle(10);
        Intent business = shadowOf(web).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), business.getComponent().getClassName());
        assertEquals("already", business.getStringExtra("tag"));
        assertEquals("B20230007", business.getStringExtra("busiId"));

        Matcher link = Pattern.compile("href=\"(downloadPDF\\.action[^\"]*)\"").matcher(html);
        assertTrue(link.find());
        // Resolves the relative link against the list URL, after turning the HTML-escaped &amp;
        // back into &.
        String file = okhttp3.HttpUrl.get(url).resolve(link.group(1).replace("&amp;", "&")).toString();
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, file.replace("B20230007", "B20240001")));
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("文件下载失败，请稍后再试", ShadowToast.getTextOfLatestToast()); // that business is not finished
        // Returning true means the app handles the download itself and opens the preview, instead
        // of the WebView loading the link.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, file));
        AppDriver.waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        Intent preview = shadowOf(web).getNextStartedActivity();
        String path = preview.getStringExtra("intent_data");
        // The preview gets a local path to the downloaded file, whose header shows it is a PDF.
        assertTrue(new String(Files.readAllBytes(new File(path).toPath()), "ISO-8859-1").startsWith("%PDF"));
        Activity tbs = d.start(preview);
        assertEquals("文件", ((TextView) tbs.findViewById(R.id.comm_top_title)).getText().toString());
        assertTrue(((FrameLayout) tbs.findViewById(R.id.framelayout)).getChildAt(0) instanceof PDFView);

        // exitAndLogin finishes the page and opens the login screen.
        page.exitAndLogin();
        AppDriver.idle(10);
        assertTrue(web.isFinishing());
        assertTrue(d.follow() instanceof LoginActivity);
    }

    @Test
    public void previewWithoutAFileShowsTheFailure() {
        // Started with no intent_data, the preview shows a failure message in place of the PDF
        // view.
        Activity tbs = new AppDriver().start(new Intent(AppDriver.app(), TbsWebActivity.class));
        View shown = ((FrameLayout) tbs.findViewById(R.id.framelayout)).getChildAt(0);
        assertEquals("文件预览失败，请稍后再试", ((TextView) shown).getText().toString());
    }
}
