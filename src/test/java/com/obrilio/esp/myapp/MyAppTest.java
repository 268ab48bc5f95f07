/*
 * Tests the two-tab catalogue, started over home. Each group row holds its own nested RecyclerView
 * grid, which is read by passing that inner list back into MoreApps. Selecting the second tab
 * reloads the same outer list.
 */
package com.obrilio.esp.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentador.qcdzhapp.web.view.WebViewActivity;
import com.google.android.material.tabs.TabLayout;
import com.obrilio.esp.AppDriver;
import com.obrilio.esp.R;
import com.obrilio.esp.main.MainActivityEsp;
import com.obrilio.esp.myapp.view.MyAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The two-tab app catalogue. Nothing in the app opens it, so it is started over home as Android would start it. */
@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    /**
     * Covers both tabs' group lists, the three-column nested grids and a cell that opens its
     * business page.
     */
    @Test
    public void tabsListOftenAndAllGroupsInThreeColumnGridsAndACellOpensItsBusiness() {
        AppDriver driver = new AppDriver();
        MainActivityEsp home = MoreApps.home(driver, "zhangsan");
        // driver.start launches the catalogue from home's context and returns the new activity.
        MyAppActivity catalogue = (MyAppActivity) driver.start(new Intent(home, MyAppActivity.class));
        RecyclerView groups = catalogue.findViewById(R.id.recyclerview);
        // 高频服务事项 (type=1): groups holding often-used or pinned items only
        assertTrue(AppDriver.waitFor(() -> MoreApps.rows(groups).size() == 3));
        assertEquals(Arrays.asList("企业开办", "食品经营", "其他服务"), MoreApps.rows(groups));
        // The inner list inside the first group row holds that group's items.
        RecyclerView first = MoreApps.row(groups, 0).findViewById(R.id.recyclerview);
        assertEquals(3, ((GridLayoutManager) first.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("企业登记服务", "设立登记", "变更登记"), MoreApps.rows(first));

        TabLayout tabs = catalogue.findViewById(R.id.mytab);
        // Selecting the second tab replaces the rows of the same outer list instead of showing a
        // second list.
        tabs.getTabAt(1).select();
        // 全部服务事项 (type=0): every group with all its items, the third level included
        assertTrue(AppDriver.waitFor(() -> MoreApps.rows(groups).size() == 4));
        assertEquals(Arrays.asList("企业开办", "食品经营", "其他服务", "市场监管"), MoreApps.rows(groups));
        RecyclerView market = MoreApps.row(groups, 3).findViewById(R.id.recyclerview);
        // 市场监管 shows 9 items. These include third-level items such as 名称自主申报, which the more
        // screen only shows inside 许可审批.
        assertEquals(9, MoreApps.rows(market).size());

        MoreApps.click(market, "名称自主申报", R.id.rl_item);
        Intent business = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), business.getComponent().getClassName());
        assertEquals("04", business.getStringExtra("busiType"));
    }
}
