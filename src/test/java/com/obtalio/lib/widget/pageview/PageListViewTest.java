/*
 * Drives PageListView with a plain ArrayAdapter in a Robolectric activity. It counts each call of
 * the last-item-visible listener and reads the loading footer's spinner and label after each
 * setState. Layout passes run by hand at a fixed 480 by 800 size, so whether the last row shows
 * depends only on the row count and the selection.
 */
package com.obtalio.lib.widget.pageview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageListViewTest {

    private PageListView list;
    private ArrayAdapter<String> rows;
    /**
     * Incremented by the listener set in setUp.
     */
    private int calls;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PageListView(activity);
        list.setOnLastItemVisibleListener(() -> calls++);
        activity.setContentView(list);
        rows = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(rows);
    }

    @Test
    public void lastRowShownCallsOncePerRowCount() {
        addRows(3);
        layout();
        // A second layout with the same three rows must not call again.
        layout();
        assertEquals(1, calls);

        addRows(2);
        // Adding rows makes a new last row, and showing it calls once more.
        layout();
        assertEquals(2, calls);
    }

    @Test
    public void lastRowOutOfSightDoesNotCallUntilScrolledTo() {
        // Sixty rows overflow the 800 pixel height, so the last row is off screen.
        addRows(60);
        layout();
        assertEquals(0, calls);

        list.setSelection(59);
        layout();
        assertEquals(1, calls);
    }

    @Test
    public void emptyListDoesNotCall() {
        layout();
        assertEquals(0, calls);
    }

    @Test
    public void theEndStopsTheCallsAndSaysSo() {
        // TheEnd blocks calls even though all three rows fit.
        list.setState(LoadingFooter.State.TheEnd);
        addRows(3);
        layout();
        assertEquals(0, calls);
        // Each footer state sets the label text; of the states tested, only Loading shows the
        // spinner.
        assertFooter(View.GONE, "没有更多了");
    }

    @Test
    public void loadingFooterSpins() {
        list.setState(LoadingFooter.State.Loading);
        assertFooter(View.VISIBLE, "加载中...");
    }

    @Test
    public void networkErrorFooterSaysSo() {
        list.setState(LoadingFooter.State.NetWorkError);
        assertFooter(View.GONE, "网络错误");
    }

    @Test
    public void idleFooterShowsNothing() {
        list.setState(LoadingFooter.State.Loading);
        list.setState(LoadingFooter.State.Idle);
        // Idle hides both the spinner and the label.
        assertEquals(View.GONE, list.mFooter.getChildAt(0).getVisibility());
        assertEquals(View.GONE, list.mFooter.getChildAt(1).getVisibility());
    }

    private void assertFooter(int spinner, String text) {
        // Child 0 of the footer is the spinner and child 1 is the label.
        assertEquals(spinner, list.mFooter.getChildAt(0).getVisibility());
        TextView label = (TextView) list.mFooter.getChildAt(1);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(text, label.getText().toString());
    }

    private void addRows(int n) {
        for (int i = 0; i < n; i++) {
            rows.add("row " + rows.getCount());
        }
    }

    private void layout() {
        // requestLayout marks the list dirty, so the following measure is not skipped when the
        // size is unchanged.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
