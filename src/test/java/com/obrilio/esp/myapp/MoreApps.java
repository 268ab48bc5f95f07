package com.obrilio.esp.myapp;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.obrilio.esp.AppDriver;
import com.obrilio.esp.R;
import com.obrilio.esp.main.MainActivityEsp;
import com.obrilio.esp.myapp.view.MoreAppActivity;

import java.util.ArrayList;
import java.util.List;

/** What the service-item tests share: reaching the more-apps screen, reading and touching list rows, dragging a cell. */
final class MoreApps {

    private MoreApps() {
    }

    /** From the launcher (saved login of the user) to home, then home's "更多" cell: the more-apps screen. */
    static MoreAppActivity open(AppDriver driver, String username) {
        return more(driver, home(driver, username));
    }

    /** From the launcher with the user's saved login to home, once home shows its service items. */
    static MainActivityEsp home(AppDriver driver, String username) {
        AppDriver.saveLogin(username);
        Activity main = driver.launch();
        if (!(main instanceof MainActivityEsp)) {
            throw new AssertionError("the start ended on " + main);
        }
        RecyclerView homeGrid = main.findViewById(R.id.tab_recyclerview);
        if (!AppDriver.waitFor(() -> rows(homeGrid).size() > 1)) {
            throw new AssertionError("home shows no service items: " + rows(homeGrid));
        }
        return (MainActivityEsp) main;
    }

    /** Home's "更多" cell: the more-apps screen. */
    static MoreAppActivity more(AppDriver driver, MainActivityEsp main) {
        click(main.findViewById(R.id.tab_recyclerview), "更多", R.id.rl_item);
        Activity more = driver.follow();
        if (!(more instanceof MoreAppActivity)) {
            throw new AssertionError("更多 opened " + more);
        }
        return (MoreAppActivity) more;
    }

    /** Lets the list lay out, then gives the first text of each row in adapter order. */
    static List<String> rows(RecyclerView list) {
        AppDriver.idle(20);
        List<String> out = new ArrayList<>();
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            View row = find(list, i);
            List<String> texts = row == null ? new ArrayList<>() : AppDriver.texts(row);
            out.add(texts.isEmpty() ? "" : texts.get(0));
        }
        return out;
    }

    /** The laid-out row at an adapter position. */
    static View row(RecyclerView list, int position) {
        AppDriver.idle(20);
        View row = find(list, position);
        if (row == null) {
            throw new AssertionError("no row at " + position + " of " + rows(list));
        }
        return row;
    }

    /** The row at a position, scrolled into the list's view when it is off screen. */
    private static View find(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row == null) {
            list.scrollToPosition(position);
            AppDriver.idle(20);
            row = list.getLayoutManager().findViewByPosition(position);
        }
        return row;
    }

    /** Clicks the view with the given id in the row whose first text is the given one. */
    static void click(RecyclerView list, String rowText, int viewId) {
        int position = rows(list).indexOf(rowText);
        if (position < 0) {
            throw new AssertionError("no row " + rowText + " in " + rows(list));
        }
        View row = row(list, position);
        View target = row.getId() == viewId ? row : row.findViewById(viewId);
        AppDriver.click(target);
    }

    /** A finger holds a grid cell until the long press, then drags it over another cell and lets go. */
    static void longPressDrag(RecyclerView grid, int from, int to) {
        View a = row(grid, from);
        View b = row(grid, to);
        float x0 = a.getLeft() + a.getWidth() / 2f;
        float y0 = a.getTop() + a.getHeight() / 2f;
        // just past the target's near edge, as ItemTouchHelper needs to pick it as the drop target
        float dx = b.getLeft() - a.getLeft() + Math.signum(b.getLeft() - a.getLeft()) * a.getWidth() / 4f;
        float dy = b.getTop() - a.getTop() + Math.signum(b.getTop() - a.getTop()) * a.getHeight() / 4f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        AppDriver.idle(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x0 + dx / 2, y0 + dy / 2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, t + 16, MotionEvent.ACTION_MOVE, x0 + dx, y0 + dy, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, t + 32, MotionEvent.ACTION_UP, x0 + dx, y0 + dy, 0));
        AppDriver.idle(1000);
    }
}
