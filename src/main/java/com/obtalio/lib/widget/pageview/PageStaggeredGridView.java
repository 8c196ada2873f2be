package com.obtalio.lib.widget.pageview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A two-column paged grid built on PageListView. Each list row holds two adapter items side by
 * side; header views span the full width and the LoadingFooter is the last row.
 * <p>
 * Positions are counted the way callers expect from a grid: headers first, then one position per
 * item. getAdapter().getItem(position) returns null for a header and the item otherwise, and the
 * item click listener receives that same position.
 */
public class PageStaggeredGridView extends PageListView {

    private final ArrayList<View> mHeaders = new ArrayList<>();
    private ListAdapter mItems;
    private OnItemClickListener mOnItemClickListener;
    private DataSetObserver mItemsObserver;
    private boolean mItemsObserverRegistered;

    public PageStaggeredGridView(Context context) {
        this(context, null);
    }

    public PageStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The footer becomes the last row of the grid's own adapter instead.
        removeFooterView(mFooter);
        setDivider(null);
    }

    @Override
    public void addHeaderView(View v) {
        mHeaders.add(v);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // The list itself reports clicks on header rows only; item cells call the listener directly.
        mOnItemClickListener = listener;
        super.setOnItemClickListener(listener);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mItems != null && mItemsObserverRegistered) {
            mItems.unregisterDataSetObserver(mItemsObserver);
            mItemsObserverRegistered = false;
        }
        mItems = adapter;
        final Rows rows = new Rows();
        mItemsObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                rows.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                rows.notifyDataSetInvalidated();
            }
        };
        adapter.registerDataSetObserver(mItemsObserver);
        mItemsObserverRegistered = true;
        super.setAdapter(rows);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mItems != null && !mItemsObserverRegistered) {
            mItems.registerDataSetObserver(mItemsObserver);
            mItemsObserverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mItems != null && mItemsObserverRegistered) {
            mItems.unregisterDataSetObserver(mItemsObserver);
            mItemsObserverRegistered = false;
        }
    }

    @Override
    boolean hasPageItems() {
        return mItems != null && mItems.getCount() > 0;
    }

    private class Rows extends BaseAdapter {

        private int pairCount() {
            return (mItems.getCount() + 1) / 2;
        }

        @Override
        public int getCount() {
            return mHeaders.size() + pairCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            int index = position - mHeaders.size();
            return index >= 0 && index < mItems.getCount() ? mItems.getItem(index) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Rows are never recycled: headers and the footer are fixed views, item rows are rebuilt.
            return ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < mHeaders.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < mHeaders.size()) {
                return mHeaders.get(position);
            }
            int row = position - mHeaders.size();
            if (row == pairCount()) {
                return mFooter;
            }
            LinearLayout line = new LinearLayout(getContext());
            for (int i = row * 2; i < row * 2 + 2; i++) {
                View cell;
                if (i < mItems.getCount()) {
                    cell = mItems.getView(i, null, line);
                    if (mOnItemClickListener != null) {
                        final int itemPosition = mHeaders.size() + i;
                        cell.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mOnItemClickListener.onItemClick(PageStaggeredGridView.this, v, itemPosition, itemPosition);
                            }
                        });
                    }
                } else {
                    cell = new View(getContext());
                }
                line.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            return line;
        }
    }
}
