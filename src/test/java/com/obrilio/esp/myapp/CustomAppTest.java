package com.obrilio.esp.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.obrilio.esp.AppDriver;
import com.obrilio.esp.EspApp;
import com.obrilio.esp.R;
import com.obrilio.esp.main.MainActivityEsp;
import com.obrilio.esp.myapp.view.CustomAppActivity;
import com.obrilio.esp.myapp.view.MoreAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.StandInServer;

/** Editing "my service items": reorder by long-press drag, remove, add, submit with 完成. */
@RunWith(RobolectricTestRunner.class)
public class CustomAppTest {

    /**
     * Walks one full edit. The grid starts with four items and the candidates with 13. A drag, a
     * removal and nine additions bring the grid to its limit of 12. After submitting, the server's
     * stored list, the more screen and home all show the same order.
     */
    @Test
    public void reorderRemoveAddAndSubmitShowTheNewOrderOnMoreAndHome() {
        AppDriver driver = new AppDriver();
        MainActivityEsp home = MoreApps.home(driver, "zhangsan");
        MoreAppActivity more = MoreApps.more(driver, home);
        CustomAppActivity edit = openEditor(driver, more);
        RecyclerView grid = edit.findViewById(R.id.tab_recyclerview);
        RecyclerView candidates = edit.findViewById(R.id.list_recyclerview);
        // The two lists are filled by separate replies, so the test waits until both counts match
        // before it reads either list.
        assertTrue(AppDriver.waitFor(() -> MoreApps.rows(grid).size() == 4 && MoreApps.rows(candidates).size() == 13));
        assertEquals(Arrays.asList("设立登记", "变更登记", "食品经营许可新办", "政务咨询"), MoreApps.rows(grid));
        // the candidates are the "y" items not in the grid
        assertFalse(MoreApps.rows(candidates).contains("设立登记"));
        assertFalse(MoreApps.rows(candidates).contains("股权出质登记"));

        // A drag from position 0 to position 2 lifts 设立登记 out and drops it at index 2, so the two
        // items that were behind it each move up one place.
        MoreApps.longPressDrag(grid, 0, 2);
        assertEquals(Arrays.asList("变更登记", "食品经营许可新办", "设立登记", "政务咨询"), MoreApps.rows(grid));

        // removing is offered while more than 3 remain: the removed item heads the candidates
        MoreApps.click(grid, "政务咨询", R.id.img_del);
        assertEquals(Arrays.asList("变更登记", "食品经营许可新办", "设立登记"), MoreApps.rows(grid));
        assertEquals("政务咨询", MoreApps.rows(candidates).get(0));
        for (int i = 0; i < 3; i++) {
            // With three items left, every row's delete icon is hidden, so the grid cannot drop
            // below three.
            assertEquals(View.GONE, MoreApps.row(grid, i).findViewById(R.id.img_del).getVisibility());
        }

        // adding fills the grid up to 12; a 13th is refused with the code's toast
        List<String> added = new ArrayList<>();
        // Each pass takes whatever item heads the candidates at that moment, so 3 kept items plus
        // 9 additions make 12. The list records the names in the order they were added.
        for (int i = 0; i < 9; i++) {
            added.add(MoreApps.rows(candidates).get(0));
            MoreApps.click(candidates, added.get(i), R.id.img_add);
        }
        assertEquals(12, MoreApps.rows(grid).size());
        // The refused item must still head the candidates afterwards, which shows that the refusal
        // left both lists untouched.
        String thirteenth = MoreApps.rows(candidates).get(0);
        MoreApps.click(candidates, thirteenth, R.id.img_add);
        assertEquals("我的服务事项最多可以添加12个", ShadowToast.getTextOfLatestToast());
        assertEquals(12, MoreApps.rows(grid).size());
        assertEquals(thirteenth, MoreApps.rows(candidates).get(0));
        List<String> order = MoreApps.rows(grid);
        // The added items sit at positions 3 to 11, after the three kept items and in the order
        // they were added.
        assertEquals(added, order.subList(3, 12));

        // The title bar's right-hand text is the 完成 button that submits the grid.
        AppDriver.click(edit.findViewById(R.id.comm_top_right_txt));
        assertTrue(AppDriver.waitFor(edit::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        StandInServer.State state = AppDriver.server().getState();
        synchronized (state) {
            List<String> names = new ArrayList<>();
            // The server stores item codes, not names, so each code is mapped back through
            // state.app before it is compared with the on-screen order.
            for (String code : state.user("zhangsan").customApps) {
                names.add(state.app(code).applicationName);
            }
            assertEquals(order, names);
        }

        // back on 服务事项, then on home: both show the new order
        driver.back(more);
        RecyclerView moreGrid = more.findViewById(R.id.tab_recyclerview);
        assertTrue(AppDriver.waitFor(() -> MoreApps.rows(moreGrid).equals(order)));
        driver.back(home);
        RecyclerView homeGrid = home.findViewById(R.id.tab_recyclerview);
        // Home shows only the first seven items of the new order, followed by its own 更多 cell,
        // which makes eight cells.
        List<String> homeOrder = new ArrayList<>(order.subList(0, 7));
        homeOrder.add("更多");
        assertTrue(AppDriver.waitFor(() -> MoreApps.rows(homeGrid).equals(homeOrder)));
        // The app-wide custom-menu flag must read false once home shows the new order.
        assertFalse(EspApp.getMyApplication().getChangeCustomMenu());
    }

    /** The server refuses the list (an item was withdrawn meanwhile): the editor says so, stays open, nothing changes. */
    @Test
    public void aRefusedSubmitKeepsTheEditorOpen() {
        AppDriver driver = new AppDriver();
        CustomAppActivity edit = openEditor(driver, MoreApps.open(driver, "zhangsan"));
        RecyclerView grid = edit.findViewById(R.id.tab_recyclerview);
        assertTrue(AppDriver.waitFor(() -> MoreApps.rows(grid).size() == 4));
        // The item is withdrawn only after the grid has loaded, so the editor still holds code
        // 1001 and submits it.
        StandInServer.State state = AppDriver.server().getState();
        synchronized (state) {
            // Code 1001 is removed from the children of the third top-level group.
            state.apps.get(2).childrens.removeIf(a -> a.applicationCode.equals("1001"));
        }
        AppDriver.click(edit.findViewById(R.id.comm_top_right_txt));
        assertTrue(AppDriver.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(edit.isFinishing());
        assertFalse(EspApp.getMyApplication().getChangeCustomMenu());
        synchronized (state) {
            // Null means the user still has no stored list, so the refused submit saved nothing.
            assertNull(state.user("zhangsan").customApps);
        }
    }

    /** The two replies may come in either order: with the candidates first, they still leave out the grid's items. */
    @Test
    public void candidatesArrivingBeforeTheGridLeaveOutTheGridsItems() {
        AppDriver driver = new AppDriver();
        MoreAppActivity more = MoreApps.open(driver, "zhangsan");
        // Settling first lets the more screen finish its own loads, so the interceptor installed
        // next only affects the editor's requests.
        AppDriver.settle();
        // the network holds the grid's reply until the candidates are on screen
        CountDownLatch candidatesShown = new CountDownLatch(1);
        // The interceptor is added to OkGo's shared client. It blocks the thread of the
        // getOftenApps call on the latch for up to 10 seconds. An interrupt is rethrown as
        // InterruptedIOException because an interceptor may only throw IOException.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("/getOftenApps")) {
                try {
                    candidatesShown.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
            return chain.proceed(chain.request());
        }).build());
        CustomAppActivity edit = openEditor(driver, more);
        RecyclerView grid = edit.findViewById(R.id.tab_recyclerview);
        RecyclerView candidates = edit.findViewById(R.id.list_recyclerview);
        // At this point the grid is still empty, so all 17 "y" items are offered as candidates.
        assertTrue(AppDriver.waitFor(() -> MoreApps.rows(candidates).size() == 17));
        assertEquals(0, MoreApps.rows(grid).size());
        // Releasing the latch lets the held grid reply through.
        candidatesShown.countDown();
        assertTrue(AppDriver.waitFor(() -> MoreApps.rows(grid).size() == 4));
        // Once the grid arrives, its 4 items are taken out of the candidates: 17 − 4 = 13.
        assertEquals(13, MoreApps.rows(candidates).size());
        assertFalse(MoreApps.rows(candidates).contains("设立登记"));
        assertFalse(MoreApps.rows(candidates).contains("政务咨询"));
    }

    /**
     * follow returns the activity that the click started; the cast fails if any other screen
     * opened.
     */
    private static CustomAppActivity openEditor(AppDriver driver, MoreAppActivity more) {
        AppDriver.click(more.findViewById(R.id.img_add));
        return (CustomAppActivity) driver.follow();
    }
}
