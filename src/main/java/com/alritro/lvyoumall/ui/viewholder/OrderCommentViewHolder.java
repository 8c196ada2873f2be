/*
 * Shows one ordered good per list row and writes what the user types or rates back into that
 * good's comment object in the shared list. newView keeps the list, inflates the row and attaches
 * the listeners once. updateView fills the row for a position and stores that position as a tag on
 * each editable view. The listeners read the tag back to find which list entry to change, so
 * updateView must run before any user edit, and a recycled row edits whichever position it was
 * last updated with.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.adapter.EditFHBaseAdapter;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderCommentViewHolder implements EditFHBaseAdapter.IUpdatableViewHolder {

    private Context mContext;
    private View.OnClickListener mOnClickListener;

    @BindView(R.id.list_item_order_comment_goods_image_iv)
    ImageView mImageIv;
    @BindView(R.id.list_item_order_comment_goods_name_tv)
    TextView mNameTv;
    @BindView(R.id.list_item_order_comment_goods_star_rb)
    RatingBar mRb;
    @BindView(R.id.list_item_order_comment_goods_commnet_title_tv)
    EditText mCommentTitleEt;
    @BindView(R.id.list_item_order_comment_goods_commnet_content_tv)
    EditText mCommentContentEt;

    private List<GoodsModel> mList;

    public OrderCommentViewHolder(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
    }

    @Override
    public View newView(List list) {
        // Kept so that the listeners and updateView index the same list by position.
        mList = list;
        View view = View.inflate(mContext, R.layout.list_item_order_comment, null);
        ButterKnife.bind(this, view);


        mCommentTitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tag was set from an int in updateView, so toString and parseInt recover it,
                // e.g. 2 becomes "2" and then 2 again.
                int position = Integer.parseInt(mCommentTitleEt.getTag().toString());
                mList.get(position).comment.title = s.toString();
            }
        });

        mCommentContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int position = Integer.parseInt(mCommentContentEt.getTag().toString());
                mList.get(position).comment.content = s.toString();
            }
        });

        mRb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Skips changes made by setRating in updateView, so only a user's touch rewrites
                // star_level.
                if (!fromUser) {
                    return;
                }
                int position = Integer.parseInt(ratingBar.getTag().toString());
                // The rating is truncated to a whole number and stored as text, e.g. 3.5 becomes
                // "3".
                mList.get(position).comment.star_level = String.valueOf((int) rating);
            }
        });

        return view;
    }

    @Override
    public void updateView(Context context, int position) {
        GoodsModel goodsModel = mList.get(position);

        ImageLoader.getInstance().displayImage(
                MallApi.getThumbUrl(MallApi.getHostImage() + goodsModel.goods_image, mImageIv), mImageIv,
                GlobalData.sDisplayImageOptions);
        mNameTv.setText(goodsModel.goods_name);

        mRb.setTag(position);
        // An empty star_level shows 5 stars, but that default is not written to the model because
        // the listener ignores changes not made by the user.
        if (TextUtils.isEmpty(goodsModel.comment.star_level)) {
            mRb.setRating(5);  // default
        } else  {
            mRb.setRating(Float.parseFloat(goodsModel.comment.star_level));
        }

        // The tag is set before setText, so the watcher fired by setText writes into this
        // position's entry and not the row's previous one.
        mCommentTitleEt.setTag(position);
        mCommentTitleEt.setText(goodsModel.comment.title);

        mCommentContentEt.setTag(position);
        mCommentContentEt.setText(goodsModel.comment.content);
    }
}
