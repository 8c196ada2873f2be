/*
 * Generic list adapter that hands row creation and binding to a view-holder class given by its
 * Class object. For a new row, getView builds a holder by reflection, lets it inflate its view
 * from the whole data list, and stores it in the view's tag. For positions inside the list, the
 * tagged holder then updates itself for that position, so the holder reads the items itself.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class EditFHBaseAdapter<D> extends BaseAdapter {
  private ArrayList<D> mDataList;
  private android.content.Context mContext;
  private View.OnClickListener mOnClickListener;
  private Class<?> mVHClazz;

  /**
   * clazz needs a public constructor taking (Context, View.OnClickListener), and mOnClickListener
   * is handed to each holder created here.
   */
  public EditFHBaseAdapter(Context mContext, ArrayList<D> mDataList,
      Class<? extends IUpdatableViewHolder> clazz,
      View.OnClickListener mOnClickListener) {
    this.mContext = mContext;
    this.mVHClazz = clazz;
    this.mDataList = mDataList;
    this.mOnClickListener = mOnClickListener;
  }

  @Override
  public int getCount() {
    return mDataList.size();
  }

  @Override
  public D getItem(int position) {
    return mDataList.get(position);
  }

  @SuppressWarnings("unchecked")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    @SuppressWarnings("rawtypes")
    IUpdatableViewHolder holder;
    if (convertView == null) {
      holder = newViewHolderInstance();
      convertView = holder.newView(mDataList);
      convertView.setTag(holder);
    }

    // Binding is skipped when the list is null or shorter than position, and the view keeps its
    // earlier content.
    if (mDataList != null && mDataList.size() > position) {
      holder = (IUpdatableViewHolder) convertView.getTag();
      holder.updateView(mContext, position);
    }

    return convertView;
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  public IUpdatableViewHolder newViewHolderInstance() {
    IUpdatableViewHolder holder = null;
    Constructor c;
    try {
      // getConstructor finds only public constructors. If lookup or creation throws one of the
      // caught exceptions, the stack trace is printed and null is returned.
      c = mVHClazz.getConstructor(android.content.Context.class,
          View.OnClickListener.class);
      holder = (IUpdatableViewHolder) c.newInstance(mContext,
          mOnClickListener);
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    return holder;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  public interface IUpdatableViewHolder<D> {

    /**
     * Called once per new row with the adapter's full list, which the holder must keep in order to
     * resolve positions in updateView.
     */
    public View newView(List<D> mDataList);

    public void updateView(android.content.Context context, int position);
  }

}
