/*
 * Adapter for ListView-style views that builds rows through a view-holder class given at
 * construction. For each new row it calls the holder's (Context, View.OnClickListener) constructor
 * by reflection and stores the holder in the view's tag. On every getView, including recycled
 * views, the holder redraws the row with the item at that position.
 */
package com.obtalio.fhbaseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class FHBaseAdapter<D> extends BaseAdapter {

    //IViewHolder
    public interface IUpdatableViewHolder
    {
        View newView();
        void updateView(Context mContext,int position, Object tag);
    }


    private ArrayList<D> mDataList;
    private Class<?> mVHClazz;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    /**
     * The list is kept by reference, so later edits to it show after notifyDataSetChanged.
     */
    public FHBaseAdapter(Context context,ArrayList<D> dataList,Class<? extends IUpdatableViewHolder> VHClazz, View.OnClickListener onClickListener) {
        mContext = context;
        mVHClazz = VHClazz;
        mDataList = dataList;
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if a null list was passed in.
        return mDataList.size();
    }

    @Override
    public D getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with items when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // This is null if reflection failed, and the next line then throws
            // NullPointerException.
            IUpdatableViewHolder viewHolder = newViewHolderInstance();
            View view = viewHolder.newView();
            // The holder rides in the view's tag, so a recycled convertView brings its holder
            // back.
            view.setTag(viewHolder);
            convertView = view;
        }

        // Positions past the list's end return the view without updating it.
        if(mDataList!=null && mDataList.size()>position) {
            D data = mDataList.get(position);
            ((IUpdatableViewHolder) convertView.getTag()).updateView(mContext,position, data);
        }




        return convertView;
    }

    public IUpdatableViewHolder newViewHolderInstance() {
        IUpdatableViewHolder newInstance= null;
        try {
            // getConstructor finds only public constructors, so the holder class and this
            // constructor must be public. A non-static inner class is not found, because its
            // constructor takes the outer instance first.
            newInstance = (IUpdatableViewHolder)mVHClazz.getConstructor(Context.class,View.OnClickListener.class).newInstance(mContext,mOnClickListener);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // Null on any failure, after the stack trace is printed.
        return newInstance;
    }
}
