/*
 * Presents two team lists in one list view: the user's own teams first, then a single title row,
 * then all other teams. getItem and getItemViewType split positions the same way. getView picks a
 * title or team view holder by that type, creating the holder only for a new view and letting it
 * fill the view on every bind.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.alritro.lvyoumall.ui.viewholder.TitleViewHolder;
import com.alritro.lvyoumall.ui.viewholder.ZunlvTeamViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class ZunlvTeamBaseAdapter extends BaseAdapter {
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_MY = 1;
    public static final int TYPE_OTHER = 2;
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private ArrayList<HashMap<String,String>> mMyList;
    private ArrayList<HashMap<String,String>> mOtherList;

    public ZunlvTeamBaseAdapter(Context context, View.OnClickListener onClickListener,
                                ArrayList<HashMap<String,String>> myList, ArrayList<HashMap<String,String>> otherList) {
        super();

        mContext = context;
        mOnClickListener = onClickListener;
        mMyList = myList;
        mOtherList = otherList;
    }

    @Override
    public int getCount() {
        // The extra 1 is the title row, so with 2 own teams and 3 other teams the count is 6.
        return  mMyList.size() + mOtherList.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        if(i < mMyList.size()) {
            return mMyList.get(i);
        } else if(i == mMyList.size()) {
            return "所有团队";
        } else {
            // Skips the own teams and the title row, so with 2 own teams position 4 maps to
            // other-team index 1.
            return mOtherList.get(i- mMyList.size() - 1);
        }
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Three types let the list recycle title views and team views separately, so a reused view
        // always carries the matching holder.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if(position < mMyList.size()) {
            return TYPE_MY;
        } else if(position == mMyList.size()) {
            return TYPE_TITLE;
        } else {
            return TYPE_OTHER;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null) {
            FHBaseAdapter.IUpdatableViewHolder holder;
            // TYPE_MY and TYPE_OTHER share the same holder class.
            if(getItemViewType(i) != TYPE_TITLE) {
                holder = new ZunlvTeamViewHolder(mContext, mOnClickListener);
            } else {
                holder = new TitleViewHolder(mContext, mOnClickListener);
            }
            view = holder.newView();
            view.setTag(holder);
        }
        FHBaseAdapter.IUpdatableViewHolder holder = (FHBaseAdapter.IUpdatableViewHolder)view.getTag();
        holder.updateView(mContext, i, this.getItem(i));
        return view;
    }
}
