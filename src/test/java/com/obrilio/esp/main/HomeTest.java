/*
 * Opens the main screen with a saved login and checks the home tab against the test server's apps,
 * banners, business progress and messages. It then taps items and reads the intent the app
 * started. openMain launches the app and waits for the tab to load. tap finds visible text by a
 * depth-first search of the view tree and clicks its nearest ancestor that has a click listener.
 * next pops the next intent started anywhere in the app. Server data is changed under the state
 * lock, either before launch to shape what loads, or while the screen is open to test the reload
 * when the tab is shown again.
 */
package com.obrilio.esp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentador.qcdzhapp.main.view.SjMainActivity;
import com.fentador.qcdzhapp.utils.SystemUtil;
import com.fentador.qcdzhapp.web.view.WebViewActivity;
import com.obrilio.esp.AppDriver;
import com.obrilio.esp.R;
import com.obrilio.esp.myapp.view.MoreAppActivity;
import com.obrilio.esp.topfdomsapp.webview.TopFdomsWebActivity;
import com.obrilio.esp.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.server.StandInServer;

/** The home tab: the server's apps, banners, progress and unread count, and where a tap on an app or a row leads. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsTheServersAppsBannersProgressAndBadgeAndRefreshesWhenShownAgain() {
        StandInServer.State state = AppDriver.server().getState();
        synchronized (state) {
            // Clearing the second banner's toUri makes it a banner without a page, so only the
            // first banner's tap starts anything.
            state.banners.get(1).toUri = "";
        }
        Activity main = openMain("zhangsan");

        assertEquals(Arrays.asList("企业登记服务", "小餐饮登记"), AppDriver.texts(main.findViewById(R.id.tab_top_recyclerview11)));
        assertEquals(Arrays.asList("设立登记", "变更登记", "食品经营许可新办", "政务咨询", "更多"),
                AppDriver.texts(main.findViewById(R.id.tab_recyclerview)));
        TextView badge = main.findViewById(R.id.tv_top_msg_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The unread badge counts the user's unread messages from the server: 2 here.
        assertEquals("2", badge.getText().toString());

        RecyclerView progress = main.findViewById(R.id.list_recyclerview);
        // Two progress rows, one for each of the user's businesses on the server.
        assertEquals(2, progress.getChildCount());
        // 已提交 (state 2): the first two steps and the line between them are blue, the rest grey.
        View first = progress.getChildAt(0);
        assertTrue(AppDriver.texts(first).containsAll(Arrays.asList("设立登记", "已提交", "拉萨雪域商贸有限公司", "B20240001")));
        // Colours are read from resources, so the checks follow the theme values and not fixed
        // numbers.
        int blue = ContextCompat.getColor(main, R.color.esp_blue1_font_color);
        int grey = ContextCompat.getColor(main, R.color.font_9_color);
        assertEquals(blue, ((TextView) first.findViewById(R.id.tv_2)).getCurrentTextColor());
        assertEquals(grey, ((TextView) first.findViewById(R.id.tv_3)).getCurrentTextColor());
        assertEquals(blue, ((ColorDrawable) first.findViewById(R.id.v_1).getBackground()).getColor());
        assertEquals(grey, ((ColorDrawable) first.findViewById(R.id.v_2).getBackground()).getColor());
        assertEquals(blue, ((TextView) progress.getChildAt(1).findViewById(R.id.tv_3)).getCurrentTextColor());

        // Banners come from the server; a tap opens the banner's page, a banner without one opens nothing.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        // Every page view of the pager is clicked. Only the first banner leads anywhere, so one
        // intent is expected and the next call returns null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        Intent page = next();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppDriver.server().getBaseUrl() + "/api/v1.0/showGuide?code=0013", page.getStringExtra("intent_url"));
        assertNull(next());

        // The server's data changes; showing the home tab again shows it.
        synchronized (state) {
            // Marks a message read, moves an app into the often group and drops a progress row.
            // The badge and the rows must follow, while the grid must not.
            state.messages.get(0).umState = "Y";
            state.apps.get(2).childrens.get(1).oftenGroup = "often";
            state.progress.remove(1);
        }
        // Showing the me tab and then the home tab again makes the home tab reload; idle and
        // settle let the replies arrive.
        main.findViewById(R.id.main_tab_me).performClick();
        AppDriver.settle();
        main.findViewById(R.id.main_tab_home).performClick();
        AppDriver.idle(500);
        AppDriver.settle();
        assertEquals("1", badge.getText().toString());
        assertEquals(1, progress.getChildCount());
        // The grid is loaded once (until the user changes the menu), so it stays as it was.
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.tab_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void tapsOnAppsAndProgressRowsRouteByPlatform() {
        // Adds a finished business (state 4) for the same user, to have a row whose tap opens with
        // the already tag.
        AppDriver.addProgress("B20230009", "zhangsan", "0303", "注销登记", 4);
        Activity main = openMain("zhangsan");
        View pinned = main.findViewById(R.id.tab_top_recyclerview11);
        View grid = main.findViewById(R.id.tab_recyclerview);
        View rows = main.findViewById(R.id.list_recyclerview);

        // A pinned app opens SjMainActivity.
        tap(pinned, "企业登记服务");
        Intent intent = next();
        assertEquals(SjMainActivity.class.getName(), intent.getComponent().getClassName());

        tap(grid, "变更登记");
        intent = next();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The grid's change app opens the web screen with busiType "02". The agent enterprises are
        // also fetched and saved under sj_agent_ents.
        assertEquals("02", intent.getStringExtra("busiType"));
        AppDriver.settle();
        assertTrue(SystemUtil.getSharedString("sj_agent_ents"), SystemUtil.getSharedString("sj_agent_ents").contains("91540100MA6T000001"));

        // A food-safety app: the user picks one of the agent enterprises of the app's agent type.
        tap(grid, "食品经营许可新办");
        AppDriver.settle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker lists just the one agent enterprise that matches the app's agent type;
        // choosing it opens the food-safety web page logged in with its REGNO and the app's
        // ITEM_ID.
        assertEquals(1, shadowOf(picker).getItems().length);
        assertEquals("拉萨雪域商贸有限公司", shadowOf(picker).getItems()[0].toString());
        shadowOf(picker).clickOnItem(0);
        intent = next();
        assertEquals(TopFdomsWebActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("intent_url");
        assertTrue(url, url.startsWith(AppDriver.server().getSyBaseUrl() + "/sysDock/sysDockLogin.action?REGNO=91540100MA6T000001"));
        assertTrue(url, url.contains("ITEM_ID=11261001"));

        tap(grid, "政务咨询");
        // An app that is not open yet gives a toast and starts nothing.
        assertEquals("暂时没有开放", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        tap(grid, "更多");
        intent = next();
        assertEquals(MoreAppActivity.class.getName(), intent.getComponent().getClassName());
        // 更多 opens the full app list with intent_is_cret set.
        assertTrue(intent.getBooleanExtra("intent_is_cret", false));

        // Progress rows: a business in hand and a finished one (a food-safety row: TopFdomsTest).
        tap(rows, "设立登记");
        intent = next();
        // A business in hand opens with tag tagForsjhy, its id and busiType "01"; a finished one
        // opens with tag already.
        assertEquals("tagForsjhy", intent.getStringExtra("tag"));
        assertEquals("B20240001", intent.getStringExtra("busiId"));
        assertEquals("01", intent.getStringExtra("busiType"));
        tap(rows, "注销登记");
        intent = next();
        assertEquals("already", intent.getStringExtra("tag"));
        assertEquals("B20230009", intent.getStringExtra("busiId"));
    }

    @Test
    public void aUserNotRealNamedNorAgentIsToldWhatToDo() {
        Activity main = openMain("lisi");
        tap(main.findViewById(R.id.tab_recyclerview), "设立登记");
        // A user without real-name status gets a toast sending them to identity verification,
        // rather than the business screen.
        assertEquals("该业务需要身份认证，请到 我的->身份认证  进行身份认证！", ShadowToast.getTextOfLatestToast());
        // With no agent enterprise to pick, a food-safety app shows a dialog asking the user to
        // add one, and nothing is started.
        tap(main.findViewById(R.id.tab_recyclerview), "食品经营许可新办");
        AppDriver.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("请到我的->我的代理处添加企业"));
        assertNull(next());
    }

    /** An app the server sends without its sign is left out; the others still show. */
    @Test
    public void anAppWithoutASignIsLeftOutOfTheGrids() {
        StandInServer.State state = AppDriver.server().getState();
        synchronized (state) {
            state.apps.get(2).childrens.get(0).appSign = null; // 政务咨询
            state.apps.get(1).childrens.get(1).appSign = null; // 小餐饮登记, pinned
        }
        Activity main = openMain("zhangsan");
        assertEquals(Arrays.asList("企业登记服务"), AppDriver.texts(main.findViewById(R.id.tab_top_recyclerview11)));
        assertEquals(Arrays.asList("设立登记", "变更登记", "食品经营许可新办", "更多"),
                AppDriver.texts(main.findViewById(R.id.tab_recyclerview)));
    }

    /** Launches the app with a saved login and waits until the home tab has loaded. */
    static Activity openMain(String username) {
        AppDriver.saveLogin(username);
        // launch returns the screen on top, which must be the main screen for a real-named saved
        // login.
        Activity main = new AppDriver().launch();
        assertTrue(main instanceof MainActivityEsp);
        // Moves the main looper on 500 ms before settling, so work posted with a delay also runs,
        // as in the tab-switch check.
        AppDriver.idle(500);
        AppDriver.settle();
        return main;
    }

    /**
     * Intents started from any activity are recorded on the application. Each call removes and
     * returns the oldest one, or null when none is left.
     */
    static Intent next() {
        return shadowOf(AppDriver.app()).getNextStartedActivity();
    }

    /** Clicks the view that listens for clicks around the visible text under root. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        // Climbs from the matched text view to the first ancestor with a click listener, such as
        // the item view of a grid cell.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // Hidden subtrees are skipped, so only text on screen matches, and the first match in
        // depth-first order wins.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
