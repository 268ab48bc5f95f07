/*
 * Tests the search screen opened from the more-apps screen's search bar. The test types into the
 * search field and triggers a search either with the search button or with the keyboard's search
 * action. It then reads the result list through MoreApps. The new search's own results show each
 * search replacing the list. After a search empties it, a tap on a captured row does nothing. A
 * tap on a result row starts the business page.
 */
package com.obrilio.esp.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.qcdzhapp.web.view.WebViewActivity;
import com.obrilio.esp.AppDriver;
import com.obrilio.esp.R;
import com.obrilio.esp.myapp.view.MoreAppActivity;
import com.obrilio.esp.myapp.view.MoreAppSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Searching service items from the more-apps screen's search bar. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppSearchTest {

    /**
     * One test covers, in order: the full list shown on open, two searches with their sort order,
     * a search that returns nothing, and a tap on a result.
     */
    @Test
    public void searchByButtonAndKeyboardSortsBySeqNumAndANewSearchReplacesTheList() {
        AppDriver driver = new AppDriver();
        MoreAppActivity more = MoreApps.open(driver, "zhangsan");
        AppDriver.click(more.findViewById(R.id.ll_search));
        Activity search = driver.follow();
        assertTrue(search instanceof MoreAppSearchActivity);
        RecyclerView list = search.findViewById(R.id.list_recyclerview);
        EditText field = search.findViewById(R.id.et_searcch);
        // on open: every "y" item (股权出质登记 is "n")
        assertTrue(AppDriver.waitFor(() -> MoreApps.rows(list).size() == 17));

        // The padded keyword still finds the four items whose names contain 许可.
        field.setText(" 许可 ");
        AppDriver.click(search.findViewById(R.id.btn_search));
        // by seqNum as a number: 1, 2, 3, 10
        assertTrue(AppDriver.waitFor(() -> MoreApps.rows(list).size() == 4));
        assertEquals(Arrays.asList("食品经营许可新办", "食品经营许可变更", "工业产品生产许可", "食品经营许可延续"), MoreApps.rows(list));

        field.setText("登记");
        // Calling onEditorAction with IME_ACTION_SEARCH stands for pressing the keyboard's search
        // key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppDriver.waitFor(() -> MoreApps.rows(list).size() == 6));
        assertEquals(Arrays.asList("企业登记服务", "设立登记", "小餐饮登记", "变更登记", "注销登记", "个体户开业登记"), MoreApps.rows(list));

        // a tap that reaches a row of the earlier result once a new search has emptied the list does nothing
        View lastRow = MoreApps.row(list, 5).findViewById(R.id.ll_item);
        field.setText("不存在的事项");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The test waits on the adapter count itself, because an empty result has no rows to read.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 0));
        lastRow.performClick();
        // No activity was queued, so the stale tap opened no business page.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertEquals(Collections.emptyList(), MoreApps.rows(list));

        field.setText("个体户");
        AppDriver.click(search.findViewById(R.id.btn_search));
        assertTrue(AppDriver.waitFor(() -> MoreApps.rows(list).size() == 1));
        MoreApps.click(list, "个体户开业登记", R.id.ll_item);
        Intent business = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), business.getComponent().getClassName());
        // The business type reaches WebViewActivity as the busiType string extra.
        assertEquals("05", business.getStringExtra("busiType"));
    }
}
