/*
 * Builds and fills one product review row showing a title, star rating, text, user name and time.
 * newView hands inflation and ButterKnife binding to initView, which sets mView, and then returns
 * that view. updateView copies a GoodsCommentModel into the five views, parsing its rating and
 * timestamp strings.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.GoodsCommentModel;
import com.alritro.machao.common.util.TimeUtils;

public class GoodsCommentViewHolder implements FHBaseAdapter.IUpdatableViewHolder {

    @BindView(R.id.list_item_goods_comment_title_tv)
    TextView mTitleTv;

    @BindView(R.id.list_item_goods_comment_star_rb)
    RatingBar mRb;

    @BindView(R.id.list_item_goods_comment_content_tv)
    TextView mContentTv;

    @BindView(R.id.list_item_goods_comment_user_name_tv)
    TextView mUserNameTv;

    @BindView(R.id.list_item_goods_comment_time_tv)
    TextView mTimeTv;


    private View mView;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public GoodsCommentViewHolder(Context context, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public View newView() {
        // initView must run before the return, because it is what assigns mView.
        initView();
        return mView;
    }

    private void initView() {
        mView = View.inflate(mContext, R.layout.list_item_goods_comment, null);
        ButterKnife.bind(this, mView);
    }

    @Override
    public void updateView(Context context, int position, Object itemData) {
        GoodsCommentModel item = (GoodsCommentModel) itemData;
        if (item == null) return;

        mTitleTv.setText(item.title);
        // star_level is parsed as a float, so "4" sets a rating of 4.0. A non-numeric or null
        // value throws.
        mRb.setRating(Float.parseFloat(item.star_level));
        mUserNameTv.setText(item.user_name);
        mContentTv.setText(item.content);

        // add_time must parse as a long. The number is then formatted by
        // TimeUtils.getSimpleTimeFrom7jia2.
        mTimeTv.setText(TimeUtils.getSimpleTimeFrom7jia2(Long.parseLong(item.add_time)));

    }
}
