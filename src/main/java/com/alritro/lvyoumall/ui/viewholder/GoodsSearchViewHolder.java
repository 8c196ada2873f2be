/*
 * Fills one goods search row. newView inflates list_item_goods_search and binds its views into the
 * fields, and the adapter then calls updateView with a GoodsModel each time the row is shown.
 * updateView shows one of two price displays: the normal one with a struck-through original price
 * and a discount badge, or a single discount price when identity_id is set. Each call sets the
 * visibility of the coupon icon, the original price and the badge, so a reused row does not keep
 * the look of its previous item.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.graphics.Paint;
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

public class GoodsSearchViewHolder implements FHBaseAdapter.IUpdatableViewHolder {
    @BindView(R.id.list_item_goods_search_image_iv)
    ImageView mImageIv;
    @BindView(R.id.list_item_goods_search_quan_iv)
    ImageView mImageQuanIv;
    @BindView(R.id.list_item_goods_search_name_tv)
    TextView mNameTv;
    @BindView(R.id.list_item_goods_search_price_tv)
    TextView mPriceTv;
    @BindView(R.id.list_item_goods_search_price_original_tv)
    TextView mOriginPriceTv;
    @BindView(R.id.list_item_goods_search_reduce_tv)
    TextView mReduceTv;
    @BindView(R.id.list_item_goods_search_reduce_ll)
    LinearLayout mReduceLl;

    private Context mContext;
    private View.OnClickListener mOnClickListener;

    private View mView;

    public GoodsSearchViewHolder(Context context,
            View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
    }

    @Override
    public View newView() {
        // Inflated with no parent; the view is kept in mView and returned for the adapter to
        // attach.
        mView = View.inflate(mContext, R.layout.list_item_goods_search, null);

        ButterKnife.bind(this,mView);

        return mView;
    }

    @Override
    public void updateView(Context context, int position, Object object) {
        // The item is expected to be a GoodsModel. A null item returns early and leaves the row
        // showing whatever it was last given.
        GoodsModel goodsModel = (GoodsModel) object;
        if (goodsModel == null) {
            return;
        }

        mNameTv.setText(goodsModel.goods_name);

        // The coupon icon shows only when flag_quan is exactly "1". INVISIBLE rather than GONE
        // keeps its space, so the row layout does not shift.
        if (goodsModel.flag_quan != null){
            if (goodsModel.flag_quan.equals("1")){
                mImageQuanIv.setVisibility(View.VISIBLE);
            }else {
                mImageQuanIv.setVisibility(View.INVISIBLE);
            }
        }else {
            mImageQuanIv.setVisibility(View.INVISIBLE);
        }

        // TextUtils.isEmpty treats null and "" alike, so goods with no identity id take the normal
        // price path.
        if (TextUtils.isEmpty(goodsModel.identity_id)){
            // market_price must hold a number here. A value such as "0.00" parses to 0 and hides
            // the original price.
            if (Float.parseFloat(goodsModel.market_price) == 0) {
                mOriginPriceTv.setVisibility(View.INVISIBLE);
            } else {
                mOriginPriceTv.setVisibility(View.VISIBLE);
            }

            String mCurrentPrice = StringTextUtils.getPrice(goodsModel.price);
            String mOriginPrice = StringTextUtils.getPrice(goodsModel.market_price);

            mPriceTv.setText("￥" + mCurrentPrice);
            mOriginPriceTv.setText("￥" + mOriginPrice);

            // 原价删除线
            mOriginPriceTv.getPaint().setFlags(mOriginPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Badge rule traced on reduce: "12" is over 10 and is hidden, "0" is hidden, "3.5"
            // shows pink and "6" shows orange. "9" is first made visible and is then hidden by the
            // >= 8 test.
            if (goodsModel.reduce != null){
                if (Float.parseFloat(goodsModel.reduce) > 10){
                    mReduceLl.setVisibility(View.INVISIBLE);
                }else {
                    if (Float.parseFloat(goodsModel.reduce) == 0){
                        mReduceLl.setVisibility(View.INVISIBLE);
                    }else {
                        mReduceLl.setVisibility(View.VISIBLE);
                        String text = goodsModel.reduce;
                        // A one-character value such as "5" becomes "5.0", so single digits also
                        // show one decimal.
                        if (text.length() == 1) {
                            text = text + ".0";
                        }
                        mReduceTv.setText(text);
                        mReduceTv.setVisibility(View.VISIBLE);
                        if (Float.parseFloat(goodsModel.reduce) < 4){
                            mReduceLl.setBackgroundResource(R.drawable.shape_pink);
                        }else if (Float.parseFloat(goodsModel.reduce) >= 8){
                            mReduceLl.setVisibility(View.INVISIBLE);
                        }else {
                            mReduceLl.setBackgroundResource(R.drawable.shape_orange);
                        }
                    }
                }
            }else {
                mReduceLl.setVisibility(View.INVISIBLE);
            }
        }else {//身份优惠
            // Identity pricing shows discount as it is, without getPrice formatting, and hides
            // both the original price and the badge.
            mPriceTv.setText("￥" + goodsModel.discount);
            mOriginPriceTv.setVisibility(View.INVISIBLE);
            // mReduceTv becomes VISIBLE again only when a later normal-path item shows a badge.
            mReduceTv.setVisibility(View.GONE);
            mReduceLl.setVisibility(View.INVISIBLE);
        }

        // The URL joins the image host with default_image and goes through MallApi.getThumbUrl
        // together with the target view. It is then loaded with the shared GlobalData display
        // options.
        ImageLoader.getInstance().displayImage(MallApi.getThumbUrl(MallApi.getHostImage() +
                goodsModel.default_image,mImageIv), mImageIv, GlobalData.sDisplayImageOptions);
    }
}
