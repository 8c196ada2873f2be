/*
 * Shows one order in the order list: status text, order number, amount, time, action buttons and a
 * row of goods thumbnails. newView inflates and binds the layout once and gives the three action
 * views the shared click listener. updateView then fills the views for each order and tags those
 * action views with the OrderModel, so the listener can tell which order was tapped.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.OrderModel;
import com.alritro.lvyoumall.util.LineWrapLayout;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderViewHolder implements FHBaseAdapter.IUpdatableViewHolder {
    @BindView(R.id.list_item_order_status_tv)
    TextView mStatusTv;

    @BindView(R.id.list_item_order_sn_tv)
    TextView mSnTv;
    @BindView(R.id.list_item_order_price_tv)
    TextView mPriceTv;
    @BindView(R.id.list_item_order_time_tv)
    TextView mTimeTv;
    @BindView(R.id.list_item_order_opt_tv)
    TextView mOptTv;
    @BindView(R.id.list_item_order_opt_wl)
    TextView mWlTv;
    @BindView(R.id.list_item_order_goods_lo)
    LineWrapLayout mGoodsLo;
    @BindView(R.id.list_item_order_opt_hb)
    TextView mHbTv;

    private Context mContext;
    private View.OnClickListener mOnClickListener;

    private View mView;

    public OrderViewHolder(Context context, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public View newView() {
        mView = View.inflate(mContext, R.layout.list_item_order, null);
        ButterKnife.bind(this, mView);

        mOptTv.setOnClickListener(mOnClickListener);
        mHbTv.setOnClickListener(mOnClickListener);
        mWlTv.setOnClickListener(mOnClickListener);

        return mView;
    }

    /**
     * Rows are reused, so each branch below sets the visibility of the views it changes; a status
     * that matches no branch leaves the status text and buttons as the previous order set them.
     */
    @Override
    public void updateView(Context context, int position, Object data) {
        OrderModel orderModel = (OrderModel) data;
        // A null model leaves the view exactly as it was.
        if (orderModel == null) {
            return;
        }
        mPriceTv.setText("订单金额：" + orderModel.final_amount);
        mSnTv.setText("订单号：" + orderModel.order_sn);
        // add_time is parsed as a long and shifted by 28800 seconds (eight hours) before
        // formatting; an add_time that is not numeric throws.
        mTimeTv.setText("下单时间：" + TimeUtils.getDetailTime(Long.parseLong(orderModel.add_time)+28800));

        mOptTv.setTag(orderModel);
        mHbTv.setTag(orderModel);
        mWlTv.setTag(orderModel);

        // mHbTv is shown only when both flag and hb are 1.
        if (orderModel.getFlag() == 1 && orderModel.getHb() == 1){
            mHbTv.setVisibility(View.VISIBLE);
        } else {
            mHbTv.setVisibility(View.GONE);
        }


        // evaluation_status "1" is checked first, so an evaluated order shows as completed with a
        // disabled "已评价" button, whatever its status code.
        if (TextUtils.equals("1", orderModel.evaluation_status)){
            mStatusTv.setText("交易成功");
            mOptTv.setVisibility(View.VISIBLE);
            mOptTv.setText("已评价");

            mWlTv.setVisibility(View.VISIBLE);
            mWlTv.setText("物流追踪");
            mOptTv.setEnabled(false);
        } else if (TextUtils.equals("11", orderModel.status)) {
            mStatusTv.setText("待付款");
            mOptTv.setVisibility(View.VISIBLE);
            mWlTv.setVisibility(View.GONE);

            mOptTv.setText("付款");
            mOptTv.setEnabled(true);

        } else if (TextUtils.equals("20", orderModel.status)) {
            mStatusTv.setText("待发货");
            mWlTv.setVisibility(View.GONE);
            mOptTv.setVisibility(View.GONE);
            mOptTv.setEnabled(true);

        } else if (TextUtils.equals("30", orderModel.status)) {
            mStatusTv.setText("已发货");

            mOptTv.setVisibility(View.GONE);
            mWlTv.setVisibility(View.VISIBLE);
            mWlTv.setText("物流追踪");

        } else if (TextUtils.equals("40", orderModel.status)) {
            mStatusTv.setText("交易成功");
            mWlTv.setVisibility(View.VISIBLE);
            mOptTv.setVisibility(View.VISIBLE);

            mWlTv.setVisibility(View.VISIBLE);
            mWlTv.setText("物流追踪");
            mOptTv.setText("待评价");
            mOptTv.setEnabled(true);

        } else if (TextUtils.equals("50", orderModel.status)) {
            mStatusTv.setText("已退款");
            mOptTv.setVisibility(View.GONE);
            mOptTv.setEnabled(true);
            mWlTv.setVisibility(View.GONE);
        } else if (TextUtils.equals("0", orderModel.status)) {
            mStatusTv.setText("交易取消");
            mWlTv.setVisibility(View.GONE);
            mOptTv.setVisibility(View.GONE);
            mOptTv.setEnabled(true);
        }
        updateGoodsView(orderModel);
    }

    /* 所有商品item */
    private void updateGoodsView(OrderModel orderModel) {
        // The thumbnail row is rebuilt from scratch on every bind because the layout is reused.
        mGoodsLo.removeAllViews();
        for (GoodsModel goodsModel : orderModel.order_goods_common) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_order_goods, null);
            mGoodsLo.addView(view);
            mGoodsLo.invalidate();
            Log.e("MARR","add view " +goodsModel.goods_name +" 目前goodsLo里的view个数："+mGoodsLo.getChildCount());

            ImageView goodsImageIv = (ImageView) view.findViewById(R.id.list_item_order_goods_image_iv);
            goodsImageIv.setOnClickListener(mOnClickListener);
            // The goods tag tells the shared click listener which item's image was tapped.
            goodsImageIv.setTag(goodsModel);
            String url = MallApi.getHostImage()+goodsModel.goods_image;
            // The full image URL is the host plus goods_image; getThumbUrl then derives the URL
            // that is actually loaded, given the target view.
            String thumbUrl = MallApi.getThumbUrl(url,goodsImageIv);
            ImageLoader.getInstance().displayImage(thumbUrl , goodsImageIv, GlobalData.sDisplayImageOptions);
        }
    }
}
