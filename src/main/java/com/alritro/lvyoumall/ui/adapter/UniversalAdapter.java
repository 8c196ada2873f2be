/*
 * Base ListView adapter for a list of T, with every row using one layout. getView asks
 * UniversalViewHolder for a holder for layoutId, passing convertView, then calls the item overload
 * of convert and the position overload, in that order. It returns the holder's content view.
 * Subclasses override either overload or both; the defaults do nothing.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alritro.lvyoumall.ui.viewholder.UniversalViewHolder;

import java.util.List;

/**
 * 减少重复函数的调用
 */
public abstract class UniversalAdapter<T> extends BaseAdapter {

    private List<T> mList;
    private Context context;
    private int layoutId;
    private LayoutInflater inflater;

    public UniversalAdapter(Context context,List<T> list,int layoutId){
        this.mList = list;
        this.context = context;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // The list must be non-null. It is held by reference, so changes made to it appear after
        // notifyDataSetChanged.
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UniversalViewHolder viewHolder = UniversalViewHolder.getViewHolder(context,layoutId,parent,convertView);
        convert(viewHolder,mList.get(position));
        convert(viewHolder,position);
        return viewHolder.getContentView();
    }

    protected void convert(UniversalViewHolder holder,T t){

    }

    protected void convert(UniversalViewHolder holder,int position){

    }
}
