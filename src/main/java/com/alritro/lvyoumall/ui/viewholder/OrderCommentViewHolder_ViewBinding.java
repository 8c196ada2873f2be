/*
 * Binds the five views of an OrderCommentViewHolder row from a layout by id and nulls them again
 * on unbind. Each lookup fails with an exception if the id is absent or the view has another type,
 * and unbind may run only once.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alritro.lvyoumall.R;

public class OrderCommentViewHolder_ViewBinding implements Unbinder {

    private OrderCommentViewHolder target;

    @UiThread
    public OrderCommentViewHolder_ViewBinding(OrderCommentViewHolder target, View source) {
        this.target = target;

        target.mImageIv = Utils.findRequiredViewAsType(source, R.id.list_item_order_comment_goods_image_iv, "field 'mImageIv'", ImageView.class);
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.list_item_order_comment_goods_name_tv, "field 'mNameTv'", TextView.class);
        target.mRb = Utils.findRequiredViewAsType(source, R.id.list_item_order_comment_goods_star_rb, "field 'mRb'", RatingBar.class);
        target.mCommentTitleEt = Utils.findRequiredViewAsType(source, R.id.list_item_order_comment_goods_commnet_title_tv, "field 'mCommentTitleEt'", EditText.class);
        target.mCommentContentEt = Utils.findRequiredViewAsType(source, R.id.list_item_order_comment_goods_commnet_content_tv, "field 'mCommentContentEt'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target before the fields means a second unbind finds null and throws
        // IllegalStateException instead of nulling the views twice.
        OrderCommentViewHolder _target = target;
        if (null == _target) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        _target.mImageIv = null;
        _target.mNameTv = null;
        _target.mRb = null;
        _target.mCommentTitleEt = null;
        _target.mCommentContentEt = null;
    }
}
