/*
 * Checks two list views by showing each in a bare Activity, driving it with synthetic touches and
 * clicks, and recording every listener call as a string. The recorded list is then compared with
 * the expected sequence. For RefreshSwipeMenuListView, a swipe-menu item click reports the adapter
 * position and item index. Its footer loads more only after a full page, and only once until
 * complete(); a pull down from the top refreshes. For BothListView, a pull up at the bottom
 * reports only while BOTH is set, and mIsRefreshable and mIsRefreshableFooter tell which end was
 * pulled.
 */
package com.jaltelor.imc.util.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.util.views.rd.RefreshSwipeMenuListView;
import com.jaltelor.imc.util.views.rd.SwipeMenu;
import com.jaltelor.imc.util.views.rd.SwipeMenuItem;
import com.jaltelor.imc.util.views.rd.SwipeMenuLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The refresh and load-more rules of the list views that the list screens rely on. */
public class RefreshListsTest extends AppTest {

    /**
     * The list fills the window, and idling the main looper runs the layout so the list's children
     * exist for getChildAt.
     */
    private Activity show(ListView list) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(list, new ViewGroup.LayoutParams(-1, -1));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * One gesture at x 50, with events 50 ms apart: down at fromY, moves through the midpoint to
     * toY, then up at toY. E.g. drag(list, 5, 400) passes 202.5 and ends 395 px lower.
     */
    private static void drag(ListView list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void swipeMenuListLoadsMoreOnlyAfterAFullPageAndReportsMenuClicks() {
        Activity context = Robolectric.buildActivity(Activity.class).get();
        final RefreshSwipeMenuListView list = new RefreshSwipeMenuListView(context, null);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        // Each row's menu gets two 60 px items, so item index 1 is the second of them.
        list.setMenuCreator(menu -> {
            for (String title : new String[]{"编辑", "删除"}) {
                SwipeMenuItem item = new SwipeMenuItem(context);
                item.setBackground(new ColorDrawable(Color.RED));
                item.setWidth(60);
                item.setTitle(title);
                menu.addMenuItem(item);
            }
        });
        final List<String> calls = new ArrayList<>();
        list.setOnRefreshListener(new RefreshSwipeMenuListView.OnRefreshListener() {
            @Override public void onRefresh() { calls.add("refresh"); }
            @Override public void onLoadMore() { calls.add("more"); }
        });
        // Records the adapter position and item index, so a tap on row 1's second item gives menu
        // 1 1.
        list.setOnMenuItemClickListener((position, menu, index) -> calls.add("menu " + position + " " + index));
        show(list);

        // The refresh header is row 0, so adapter row 1 is list child 2.
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(2);
        row.getMenuView().getChildAt(1).performClick();
        assertEquals(Arrays.asList("menu 1 1"), calls);

        // A full page (15 asked, 15 came): the footer loads more, once until complete().
        calls.clear();
        // setSize is the page size asked for and setDataCount is how many rows came; equal values
        // mark a full page.
        list.setSize(15);
        list.setDataCount(15);
        // The footer is the list's last child, and its first child is the view whose click asks
        // for more.
        ViewGroup footer = (ViewGroup) list.getChildAt(list.getChildCount() - 1);
        footer.getChildAt(0).performClick();
        // The second click comes while a load is running, so it adds nothing.
        footer.getChildAt(0).performClick();
        assertEquals(Arrays.asList("more"), calls);
        // complete() ends the load, so only the page count decides what the next click does.
        list.complete();
        // A short page (7 of 15): nothing more to load.
        list.setDataCount(7);
        // 7 is fewer than 15, so the click loads nothing and calls stays as it was.
        footer.getChildAt(0).performClick();
        assertEquals(Arrays.asList("more"), calls);

        // Pulling the top down past the header's height refreshes.
        drag(list, 5, 400);
        assertEquals(Arrays.asList("more", "refresh"), calls);
        // The list stays refreshing until complete() is called.
        assertTrue(list.isRefreshing());
        list.complete();
        assertFalse(list.isRefreshing());
    }

    @Test
    public void bothListTellsWhichEndWasPulled() {
        Activity context = Robolectric.buildActivity(Activity.class).get();
        final BothListView list = new BothListView(context, null);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        final List<String> calls = new ArrayList<>();
        // The flags are read at the moment the listener runs, so each entry shows
        // mIsRefreshable/mIsRefreshableFooter for that pull.
        list.setOnRefreshListener(() -> calls.add(list.mIsRefreshable + "/" + list.mIsRefreshableFooter));
        show(list);

        // A pull up at the bottom loads more only while BOTH is set.
        drag(list, 400, 100);
        assertEquals(0, calls.size());
        list.BOTH = true;
        drag(list, 400, 100);
        assertEquals(Arrays.asList("false/true"), calls);
        list.onRefreshComplete();
        // Idling lets any work posted by onRefreshComplete run before the next pull starts.
        shadowOf(Looper.getMainLooper()).idle();

        // A pull down at the top is a refresh: only mIsRefreshable is set.
        drag(list, 10, 300);
        assertEquals(Arrays.asList("false/true", "true/false"), calls);
    }
}
