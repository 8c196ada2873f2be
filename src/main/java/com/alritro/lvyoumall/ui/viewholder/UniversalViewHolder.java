/*
 * Caches a row's inflated layout and its child views for adapters that recycle rows. getViewHolder
 * either returns the holder stored in a recycled view's tag or inflates a new layout whose tag
 * points back to its holder. getView finds each child by id once and serves later calls from a
 * SparseArray. The setter helpers fetch a view through getView and put text, a drawable, a bitmap
 * or a URL into it.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritro.lvyoumall.util.StringTextUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UniversalViewHolder {

    private View mContentView;
    private final SparseArray<View> mArray = new SparseArray<>();

    /**
     * Inflating with attachToRoot false takes layout params from parent but leaves adding the view
     * to the caller.
     */
    private UniversalViewHolder(Context context, int resLayout, ViewGroup parent) {
        if (mContentView == null) {
            mContentView = LayoutInflater.from(context).inflate(resLayout, parent,false);
        }
        // The tag lets getViewHolder recover this holder when the same view comes back as
        // convertView.
        mContentView.setTag(this);
    }

    public static UniversalViewHolder getViewHolder(Context context, int resLayout, ViewGroup parent, View convertView) {
        if (convertView != null) {
            // convertView must have been created here; a view with another tag throws
            // ClassCastException, and a view without a tag yields null.
            return (UniversalViewHolder) convertView.getTag();
        }
        return new UniversalViewHolder(context, resLayout, parent);
    }


    public <T extends View> T getView(int viewId) {
        // A missing id stores null, so every later call for that id repeats the findViewById
        // lookup.
        View view = mArray.get(viewId);
        if (view == null) {
            view = mContentView.findViewById(viewId);
            mArray.put(viewId, view);
        }
        // The cast is unchecked, so T is set by the caller's target type, and a wrong type fails
        // at the caller's assignment.
        return (T) view;
    }

    public View getContentView() {
        return mContentView;
    }

    public void setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setImageResource(int viewId,int imageId){
        ImageView iv=getView(viewId);
        iv.setImageResource(imageId);
    }
    public void setImageBitmap(int viewId,Bitmap bitmap){
        ImageView iv=getView(viewId);
        iv.setImageBitmap(bitmap);
    }
    public void setImageUrl(int viewId,String imageUrl){
        ImageView iv=getView(viewId);
        ImageLoader.getInstance().displayImage(imageUrl,iv, StringTextUtils.getConfigurations());
    }
}
