/*
 * Binds one mall store line of the cart: a header with the store name, a select-all box and a
 * label, and one goods row for each GoodsModel in the item's list. newView must run before
 * updateView, which rebuilds all goods rows on every bind. The header box pushes its state onto
 * the enabled goods boxes, and unchecking a goods box unchecks the header. mLineUnticked is raised
 * around such header unticks so the push does not spread back. The static IS_EDIT_BTN decides
 * between edit and non-edit tick rules for every instance.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.NewCartBundleItemModel;
import com.alritro.lvyoumall.model.SpecModel;
import com.alritro.lvyoumall.ui.Dialog.SpecDialog;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 购物车List Item
 * <p>
 * 车单管多个店铺
 */

public class CartBundleViewHolder implements FHBaseAdapter.IUpdatableViewHolder {
    @BindView(R.id.cart_bundle_header)
    View mTitleHeaderV;
    @BindView(R.id.list_item_cart_bundle_goods_lo)
    LinearLayout mGoodsLo;
    public CheckBox mSelectAllCb;
    public TextView goodType;
    private TextView titleName; // 标题
    private View mView;
    private View.OnClickListener mOnClickListener;

    private SpecDialog mDialog;
    private boolean mLineUnticked; // set while the header box is unticked without touching goods boxes

    private Context mContext;
    private String stock;

    /**
     * The listener serves every click in the line, and most clicked views carry either the store
     * model or one GoodsModel as their tag.
     */
    public CartBundleViewHolder(Context context, View.OnClickListener listener) {
        mContext = context;
        mOnClickListener = listener;
    }

    /**
     * This is static, so one flag governs all holders. Already bound rows take a new value into
     * their initial tick only on their next bind, while the goods box listener reads it each time
     * it fires.
     */
    public static boolean IS_EDIT_BTN = false; // 当前编辑状态

    @Override
    public View newView() {
        // The layout is inflated without a parent. ButterKnife.bind must fill the header and goods
        // container before initTitleView searches the header.
        mView = View.inflate(mContext, R.layout.list_item_cart_bundle, null);
        ButterKnife.bind(this, mView);
        initTitleView();

        return mView;
    }

    private void initTitleView() {

        titleName = (TextView) mTitleHeaderV.findViewById(R.id.layout_buycar_header_title_tv);
        mSelectAllCb = (CheckBox) mTitleHeaderV.findViewById(R.id.layout_buycar_header_cb);
        goodType = (TextView) mTitleHeaderV.findViewById(R.id.layout_buycar_header_edit_tv);
        goodType.setText("商城");

        // Pushes the select-all state onto every enabled goods box. Unchecking a goods box unchecks this
        // one too, but that is not pushed back (mLineUnticked), so the other goods boxes stay.
        mSelectAllCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    Log.e("check", "yes");
                    mSelectAllCb.setButtonDrawable(R.drawable.ic_checkbox_selected);
                } else {
                    Log.e("check", "no");
                    mSelectAllCb.setButtonDrawable(R.drawable.ic_checkbox_normal);
                }
                Log.e("cbholder", "isChecked");

                Log.e("getChildCount", String.valueOf(mGoodsLo.getChildCount()));
                // Disabled boxes, such as those of error and low-stock items, keep their unchecked
                // state. Each enabled box that changes fires its own listener, which updates that
                // item's isSelected.
                if (mGoodsLo.getChildCount() > 0 && !mLineUnticked) {
                    for (int i = 0; i < mGoodsLo.getChildCount(); i++) {
                        CheckBox checkBox = (CheckBox) mGoodsLo.getChildAt(i).findViewById(R.id.list_item_cart_bundle_goods_cb);
                        GoodsModel goods = (GoodsModel) checkBox.getTag();
                        if (checkBox.isEnabled()) {
                            checkBox.setChecked(isChecked);
                        }
                    }
                }
            }
        });
        mSelectAllCb.setOnClickListener(mOnClickListener);
    }

    @Override
    public void updateView(Context context, int position, Object object) {

        // A null item keeps the rows from the previous bind.
        NewCartBundleItemModel model = (NewCartBundleItemModel) object;
        if (model == null) {
            return;
        }

        // store
        goodType.setTag(model);
        // Rows are cleared before the header state is set, so the header listener finds no old
        // goods boxes to change. isStoreCheck "1" ticks the header, "0" unticks it, and any other
        // value keeps the earlier state.
        mGoodsLo.removeAllViews();
        if (model.isStoreCheck != null && model.isStoreCheck.equals("1")) {
            mSelectAllCb.setChecked(true);
        } else if (model.isStoreCheck != null && model.isStoreCheck.equals("0")) {
            mSelectAllCb.setChecked(false);
        }
        // The tag lets the shared listener read the store model from the header box.
        mSelectAllCb.setTag(model);

        // goods list
        if (goodType.getTag() instanceof NewCartBundleItemModel) {
            NewCartBundleItemModel goods = (NewCartBundleItemModel) goodType.getTag();

            updateGoodsView(goods);
        }
    }

    private void updateGoodsView(NewCartBundleItemModel good) {
        mGoodsLo.removeAllViews();
        // The store name heads the line. Each goods model is then changed in place and gets a
        // freshly inflated row.
        titleName.setText(good.store_name);
        for (final GoodsModel goods : good.list) {
            // group_id is blanked and goods_id is filled from item_id when absent, the reverse of
            // CartBundleTuanViewHolder, so goods_id is the only id set for a mall item here.
            goods.group_id = "";

            //商城与团购用的传值字段不同,统一字段传值
            if (goods.goods_id == null && goods.item_id != null) {
                goods.goods_id = goods.item_id;
            }

            View goodsView = LayoutInflater.from(mContext).inflate(R.layout.list_chlid_item_cart_goods, null);
            mGoodsLo.addView(goodsView);

            final CheckBox goodsCb = (CheckBox) goodsView.findViewById(R.id.list_item_cart_bundle_goods_cb);
            goodsCb.setTag(goods);
            ImageView goodsImageIv = (ImageView) goodsView.findViewById(R.id.list_item_cart_bundle_goods_image_iv);
            TextView goodsImageTv = (TextView) goodsView.findViewById(R.id.list_item_cart_bundle_goods_image_tv);
            TextView goodsNameTv = (TextView) goodsView.findViewById(R.id.list_item_cart_bundle_goods_name_tv);
            TextView goodsSpecTv = (TextView) goodsView.findViewById(R.id.list_item_cart_bundle_goods_spec_tv);
            TextView goodsPriceTv = (TextView) goodsView.findViewById(R.id.list_item_cart_bundle_goods_price_tv);
            ImageView goodsDeleteIv = (ImageView) goodsView.findViewById(R.id.list_item_cart_bundle_delete_im);

            ImageView goodsQuantitySubIv = (ImageView) goodsView.findViewById(R.id.list_item_cart_bundle_goods_edit_quantity_sub_iv);
            ImageView goodsQuantityAddIv = (ImageView) goodsView.findViewById(R.id.list_item_cart_bundle_goods_edit_quantity_add_iv);
            TextView goodsQuantityTv = (TextView) goodsView.findViewById(R.id.list_item_cart_bundle_goods_edit_quantity_tv);
            TextView goodsDeleteTv = (TextView) goodsView.findViewById(R.id.list_item_cart_bundle_delete_tv);
            TextView goodsDeleteTipTv = (TextView) goodsView.findViewById(R.id.list_item_cart_bundle_delete_tip_tv);

            goodsDeleteTv.setOnClickListener(mOnClickListener);
            goodsDeleteTv.setTag(goods);

            // Edit mode hides name, spec and price. Unlike the group-buy holder, an error item
            // keeps its cartEditMode here.
            if (goods.cartEditMode == 0) {
                // 非编辑模式
                goodsCb.setVisibility(View.VISIBLE);
                goodsSpecTv.setVisibility(View.VISIBLE);
                goodsPriceTv.setVisibility(View.VISIBLE);
                goodsNameTv.setVisibility(View.VISIBLE);

            } else {
                // 编辑模式
                goodsSpecTv.setVisibility(View.GONE);
                goodsPriceTv.setVisibility(View.GONE);
                goodsPriceTv.setVisibility(View.GONE);
                goodsNameTv.setVisibility(View.GONE);
            }

            // 判断该商品的是否异常
            if (goods.has_error != null && goods.has_error.equals("1")) {  // 异常变更 其他
                // 显示提示文字
                goodsDeleteTipTv.setText(goods.error_data);
                // An error item is unchecked, disabled and hidden, and the header is disabled and
                // unticked. mLineUnticked is raised only for that call, so goods boxes already
                // built for this store keep their ticks.
                goodsCb.setEnabled(false);
                goodsCb.setChecked(false);
                goodsCb.setVisibility(View.INVISIBLE);
                mSelectAllCb.setEnabled(false);
                mLineUnticked = true;
                mSelectAllCb.setChecked(false);
                mLineUnticked = false;

            } else {    // 普通状态下
                // 隐藏提示
                goodsDeleteTipTv.setText("");
                // A normal item starts ticked before its listener exists, so isSelected stays
                // untouched until the tick rules below run.
                goodsCb.setEnabled(true);
                goodsCb.setChecked(true);
                mSelectAllCb.setEnabled(true);

            }
            goodsNameTv.setText(goods.item_name);
            goodsSpecTv.setText(goods.specification);
            goodsSpecTv.setOnClickListener(mOnClickListener);
            goodsSpecTv.setTag(goods);
            // Unlike the group-buy row, the raw price string is shown after the yuan sign.
            goodsPriceTv.setText("￥" + goods.price);
            goodsImageIv.setOnClickListener(mOnClickListener);
            goodsImageIv.setTag(goods);

            // The stored image path is appended to the image host, passed with the target view to
            // MallApi.getThumbUrl, and loaded with the app-wide display options.
            ImageLoader.getInstance()
                    .displayImage(MallApi.getThumbUrl(MallApi.getHostImage() + goods.goods_image, goodsImageIv),
                            goodsImageIv, GlobalData.sDisplayImageOptions);

            // Unchecking a goods box also unchecks the header box. Outside edit mode, an item with
            // empty stock is forced back to unchecked. That nested call sees the box already false
            // and stops, so isSelected is cleared directly for such items.
            goodsCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    // 取消单个商品时同步取消全选
                    if (!b) {
                        mLineUnticked = true;
                        mSelectAllCb.setChecked(false);
                        mLineUnticked = false;
                    }

                    // 非编辑状态下无库存信息的商品不可勾选
                    if (!IS_EDIT_BTN && TextUtils.isEmpty(goods.stock)) {
                        goodsCb.setChecked(false);
                        goods.isSelected = false;
                    } else {
                        goods.isSelected = b;
                    }
                }
            });

            goodsCb.setOnClickListener(mOnClickListener);

            // 根据开关控制逻辑
            if (IS_EDIT_BTN) {
                // In edit mode the box only mirrors isSelected, whatever the stock.
                goodsCb.setChecked(goods.isSelected);
            } else {
                // 低库存
                if (!TextUtils.isEmpty(goods.stock) && Integer.parseInt(goods.quantity) > Integer.parseInt(goods.stock)) {
                    // Example: quantity "4" with stock "3" unticks and disables the box. The
                    // untick fires the listener, which unticks the header and writes isSelected,
                    // and the next line sets it once more. Both strings must parse as integers
                    // here, or parseInt throws NumberFormatException.
                    goodsCb.setChecked(false);  // 强制去掉勾选
                    goodsCb.setEnabled(false);  // 低库存的不可选
                    goods.isSelected = false;   // 对于选中状态的处理放在这里
                } else {
                    // Example: isSelected true with stock "" gives false. The box was ticked
                    // above, so the listener fires, unticks the header and clears isSelected; an
                    // item without stock thus ends unselected after every non-edit bind.
                    goodsCb.setChecked(goods.isSelected && !TextUtils.isEmpty(goods.stock)); // 根据额外字段来判断
                }
            }

            // The quantity buttons and the delete icon only forward clicks with the model and hold
            // no count logic here.
            goodsQuantityTv.setText(goods.quantity);
            goodsQuantitySubIv.setOnClickListener(mOnClickListener);
            goodsQuantitySubIv.setTag(goods);

            goodsQuantityAddIv.setOnClickListener(mOnClickListener);
            goodsQuantityAddIv.setTag(goods);

            //兼备编辑模式的处理
            goodsDeleteIv.setOnClickListener(mOnClickListener);
            goodsDeleteIv.setTag(goods);

            // specStock is the stock of the first change_spec entry whose spec_id matches, or 0
            // when none does. change_spec and each spec_id checked must be non-null.
            int specStock = 0;
            for (SpecModel specModel : goods.change_spec) {
                if (specModel.spec_id.equals(goods.spec_id)) {
                    specStock = Integer.parseInt(specModel.stock);
                    break;
                }
            }

            // A stock of 0 gives 库存不足 in grey, 1 to 5 give 仅剩N件 on orange tints, and any other
            // value hides the badge. Example: specStock 6 hides it.
            if (specStock == 0) {
                goodsImageTv.setVisibility(View.VISIBLE);
                goodsImageTv.setText("库存不足");
                goodsImageTv.setTextColor(Color.rgb(0x66, 0x68, 0x67));
                goodsImageTv.setBackgroundColor(Color.argb(220, 0xd4, 0xd4, 0xd4));
            } else if (specStock == 1) {
                goodsImageTv.setVisibility(View.VISIBLE);
                goodsImageTv.setText("仅剩1件");
                goodsImageTv.setTextColor(Color.WHITE);
                goodsImageTv.setBackgroundColor(Color.argb(220, 0xe4, 0x71, 0x32));
            } else if (specStock > 1 && specStock <= 5) {
                goodsImageTv.setVisibility(View.VISIBLE);
                goodsImageTv.setText("仅剩" + specStock + "件");
                goodsImageTv.setTextColor(Color.WHITE);
                goodsImageTv.setBackgroundColor(Color.argb(220, 0xe9, 0xb1, 0x5a));
            } else {
                goodsImageTv.setVisibility(View.INVISIBLE);
            }
        }
    }
}
