/*
 * Fills one group-buy grid cell from a GoodsModel. newView inflates grid_item_group_goods and
 * binds its views, and updateView writes the title, price, sold count and optional comment. The
 * badge value is price divided by market_price, times ten, rounded half up to one decimal. It is
 * shown pink up to 4, orange below 8, and hidden at 0 or from 8 up.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;

public class GroupBuyViewHolder implements FHBaseAdapter.IUpdatableViewHolder {
    @BindView(R.id.grid_item_group_goods_image_iv)
    ImageView mImageIv;
    @BindView(R.id.grid_item_group_goods_name_tv)
    TextView mNameTv;
    @BindView(R.id.grid_item_group_goods_price_tv)
    TextView mPriceTv;
    @BindView(R.id.grid_item_group_goods_saled_tv)
    TextView mSaledTv;
    @BindView(R.id.grid_item_goods_group_goods_reduce_tv)
    TextView mReduceTv;
    @BindView(R.id.grid_item_group_goods_comment_tv)
    TextView mCommentTv;
    @BindView(R.id.grid_item_goods_group_goods_reduce_ll)
    LinearLayout mRedeceLl;

    private Context mContext;
    private View.OnClickListener mOnClickListener;

    private View mView;

    public GroupBuyViewHolder(Context context,
            View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
    }

    @Override
    public View newView() {
        mView = View.inflate(mContext, R.layout.grid_item_group_goods, null);

        ButterKnife.bind(this,mView);

        return mView;
    }

    @Override
    public void updateView(Context context, int position, Object object) {
        GoodsModel goodsModel = (GoodsModel) object;
        if (goodsModel == null) {
            return;
        }

        // A null or empty article_title removes the comment line with GONE, so it takes no space.
        if (goodsModel.article_title == null || goodsModel.article_title.equals("")){
            mCommentTv.setVisibility(View.GONE);
        }else {
            mCommentTv.setVisibility(View.VISIBLE);
            mCommentTv.setText(goodsModel.article_title);
        }
        mNameTv.setText(goodsModel.group_title);

        // The formatted price is set with no currency prefix.
        String mCurrentPrice = StringTextUtils.getPrice(goodsModel.price);
        mPriceTv.setText(mCurrentPrice);
        mSaledTv.setText(goodsModel.show_count);

        // The badge is worked out only when market_price is non-empty and is not a zero value.
        if (!TextUtils.isEmpty(goodsModel.market_price) && !TextUtils.equals("0", goodsModel.market_price)
                && Float.parseFloat(goodsModel.market_price) != 0){
            // Both badge views are made visible first, so a reused cell that an earlier item hid
            // can show again. The branches below hide them where needed.
            mReduceTv.setVisibility(View.VISIBLE);
            mRedeceLl.setVisibility(View.VISIBLE);
            // market_price is known to be non-zero here, so there is no division by zero. For
            // example, price "45" against "100" gives 4.5 and shows orange, and "39.6" gives 3.96,
            // which rounds to 4.0 and shows pink.
            float reduce = (Float.parseFloat(goodsModel.price)/Float.parseFloat(goodsModel.market_price)) * 10;
            // new BigDecimal(float) takes the exact binary value of the float, so rounding applies
            // to that value, not to its printed decimal.
            BigDecimal b = new BigDecimal(reduce);
            float redeceValue = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            // A ratio of 8.0 or more, such as 79.8 against 100 rounding to 8.0, hides both badge
            // views.
            if (redeceValue >= 8){
                mRedeceLl.setVisibility(View.INVISIBLE);
                mReduceTv.setVisibility(View.INVISIBLE);
            }else {
                // A ratio that rounds to 0.0, such as 0.04, hides only the layout.
                if (redeceValue == 0){
                    mRedeceLl.setVisibility(View.INVISIBLE);
                }else {
                    if (redeceValue <= 4){
                        mReduceTv.setText(String.valueOf(redeceValue));
                        mRedeceLl.setBackgroundResource(R.drawable.shape_pink);
                    }else {
                        mReduceTv.setText(String.valueOf(redeceValue));
                        mRedeceLl.setBackgroundResource(R.drawable.shape_orange);
                    }
                }
            }
        }else {
            mReduceTv.setVisibility(View.INVISIBLE);
            mRedeceLl.setVisibility(View.INVISIBLE);
        }

        // The thumbnail URL is built from the image host plus image_url and passed through
        // getThumbUrl with the target view.
        ImageLoader.getInstance().displayImage(
                MallApi.getThumbUrl(
                        MallApi.getHostImage() + goodsModel.image_url, mImageIv)
                , mImageIv, GlobalData.sDisplayImageOptions);
    }
}
