/*
 * Renders one group-buy cart bundle. newView inflates the layout and binds a seller label and a
 * goods container. updateView then rebuilds one child row for each GoodsModel in the bundle's
 * goodsList. Each child shows name, spec, price, thumbnail and quantity. Its image, minus and plus
 * views all share the listener passed to the constructor, and each is tagged with its GoodsModel
 * so the listener can find the goods behind the tapped view.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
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
import com.alritro.lvyoumall.model.GroupbuyCartBundleModel;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CartBundleGroupBuyViewHolder implements FHBaseAdapter.IUpdatableViewHolder {

    @BindView(R.id.list_item_cart_bundle_seller_tv)
    TextView mSellerTv;
    @BindView(R.id.list_item_cart_bundle_goods_lo)

    LinearLayout mGoodsLo;
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private View mView;

    public CartBundleGroupBuyViewHolder(Context context, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public View newView() {
        mView = View.inflate(mContext, R.layout.list_item_cart_bundle_group_buy, null);
        ButterKnife.bind(this, mView);
        mSellerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return mView;
    }

    @Override
    public void updateView(Context context, int position, Object object) {
        GroupbuyCartBundleModel cartBundleModel = (GroupbuyCartBundleModel) object;
        // A null item returns early and leaves the previous bundle's rows in place.
        if (cartBundleModel == null) {
            return;
        }
        mSellerTv.setText(" ");

        updateGoodsView(cartBundleModel);
    }

    private void updateGoodsView(GroupbuyCartBundleModel cartBundleModel) {
        // Old child rows are dropped first so a reused holder never shows the previous bundle's
        // goods; goodsList must be non-null because the loop reads it directly.
        mGoodsLo.removeAllViews();
        for (GoodsModel goodsModel : cartBundleModel.goodsList) {
            // Each child is inflated without a parent and then added, so one row exists per goods
            // in list order.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_chlid_item_cart_goods, null);
            mGoodsLo.addView(itemView);
            ImageView goodsImageIv = (ImageView) itemView.findViewById(R.id.list_item_cart_bundle_goods_image_iv);
            TextView goodsNameTv = (TextView) itemView.findViewById(R.id.list_item_cart_bundle_goods_name_tv);
            TextView goodsSpecTv = (TextView) itemView.findViewById(R.id.list_item_cart_bundle_goods_spec_tv);
            TextView goodsPriceTv = (TextView) itemView.findViewById(R.id.list_item_cart_bundle_goods_price_tv);
            ImageView deleteIv = (ImageView) itemView.findViewById(R.id.list_item_cart_bundle_goods_edit_quantity_sub_iv);
            ImageView addIv = (ImageView) itemView.findViewById(R.id.list_item_cart_bundle_goods_edit_quantity_add_iv);
            TextView quantityTv = (TextView) itemView.findViewById(R.id.list_item_cart_bundle_goods_edit_quantity_tv);

            // edit mode 0: show spec and price
            if (goodsModel.cartEditMode == 0) {
                goodsSpecTv.setVisibility(View.VISIBLE);//规格
                goodsPriceTv.setVisibility(View.VISIBLE);//价格
            } else {
                goodsSpecTv.setVisibility(View.GONE);//规格
                goodsPriceTv.setVisibility(View.GONE);//价格
                goodsPriceTv.setVisibility(View.GONE);
            }
            goodsNameTv.setText(goodsModel.goods_name);
            goodsSpecTv.setText(goodsModel.specification);
            goodsPriceTv.setText("￥" + goodsModel.price);
            // This replaces the goods_name text set just above, so the row ends up showing
            // group_name.
            goodsNameTv.setText(goodsModel.group_name);

            goodsImageIv.setOnClickListener(mOnClickListener);
            // The tag carries the GoodsModel so the shared listener can reach the goods from the
            // clicked view alone.
            goodsImageIv.setTag(goodsModel);
            // The image host is prefixed to goods_image and passed with the target view to
            // getThumbUrl; ImageLoader then loads the result into the view with the app-wide
            // display options.
            String url = MallApi.getThumbUrl(MallApi.getHostImage() + goodsModel.goods_image, goodsImageIv);
            ImageLoader.getInstance().displayImage(url, goodsImageIv, GlobalData.sDisplayImageOptions);
            quantityTv.setText(goodsModel.quantity);
            // Minus and plus buttons get the same listener and the same tag, so the listener has
            // to tell them apart by the view itself.
            deleteIv.setOnClickListener(mOnClickListener);
            deleteIv.setTag(goodsModel);
            addIv.setOnClickListener(mOnClickListener);
            addIv.setTag(goodsModel);
        }
    }
}
