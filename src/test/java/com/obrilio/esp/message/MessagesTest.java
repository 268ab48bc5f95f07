/*
 * Tests the message screens opened from home's message icon against the server's message list,
 * which the tests change under the state's lock. The list fetches fifteen rows a page: one test
 * adds twenty messages so the user has 23, sees 15, then 23 after a load-more, and then a toast
 * when nothing is left. Opening a row shows the detail and marks the message read on the server,
 * and the list icon and home's unread badge follow. Deleting asks first. A confirmed delete sets
 * the server state to "D" and empties the list; when the server no longer has the message, the
 * delete fails and the detail stays open. message(id) reads a record straight from the server list
 * for these checks.
 */
package com.obrilio.esp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrilio.esp.AppDriver;
import com.obrilio.esp.R;
import com.obrilio.esp.message.view.MessageDetailActivity;
import com.obrilio.esp.message.view.MessageListActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Messages from home's message icon: the paged list, the detail that marks a message read, and delete. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void listLoadsFifteenAPageUntilNoMoreAndMarksUnread() {
        // zhangsan has 3 seeded messages (m1, m3 unread); 20 more, every other one unread: 23
        StandInServer.State state = AppDriver.server().getState();
        // The server reads this list on its own thread, so the seeding holds the lock.
        synchronized (state) {
            // Days 10 to 29 give 20 messages with ids n10 to n29, all sent before the seeded ones,
            // so the seeded three stay on top when the list is sorted newest first.
            for (int day = 10; day < 30; day++) {
                StandInServer.Message m = new StandInServer.Message();
                m.id = "n" + day;
                m.username = "zhangsan";
                m.title = "办理进度通知" + day;
                m.content = "第" + day + "号通知";
                m.sendTime = "2024-04-" + day + " 08:00:00";
                // Even days are unread ("N"): 10, 12, … 28, ten in all.
                m.umState = day % 2 == 0 ? "N" : "Y";
                state.messages.add(m);
            }
        }
        AppDriver.saveLogin("zhangsan");
        MessageListActivity list = openList(driver.launch());
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // 15 rows is one page, though the user has 23 messages.
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 15));
        // The idle lets the RecyclerView bind its rows, because findViewHolderForAdapterPosition
        // gives null for a row that is not bound.
        AppDriver.idle(1000);
        // newest first: m3 (unread), m1 (unread), m2 (read)
        assertEquals("食品经营许可补正通知", rowText(rows, 0, R.id.tv_name));
        assertEquals("2024-05-21 15:30:00", rowText(rows, 0, R.id.tv_time));
        assertEquals(R.drawable.esp_msg_unread, rowIcon(rows, 1));
        assertEquals(R.drawable.esp_msg_read, rowIcon(rows, 2));

        SmartRefreshLayout refresh = list.findViewById(R.id.refrehLayout);
        // The second page holds the remaining 8: 15 + 8 = 23.
        refresh.autoLoadMore();
        AppDriver.idle(1000);
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 23));
        AppDriver.idle(1000);
        // A third load-more gets nothing: the count stays at 23 and a toast says so.
        refresh.autoLoadMore();
        AppDriver.idle(1000);
        assertTrue(AppDriver.waitFor(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(23, rows.getAdapter().getItemCount());
    }

    @Test
    public void detailMarksReadAndDeleteAsksFirst() {
        // lisi, the second user, has one message: m4, unread
        AppDriver.saveLogin("lisi");
        Activity main = driver.launch();
        TextView badge = main.findViewById(R.id.tv_top_msg_num);
        AppDriver.idle(500);
        // The badge shows the user's unread count, here 1. The wait also needs it to be visible.
        assertTrue(AppDriver.waitFor(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE));

        MessageListActivity list = openList(main);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 1));
        AppDriver.idle(1000);
        assertEquals(R.drawable.esp_msg_unread, rowIcon(rows, 0));

        AppDriver.click(rows.findViewHolderForAdapterPosition(0).itemView);
        Activity detail = driver.follow();
        assertTrue(detail instanceof MessageDetailActivity);
        assertEquals("欢迎使用", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2024-05-02 08:00:00", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("欢迎使用企业服务平台，请先完成实名认证。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // Opening the detail marks the message read on the server, asynchronously, hence the poll.
        assertTrue(AppDriver.waitFor(() -> "Y".equals(message("m4").umState)));

        // back on the list the message shows as read; back on home the badge is gone
        driver.back(list);
        AppDriver.idle(1000);
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 1));
        AppDriver.idle(1000);
        assertEquals(R.drawable.esp_msg_read, rowIcon(rows, 0));
        // The list is closed by hand so that back lands on the main screen, whose badge must then
        // hide once nothing is unread.
        list.finish();
        driver.back(main);
        AppDriver.idle(500);
        assertTrue(AppDriver.waitFor(() -> badge.getVisibility() == View.GONE));

        // delete asks first; cancel keeps the message
        AppDriver.click(main.findViewById(R.id.iv_top_msg));
        // A fresh list activity: rows2 belongs to it, since the earlier rows belong to the
        // finished list.
        list = (MessageListActivity) driver.follow();
        RecyclerView rows2 = list.findViewById(R.id.recyclerview);
        AppDriver.idle(1000);
        assertTrue(AppDriver.waitFor(() -> rows2.getAdapter().getItemCount() == 1));
        AppDriver.idle(1000);
        AppDriver.click(rows2.findViewHolderForAdapterPosition(0).itemView);
        detail = driver.follow();
        AppDriver.click(detail.findViewById(R.id.comm_top_right_img));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除该消息吗？", ((TextView) ask.findViewById(R.id.comm_dialog_content)).getText().toString());
        // Cancel leaves the detail open and the message untouched on the server.
        AppDriver.click(ask.findViewById(R.id.comm_dialog_cancel));
        AppDriver.settle();
        assertFalse(detail.isFinishing());
        assertEquals("Y", message("m4").umState);

        AppDriver.click(detail.findViewById(R.id.comm_top_right_img));
        // Confirming deletes on the server, finishes the detail and toasts.
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok));
        Activity shown = detail;
        assertTrue(AppDriver.waitFor(shown::isFinishing));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // A deleted message keeps its record with state "D", so message("m4") still finds it.
        assertEquals("D", message("m4").umState);

        // the list reloads without it: nothing left
        driver.back(list);
        AppDriver.idle(1000);
        // The only message is deleted, so the reload returns nothing and toasts, and the adapter
        // ends empty.
        assertTrue(AppDriver.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, rows2.getAdapter().getItemCount());
    }

    /** The message is gone on the server meanwhile: the delete fails, the spinner goes and the screen says so. */
    @Test
    public void aRefusedDeleteHidesTheSpinnerAndSaysSo() {
        AppDriver.saveLogin("lisi");
        MessageListActivity list = openList(driver.launch());
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 1));
        AppDriver.idle(1000);
        AppDriver.click(rows.findViewHolderForAdapterPosition(0).itemView);
        Activity detail = driver.follow();
        AppDriver.settle();
        // Removing the record after the detail has opened makes the server refuse the delete that
        // follows.
        StandInServer.State state = AppDriver.server().getState();
        synchronized (state) {
            state.messages.remove(message("m4"));
        }

        AppDriver.click(detail.findViewById(R.id.comm_top_right_img));
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok));
        // After OK, the latest dialog is the loading dialog, told apart from the confirm dialog by
        // its message view.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress.findViewById(R.id.comm_loading_msg)); // the loading dialog
        assertTrue(AppDriver.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast())));
        // On failure the loading dialog is dismissed and the detail stays open.
        assertFalse(progress.isShowing());
        assertFalse(detail.isFinishing());
    }

    private MessageListActivity openList(Activity main) {
        // Clicks home's message icon; follow() then takes the list activity it started.
        AppDriver.click(main.findViewById(R.id.iv_top_msg));
        Activity list = driver.follow();
        assertTrue(list instanceof MessageListActivity);
        // the list refreshes itself when shown (pull-down)
        AppDriver.idle(1000);
        return (MessageListActivity) list;
    }

    private static String rowText(RecyclerView rows, int position, int id) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static int rowIcon(RecyclerView rows, int position) {
        ImageView icon = rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_read);
        // The resource id the icon's drawable was made from, compared with the read and unread
        // drawables.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the server's own record object, or null if the id is absent. Callers read umState at
     * once, so an absent id makes that read throw.
     */
    private static StandInServer.Message message(String id) {
        StandInServer.State state = AppDriver.server().getState();
        synchronized (state) {
            for (StandInServer.Message m : state.messages) {
                if (m.id.equals(id)) {
                    return m;
                }
            }
        }
        return null;
    }
}
