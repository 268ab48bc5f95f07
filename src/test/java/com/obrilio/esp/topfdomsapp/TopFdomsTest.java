package com.obrilio.esp.topfdomsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrilio.esp.AppDriver;
import com.obrilio.esp.R;
import com.obrilio.esp.login.view.LoginActivity;
import com.obrilio.esp.topfdomsapp.webview.TopFdomsObject;
import com.obrilio.esp.topfdomsapp.webview.TopFdomsWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The food-safety module's page (TopFdomsWebActivity) as the home screen opens it through TopFdomsUtils. */
@RunWith(RobolectricTestRunner.class)
public class TopFdomsTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own driver.
     */
    private final AppDriver d = new AppDriver();

    @Test
    public void progressItemOpensTheFoodPageOfUserAndBusiness() throws Exception {
        AppDriver.saveLogin("zhangsan");
        Activity main = home();
        // The tap checks only the rows currently laid out in the list.
        tap(main, R.id.list_recyclerview, "S20240002", R.id.ll_item); // 食品经营许可新办, 退回: opened through getJumpPath
        // peek leaves the intent queued so that follow can still take it.
        AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity food = d.follow();
        assertTrue(food instanceof TopFdomsWebActivity);
        AppDriver.settle();
        assertEquals(View.GONE, food.findViewById(R.id.in_fdoms_top).getVisibility()); // showTitle.action: the page shows its own
        WebView view = food.findViewById(R.id.webview);
        // The fetched text begins with the status code, so "200" shows the page was served.
        String page = AppDriver.fetch(shadowOf(view).getLastLoadedUrl(), null);
        assertTrue(page, page.startsWith("200") && page.contains("食品经营许可新办") && page.contains("办理人：张三（zhangsan）") && page.contains("业务编号：S20240002"));

        // The page reaches the activity through the bridge registered under the name "android".
        TopFdomsObject bridge = (TopFdomsObject) shadowOf(view).getJavascriptInterface("android");
        bridge.setWebTopTitle("许可申请", true, "addShop", "");
        AppDriver.idle(10);
        assertEquals("许可申请", ((TextView) food.findViewById(R.id.comm_top_title)).getText().toString());
        assertEquals(View.VISIBLE, food.findViewById(R.id.iv_top_home_right).getVisibility());
        assertEquals(View.GONE, food.findViewById(R.id.iv_top_more_right).getVisibility());
        // The third argument given to setWebTopTitle names the JavaScript function that the add
        // button runs.
        AppDriver.click(food.findViewById(R.id.iv_top_add_right));
        assertEquals("javascript:addShop()", shadowOf(view).getLastLoadedUrl());
        bridge.exitAndLogin();
        AppDriver.idle(10);
        assertTrue(food.isFinishing());
        // exitAndLogin finishes the page and starts LoginActivity.
        assertTrue(d.follow() instanceof LoginActivity);
    }

    @Test
    public void agentPickAcceptsOnlyASoleTraderAndTheErrorViewRetries() throws Exception {
        StandInServer.State state = AppDriver.server().getState();
        synchronized (state) {
            // Both agencies belong to lisi and carry agentType "2". Only their entType differs,
            // and that decides which one is accepted.
            state.agentEnts.add(agent("拉萨净土贸易有限公司", "91540100MA6T000031", "1100"));
            state.agentEnts.add(agent("堆龙德庆区卓玛甜茶馆", "92540103MA6T000032", "9600"));
        }
        AppDriver.saveLogin("lisi");
        Activity main = home();
        tap(main, R.id.tab_top_recyclerview11, "小餐饮登记", R.id.rl_item);
        pickAgent(main, 0);
        // The first agency is refused with this toast, and no page opens.
        assertEquals("只支持个体工商户办理此业务", ShadowToast.getTextOfLatestToast());
        // Tapping the pinned item again offers the pick a second time.
        tap(main, R.id.tab_top_recyclerview11, "小餐饮登记", R.id.rl_item);
        pickAgent(main, 1);
        Activity food = d.follow();
        assertTrue(food instanceof TopFdomsWebActivity);
        WebView view = food.findViewById(R.id.webview);
        String url = shadowOf(view).getLastLoadedUrl();
        String page = AppDriver.fetch(url, null);
        assertTrue(page, page.startsWith("200") && page.contains("小餐饮登记") && page.contains("办理企业：堆龙德庆区卓玛甜茶馆（92540103MA6T000032）"));
        // On this entry the native title bar stays visible, unlike the progress-item page, which
        // hides it.
        assertEquals(View.VISIBLE, food.findViewById(R.id.in_fdoms_top).getVisibility());

        WebViewClient client = shadowOf(view).getWebViewClient();
        // An error followed by the page's finish swaps the WebView for the error view.
        client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
        client.onPageFinished(view, url);
        assertEquals(View.VISIBLE, food.findViewById(R.id.ll_control_error).getVisibility());
        assertEquals(View.GONE, view.getVisibility());
        AppDriver.click(food.findViewById(R.id.online_error_btn_retry));
        // Retry reloads the WebView exactly once.
        assertEquals(1, shadowOf(view).getReloadInvocations());
        // A finish with no error restores the WebView and hides the error view.
        client.onPageFinished(view, url);
        assertEquals(View.GONE, food.findViewById(R.id.ll_control_error).getVisibility());
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    private Activity home() {
        Activity main = d.launch();
        // A 500 ms idle comes before settle so that the delayed list loads have started.
        AppDriver.idle(500); // the home screen loads its lists shortly after it shows
        AppDriver.settle();
        return main;
    }

    /**
     * Clicks the given view in every laid-out child that contains the text, then settles. Rows off
     * screen are not searched.
     */
    private static void tap(Activity main, int list, String text, int clickable) {
        RecyclerView rv = main.findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (AppDriver.texts(rv.getChildAt(i)).contains(text)) {
                rv.getChildAt(i).findViewById(clickable).performClick();
            }
        }
        AppDriver.settle();
    }

    private static void pickAgent(Activity main, int index) {
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog must list exactly the two seeded agencies before an entry is clicked.
        assertEquals(2, list.getListView().getAdapter().getCount()); // lisi's sole-trader agencies
        shadowOf(list.getListView()).performItemClick(index);
        AppDriver.idle(10);
    }

    /**
     * Builds an agency for lisi with agentType "2" and the given name, registration number and
     * entType.
     */
    private static StandInServer.AgentEnt agent(String name, String regNo, String entType) {
        StandInServer.AgentEnt e = new StandInServer.AgentEnt();
        e.username = "lisi";
        e.entName = name;
        e.regNo = regNo;
        e.entType = entType;
        e.agentType = "2";
        return e;
    }
}
