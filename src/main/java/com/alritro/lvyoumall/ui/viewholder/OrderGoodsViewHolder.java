/*
 * Shows one good in an order's detail list: a thumbnail, name, specification, quantity, price and
 * an optional returns notice. newView inflates the row once and sends image clicks to the
 * constructor's listener. updateView casts the item to GoodsModel and fills the fields, and it
 * does nothing for a null item. It keeps no list and no position tags.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 订单详情页中的商品，这里没有共用 GoodsViewHolder
 */

public class OrderGoodsViewHolder implements FHBaseAdapter.IUpdatableViewHolder {
    private Context mContext;
    private View   mView;
    private View.OnClickListener mOnClickListener;

    @BindView(R.id.list_item_goods_image_iv)
    ImageView mImageIv;
    @BindView(R.id.list_item_goods_name_tv)
    TextView mNameTv;
    @BindView(R.id.list_item_goods_spec_tv)
    TextView mSpecTv;
    @BindView(R.id.list_item_goods_quantity_tv)
    TextView mQuantityTv;
    @BindView(R.id.list_item_goods_price_tv)
    TextView mPriceTv;
    @BindView(R.id.list_item_goods_return_policy)
    TextView mReturnPolicyTv;

    public OrderGoodsViewHolder(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
    }

    @Override
    public View newView() {
        // The inflated root is kept in mView and the fields are bound from it, so newView must run
        // before any updateView.
        mView = View.inflate(mContext, R.layout.list_item_order_detail_goods, null);
        ButterKnife.bind(this, mView);
        mImageIv.setOnClickListener(mOnClickListener);
        return mView;
    }

    @Override
    public void updateView(Context context, int position, Object object) {
        // The cast throws ClassCastException if the adapter passes another type. A null item
        // returns early and leaves the previous content on a recycled row.
        GoodsModel goodsModel = (GoodsModel) object;
        if (null == goodsModel) {
            return;
        }

        ImageLoader.getInstance().displayImage(
                MallApi.getThumbUrl(MallApi.getHostImage() + goodsModel.goods_image, mImageIv), mImageIv,
                GlobalData.sDisplayImageOptions);
        mNameTv.setText(goodsModel.goods_name);
        mSpecTv.setText(goodsModel.specification);
        mQuantityTv.setText("X " + goodsModel.quantity);

        // The price color is set to black on every update, so a recycled row always shows the same
        // color.
        mPriceTv.setTextColor(context.getResources().getColor(R.color.black));
        mPriceTv.setText("¥ " + goodsModel.price);

        if (!TextUtils.isEmpty(goodsModel.fund_text)) {
        }

        // The notice is hidden whenever phone_price_discount is empty, whatever return_policy
        // says. Only when a discount value is present do "1" and "2" show the no-returns text in
        // gold or the returns-supported text in the theme color.
        if (TextUtils.isEmpty(goodsModel.phone_price_discount)) {
            mReturnPolicyTv.setVisibility(View.GONE);
        } else if (TextUtils.equals(goodsModel.return_policy, "0")) {
            mReturnPolicyTv.setVisibility(View.GONE);
        } else if (TextUtils.equals(goodsModel.return_policy, "1")) {
            mReturnPolicyTv.setVisibility(View.VISIBLE);
            mReturnPolicyTv.setText("不支持七天无理由退换货");
            mReturnPolicyTv.setTextColor(Color.parseColor("#bf9846"));
        } else if (TextUtils.equals(goodsModel.return_policy, "2")) {
            mReturnPolicyTv.setVisibility(View.VISIBLE);
            mReturnPolicyTv.setText("支持七天无理由退换货");
            mReturnPolicyTv.setTextColor(mReturnPolicyTv.getResources().getColor(R.color.theme));
        } else {
            mReturnPolicyTv.setVisibility(View.GONE);
        }
    }
}
