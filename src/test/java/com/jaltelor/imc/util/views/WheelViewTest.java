/*
 * Checks WheelView's current-item rules with a minimal adapter of numbered TextViews. A wheel of
 * 24 items with 7 visible starts at item 5, and a changing listener records each old>new pair
 * while swapping in a fresh adapter, as the date and time dialogs do. Setting the same item twice
 * reports only once, the current item keeps its value across the adapter swap, and an index past
 * the end is clamped to the last item, 23.
 */
package com.jaltelor.imc.util.views;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.util.views.wheel.WheelView;
import com.jaltelor.imc.util.views.wheel.WheelViewAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The picker wheel's rules that the date and time dialogs rely on. */
public class WheelViewTest extends AppTest {

    /**
     * Each call to getItem builds a new TextView showing its index and ignores convertView. The
     * observer methods do nothing, so the wheel learns of new data only through setViewAdapter.
     */
    private static WheelViewAdapter adapter(final int count) {
        return new WheelViewAdapter() {
            @Override public int getItemsCount() { return count; }
            @Override public View getItem(int index, View convertView, ViewGroup parent) {
                TextView tv = new TextView(parent.getContext());
                tv.setText(String.valueOf(index));
                return tv;
            }
            @Override public View getEmptyItem(View convertView, ViewGroup parent) { return null; }
            @Override public void registerDataSetObserver(DataSetObserver observer) { }
            @Override public void unregisterDataSetObserver(DataSetObserver observer) { }
        };
    }

    @Test
    public void changesAreReportedAndSurviveANewAdapter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final WheelView wheel = new WheelView(activity, null);
        activity.setContentView(wheel);
        wheel.setViewAdapter(adapter(24));
        wheel.setVisibleItems(7);
        // This is set before the listener is added, so the change is not recorded and the first
        // entry starts from 5.
        wheel.setCurrentItem(5);
        final List<String> changes = new ArrayList<>();
        wheel.addChangingListener((w, oldValue, newValue) -> {
            changes.add(oldValue + ">" + newValue);
            // As the dialogs do: a new adapter on every change.
            w.setViewAdapter(null);
            w.setViewAdapter(adapter(24));
        });

        wheel.setCurrentItem(8);
        // Setting the same item again must not add a second 5>8 entry.
        wheel.setCurrentItem(8);
        assertEquals(8, wheel.getCurrentItem());
        // Past the end it stops at the last row.
        wheel.setCurrentItem(99);
        // 24 items run from 0 to 23, so 99 becomes 23, which is recorded as 8>23.
        assertEquals(23, wheel.getCurrentItem());
        assertEquals(Arrays.asList("5>8", "8>23"), changes);
    }
}
