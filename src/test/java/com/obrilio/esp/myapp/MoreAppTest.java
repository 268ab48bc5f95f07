package com.obrilio.esp.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.qcdzhapp.web.view.WebViewActivity;
import com.obrilio.esp.AppDriver;
import com.obrilio.esp.R;
import com.obrilio.esp.myapp.view.CustomAppActivity;
import com.obrilio.esp.myapp.view.MoreAppActivity;
import com.obrilio.esp.myapp.view.MoreAppSearchActivity;
import com.obrilio.esp.myapp.view.MoreChildAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StandInServer;

/** The "服务事项" screen reached from home's 更多, and the group screens it opens (three levels). */
@RunWith(RobolectricTestRunner.class)
public class MoreAppTest {

    /**
     * The toast expected when a user who is not real-named taps an item that needs identity
     * certification.
     */
    private static final String CERT_TOAST = "该业务需要身份认证，请到 我的->身份认证  进行身份认证！";

    /**
     * Covers the grid and group lists for a real-named user, and the three screens reachable from
     * the grid, the search bar and the add icon.
     */
    @Test
    public void moreFromHomeShowsTheUsersItemsAndGroupsAndOpensEachScreen() {
        AppDriver driver = new AppDriver();
        MoreAppActivity more = MoreApps.open(driver, "zhangsan");
        RecyclerView grid = more.findViewById(R.id.tab_recyclerview);
        RecyclerView groups = more.findViewById(R.id.list_recyclerview);
        assertTrue(AppDriver.waitFor(() -> MoreApps.rows(grid).size() == 4 && MoreApps.rows(groups).size() == 4));
        // the pinned items (企业登记服务, 小餐饮登记) stay on home only
        assertEquals(Arrays.asList("设立登记", "变更登记", "食品经营许可新办", "政务咨询"), MoreApps.rows(grid));
        assertEquals(Arrays.asList("企业开办", "食品经营", "其他服务", "市场监管"), MoreApps.rows(groups));

        // zhangsan is real-named (rest/myInfo), so an item that needs it opens the business
        MoreApps.click(grid, "设立登记", R.id.rl_item);
        Intent business = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), business.getComponent().getClassName());
        assertEquals("01", business.getStringExtra("busiType"));

        // (a group opens its children: groupOpensItsChildrenAndAChildGroupTheNextLevel)
        AppDriver.click(more.findViewById(R.id.ll_search));
        Intent search = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(MoreAppSearchActivity.class.getName(), search.getComponent().getClassName());
        // Both the search screen and the editor receive the intent_is_cret extra set to true for
        // this user.
        assertTrue(search.getBooleanExtra("intent_is_cret", false));

        AppDriver.click(more.findViewById(R.id.img_add));
        Intent edit = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(CustomAppActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("intent_is_cret", false));
    }

    /** Only "y" items of the user's own group show; groups need their own "y" and a "y" child; lisi is not real-named. */
    @Test
    public void filtersItemsAndGroupsAndAsksANotRealNamedUserToCertify() {
        // The seeding happens under the state's lock and before launch, so the first load already
        // sees it.
        StandInServer.State state = AppDriver.server().getState();
        synchronized (state) {
            // The stored order is 0106, 0105, 0104. With 0106 hidden, only two items remain in the
            // grid.
            state.user("lisi").customApps = new ArrayList<>(Arrays.asList("0106", "0105", "0104"));
            // This group is marked "n", so it stays hidden even though it has a "y" child.
            state.apps.add(group("30", "暂停服务", "n", leaf("3001", "y")));
            // This group is marked "y", but every child is "n", so it stays hidden.
            state.apps.add(group("40", "筹备中", "y", leaf("4001", "n"), leaf("4002", "n")));
            // This group has no children, so group() leaves childrens null and the group stays
            // hidden.
            state.apps.add(group("50", "单项服务", "y"));
        }
        MoreAppActivity more = MoreApps.open(new AppDriver(), "lisi");
        RecyclerView grid = more.findViewById(R.id.tab_recyclerview);
        RecyclerView groups = more.findViewById(R.id.list_recyclerview);
        assertTrue(AppDriver.waitFor(() -> MoreApps.rows(grid).size() > 0 && MoreApps.rows(groups).size() > 0));
        // 股权出质登记 (0106) is marked "n"
        assertEquals(Arrays.asList("个体户开业登记", "名称自主申报"), MoreApps.rows(grid));
        // The group list matches the first test's list, so none of the three seeded groups
        // appears.
        assertEquals(Arrays.asList("企业开办", "食品经营", "其他服务", "市场监管"), MoreApps.rows(groups));

        MoreApps.click(grid, "名称自主申报", R.id.rl_item);
        assertEquals(CERT_TOAST, ShadowToast.getTextOfLatestToast());
        // The tap only shows the toast and starts no activity.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    /** A group's children, filtered to business items, with letter avatars; a child group opens the third level. */
    @Test
    public void groupOpensItsChildrenAndAChildGroupTheNextLevel() {
        AppDriver driver = new AppDriver();
        MoreAppActivity more = MoreApps.open(driver, "zhangsan");
        RecyclerView groups = more.findViewById(R.id.list_recyclerview);
        // The test waits until the last group has arrived before it taps it.
        assertTrue(AppDriver.waitFor(() -> MoreApps.rows(groups).contains("市场监管")));

        MoreApps.click(groups, "市场监管", R.id.tv_title);
        Activity second = driver.follow();
        assertEquals("市场监管", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = second.findViewById(R.id.list_recyclerview);
        // 投诉举报 has no business child, 企业信用公示 is no business item, 股权出质登记 is marked "n"
        assertEquals(Arrays.asList("许可审批", "个体户开业登记", "食品经营许可延续"), MoreApps.rows(list));
        // Each avatar shows the first character of its row's name.
        assertEquals(Arrays.asList("许", "个", "食"), avatars(list));

        MoreApps.click(list, "许可审批", R.id.ll_item);
        Activity third = driver.follow();
        // The child group opens a new MoreChildAppActivity instance instead of reusing the second
        // screen.
        assertTrue(third instanceof MoreChildAppActivity && third != second);
        assertEquals("许可审批", ((TextView) third.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView thirdList = third.findViewById(R.id.list_recyclerview);
        assertEquals(Arrays.asList("名称自主申报", "食品经营许可变更"), MoreApps.rows(thirdList));

        MoreApps.click(thirdList, "名称自主申报", R.id.ll_item);
        Intent business = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), business.getComponent().getClassName());
        assertEquals("04", business.getStringExtra("busiType"));
    }

    /**
     * Reads the private text field of each row's avatar view by reflection, in adapter order.
     */
    private static List<String> avatars(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View avatar = MoreApps.row(list, i).findViewById(R.id.item_avatar);
            out.add(ReflectionHelpers.getField(avatar, "text"));
        }
        return out;
    }

    /**
     * A leaf gets the name 事项 followed by its code, so leaf("3001", "y") is named 事项3001 and has
     * no children.
     */
    static StandInServer.App leaf(String code, String sign) {
        StandInServer.App a = new StandInServer.App();
        a.applicationCode = code;
        a.applicationName = "事项" + code;
        a.appSign = sign;
        return a;
    }

    /**
     * With no children passed, childrens stays null rather than an empty list; with children, they
     * are copied into a new list.
     */
    static StandInServer.App group(String code, String name, String sign, StandInServer.App... children) {
        StandInServer.App g = leaf(code, sign);
        g.applicationName = name;
        g.childrens = children.length == 0 ? null : new ArrayList<>(Arrays.asList(children));
        return g;
    }
}
