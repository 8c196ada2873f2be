/*
 * Checks when PageRecyclerView calls its last-item-visible listener. The list uses a linear layout
 * manager and an adapter whose item count is the rows field and whose rows are each 100 pixels
 * high. The view is laid out by hand at 480 by 800 pixels, so eight rows fit on screen.
 */
package com.obtalio.lib.widget.pageview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageRecyclerViewTest {

    private PageRecyclerView list;
    /**
     * Read by getItemCount; each test sets it before layout.
     */
    private int rows;
    private int calls;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PageRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setOnLastItemVisibleListener(() -> calls++);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return rows;
            }
        });
        activity.setContentView(list);
    }

    @Test
    public void lastItemShownWhileIdleCalls() {
        rows = 3;
        // Three rows fit on screen, so the last row is visible in the default idle state.
        layout();
        assertEquals(1, calls);
    }

    @Test
    public void lastItemOutOfSightDoesNotCallUntilScrolledTo() {
        rows = 30;
        layout();
        assertEquals(0, calls);

        // Thirty rows make 3000 pixels, and scrolling that far reaches the end. The call is
        // counted right after scrollBy returns.
        list.scrollBy(0, 30 * 100);
        assertEquals(1, calls);
    }

    @Test
    public void loadingOrEndedListDoesNotCall() {
        rows = 3;
        list.setState(PageRecyclerView.State.LOADING);
        layout();
        // LOADING and END both suppress the call, through a layout and a small scroll alike.
        list.setState(PageRecyclerView.State.END);
        list.scrollBy(0, 10);
        layout();
        assertEquals(0, calls);
    }

    private void layout() {
        // Rows change through a plain field, so the adapter must be told before measuring.
        list.getAdapter().notifyDataSetChanged();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
