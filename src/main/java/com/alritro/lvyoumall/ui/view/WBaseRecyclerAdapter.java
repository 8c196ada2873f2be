/*
 * Inflates mLayoutId for every row and binds by passing the whole list and the position to
 * convert. The base convert only wires click and long click to mOnItemClickListener, which is read
 * when the row is clicked. The list is held by reference. setList and addDatas do not notify
 * RecyclerView, so the caller must call a notify method afterwards.
 */
package com.alritro.lvyoumall.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A RecyclerView adapter over an ArrayList, with one item layout. Subclasses fill a row in
 * convert, calling super so that the row reports clicks to the OnItemClickListener.
 */
public class WBaseRecyclerAdapter<T> extends RecyclerView.Adapter<WBaseRecyclerAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    protected Context mContext;
    private ArrayList<T> mDatas;
    private final int mLayoutId;
    private OnItemClickListener mOnItemClickListener;

    public WBaseRecyclerAdapter(Context context, ArrayList<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public ArrayList<T> getList() {
        return mDatas;
    }

    public void setList(ArrayList<T> datas) {
        mDatas = datas;
    }

    /**
     * Appends to whichever list is currently held, changing the caller's list in place.
     */
    public void addDatas(ArrayList<T> datas) {
        mDatas.addAll(datas);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas, position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void convert(ViewHolder holder, ArrayList<T> data, final int pos) {
        // pos is the position at bind time. If items move without a rebind, clicks report the old
        // index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onLongClick(pos);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Caches row views by id, so rebinding a recycled holder skips findViewById.
         */
        private final SparseArray<View> mViews = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Finds a view of the row by id, once per id.
         */
        public View getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                // A null lookup is stored as well. get returns null for it, so a missing id is
                // searched again on every call.
                mViews.put(id, view);
            }
            return view;
        }
    }
}
