/*
 * Shows one bundle of a group-buy order confirmation. newView keeps the adapter's list, inflates
 * list_item_order_insert_confirm and hides the buyer message field. updateView then takes the
 * bundle at the given position and rebuilds one row per goods inside mGoodsLo. newView has to run
 * before updateView, which reads mList.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.GroupbuyCartBundleModel;
import com.alritro.lvyoumall.ui.adapter.EditFHBaseAdapter;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupOrderEditViewHolder implements
        EditFHBaseAdapter.IUpdatableViewHolder<GroupbuyCartBundleModel> {
    @BindView(R.id.list_item_order_seller_tv)
    TextView mSellerTv;
    @BindView(R.id.list_item_order_goods_lo)
    LinearLayout mGoodsLo;
    @BindView(R.id.order_edit_buyer_msg_et)
    EditText mBuyerMsgEt;

    private Context mContext;
    private View.OnClickListener mOnClickListener;
    /**
     * Holds the adapter's list itself, not a copy, so updateView reads the list's current contents
     * by position.
     */
    private List<GroupbuyCartBundleModel> mList;

    public GroupOrderEditViewHolder(Context context,
            View.OnClickListener mOnClickListener) {
        mContext = context;
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public View newView(List<GroupbuyCartBundleModel> list) {
        mList = list;
        View view = View.inflate(mContext, R.layout.list_item_order_insert_confirm, null);
        ButterKnife.bind(this, view);

        mSellerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The buyer message field is hidden for every bundle this holder shows.
        mBuyerMsgEt.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void updateView(Context context, int position) {
        // position must be a valid index into mList. A null entry returns early and leaves the
        // earlier content in place.
        GroupbuyCartBundleModel model = mList.get(position);
        if (model == null) {
            return;
        }
        mSellerTv.setText("");
        updateGoodsView(model);
    }

    /**
     * 设置商品界面
     *
     * @param model
     */
    private void updateGoodsView(GroupbuyCartBundleModel model) {
        // Earlier goods rows are removed first. Without this, a reused row would keep the previous
        // bundle's goods and append the new ones after them.
        mGoodsLo.removeAllViews();
        for (GoodsModel goodsModel : model.goodsList) {
            // Each goods row is inflated with no parent and then added to mGoodsLo in list order.
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_order_insert_confirm_goods, null);
            mGoodsLo.addView(view);

            ImageView imageView = (ImageView) view.findViewById(R.id.list_item_order_edit_goods_image_iv);
            TextView nameTv = (TextView) view.findViewById(R.id.list_item_order_edit_goods_name_tv);
            TextView counTv = (TextView) view.findViewById(R.id.list_item_order_edit_goods_quantity_tv);
            TextView specTv = (TextView) view.findViewById(R.id.list_item_order_edit_goods_spec_tv);
            TextView priceTv = (TextView) view.findViewById(R.id.list_item_order_edit_goods_price_tv);
            TextView freightTv = (TextView) view.findViewById(R.id.list_item_order_edit_goods_freight_tv);
            TextView sendTv = (TextView) view.findViewById(R.id.list_item_order_edit_send_type_tv);

            nameTv.setText(goodsModel.group_name);
            counTv.setText("数量:" + goodsModel.quantity);
            specTv.setText(goodsModel.specification);
            priceTv.setText("单价：￥" + goodsModel.price);
            freightTv.setText("");
            // freight_id "-1" shows the free-shipping label, and any other value shows postname.
            // freight_id must not be null, because equals is called on it.
            if (goodsModel.freight_id.equals("-1")) {
                sendTv.setText("包邮");
            } else {
                sendTv.setText(goodsModel.postname);
            }
            // The shared listener receives the clicked ImageView, and its GoodsModel tag tells the
            // listener which goods was tapped.
            imageView.setOnClickListener(mOnClickListener);
            imageView.setTag(goodsModel);
            // The full image path is the host plus goods_image, with no thumbnail step.
            ImageLoader.getInstance().displayImage(MallApi.getHostImage() +
                    goodsModel.goods_image, imageView, GlobalData.sDisplayImageOptions);
        }
    }
}
