/*
 * Shows a dialog with a grid of StatsAttrVModel items, three per row, built through
 * SearchContentAdapter from the list given to the constructor. onCreate inflates the layout and
 * then builds the grid. A tap on any item is forwarded to the listener supplied at construction.
 */
package com.alritro.lvyoumall.ui.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.StatsAttrVModel;
import com.alritro.lvyoumall.ui.adapter.SearchContentAdapter;

import java.util.ArrayList;

public class SearchDialog extends Dialog {
    private Context mContext;
    private OnSearchDialogClickListener mOnSearchDialogClickListener;
    private ArrayList<StatsAttrVModel> mList;

    public SearchDialog(Context context, ArrayList<StatsAttrVModel> list, OnSearchDialogClickListener listener) {
        super(context, R.style.ShareDialog1);
        mContext = context;
        mList = list;
        mOnSearchDialogClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_search);
        init();
    }

    private void init() {
        initContent();
    }

    private void initContent() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.layout_dialog_search_content_rv);
        rv.setHasFixedSize(true);
        // The grid lays out the adapter's items in three columns, filling each row left to right
        // in the order the adapter supplies them.
        GridLayoutManager gm = new GridLayoutManager(mContext, 3);
        rv.setLayoutManager(gm);
        SearchContentAdapter adapter = new SearchContentAdapter(mContext, mList);
        adapter.setOnSearchContentItemClickListener(new SearchContentAdapter.OnSearchContentItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Only the tapped view reaches the caller; the position is dropped, so the caller
                // must tell which item was chosen from the view alone.
                mOnSearchDialogClickListener.onDialogClicked(v);
            }
        });
        rv.setAdapter(adapter);
    }

    public interface OnSearchDialogClickListener {
        void onDialogClicked(View v);
    }
}
