/*
 * Binds one group-buy cart line: a header with a select-all box and a label, plus a single goods
 * row inflated under it for the GoodsModel passed to updateView. newView must run first, because
 * it inflates the layout, binds the ButterKnife fields and looks up the header views that
 * updateView later uses. The header views and the row's controls share the listener given to the
 * constructor, and the tagged ones carry the GoodsModel. The header box and the goods box drive
 * each other through change listeners, and the goods box writes its state back into
 * GoodsModel.isSelected.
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
import com.alritro.lvyoumall.model.SpecModel;
import com.alritro.lvyoumall.ui.Dialog.SpecDialog;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 购物车List Item
 */

public class CartBundleTuanViewHolder implements FHBaseAdapter.IUpdatableViewHolder {
    int hideMode = 1;

    SpecDialog mDialog;
    @BindView(R.id.cart_bundle_header) View mTitleHeaderV;
    @BindView(R.id.list_item_cart_bundle_goods_lo) LinearLayout mGoodsLo;
    public TextView mEditTv;
    public CheckBox mSelectAllCb;
    private TextView titleName;
    private View mView;
    private String stock;
    private View.OnClickListener mOnClickListener;

    private Context mContext;
    private ArrayList<GoodsModel> mList = new ArrayList<>();

    /**
     * The listener is attached to the header views and to the controls of the goods row, so one
     * handler in the caller serves all clicks of the line.
     */
    public CartBundleTuanViewHolder(Context context, View.OnClickListener listener) {
        mContext = context;
        mOnClickListener = listener;
    }

    @Override
    public View newView() {
        // The layout is inflated without a parent and the caller attaches the returned view.
        // ButterKnife.bind fills mTitleHeaderV and mGoodsLo, which initTitleView needs before it
        // can search the header.
        mView = View.inflate(mContext, R.layout.list_item_cart_bundle, null);
        ButterKnife.bind(this, mView);
        initTitleView();
        return mView;
    }

    private void initTitleView() {
        LinearLayout ll = (LinearLayout) mTitleHeaderV.findViewById(R.id.layout_buycar_header_title_ll);
        titleName = (TextView) mTitleHeaderV.findViewById(R.id.layout_buycar_header_title_tv);

        mSelectAllCb = (CheckBox) mTitleHeaderV.findViewById(R.id.layout_buycar_header_cb);
        mEditTv = (TextView) mTitleHeaderV.findViewById(R.id.layout_buycar_header_edit_tv);
        mEditTv.setText("团购");

        ll.setOnClickListener(mOnClickListener);
        // Swaps the header box drawable to match its state and copies that state onto the checkbox
        // of every goods row currently in mGoodsLo, enabled or not. When a row box actually
        // changes, its own listener fires in turn.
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
                if (mGoodsLo.getChildCount() > 0) {
                    for (int i = 0; i < mGoodsLo.getChildCount(); i++) {
                        CheckBox checkBox = (CheckBox) mGoodsLo.getChildAt(i).findViewById(R.id.list_item_cart_bundle_goods_cb);
                        checkBox.setChecked(isChecked);
                    }
                }
            }
        });
        mSelectAllCb.setOnClickListener(mOnClickListener);
        mEditTv.setOnClickListener(mOnClickListener);
    }

    @Override
    public void updateView(Context context, int position, Object object) {

        // A null item leaves the views as an earlier bind left them.
        GoodsModel model = (GoodsModel) object;
        if (model == null) {
            return;
        }

        // store
        mEditTv.setTag(model);

        // isStoreCheck "1" ticks the header and "0" unticks it; null or any other value leaves the
        // header box in the state an earlier bind of this recycled view left it in.
        if (model.isStoreCheck != null && model.isStoreCheck.equals("1")) {
            mSelectAllCb.setChecked(true);
        } else if (model.isStoreCheck != null && model.isStoreCheck.equals("0")) {
            mSelectAllCb.setChecked(false);
        }

        // Tagging the header box lets the shared click listener read the line's model from the
        // clicked view.
        mSelectAllCb.setTag(model);

        // goods list
        if (mEditTv.getTag() instanceof GoodsModel) {
            // The model is passed on through the label's tag, which was just set from the same
            // non-null object.
            GoodsModel goods = (GoodsModel) mEditTv.getTag();

            updateGoodsView(goods);
        }
    }

    //处理商品列表信息
    private void updateGoodsView(final GoodsModel goods) {
        // Only one goods row is built per bind, so any row left from a previous bind of this
        // recycled view is dropped first.
        mGoodsLo.removeAllViews();

        //团购模拟状态
        goods.goods_id = "";
        titleName.setText("团购的商品将单独成立订单结算");

        //团购与购物车用的传值字段不同,统一字段传值
        if (goods.group_id == null && goods.item_id != null) {
            goods.group_id = goods.item_id;
        }

        // Inflating with a null parent means the row's root layout_* attributes are not applied
        // before addView.
        View goodsView = LayoutInflater.from(mContext).inflate(R.layout.list_chlid_item_cart_goods, null);
        mGoodsLo.addView(goodsView);

        final CheckBox goodsCb = (CheckBox) goodsView.findViewById(R.id.list_item_cart_bundle_goods_cb);
        ImageView goodsImageIv = (ImageView) goodsView.findViewById(R.id.list_item_cart_bundle_goods_image_iv);
        TextView goodsImageTv = (TextView) goodsView.findViewById(R.id.list_item_cart_bundle_goods_image_tv);
        TextView goodsNameTv = (TextView) goodsView.findViewById(R.id.list_item_cart_bundle_goods_name_tv);
        TextView goodsSpecTv = (TextView) goodsView.findViewById(R.id.list_item_cart_bundle_goods_spec_tv);
        TextView goodsPriceTv = (TextView) goodsView.findViewById(R.id.list_item_cart_bundle_goods_price_tv);
        ImageView goodsQuantitySubIv = (ImageView) goodsView.findViewById(R.id.list_item_cart_bundle_goods_edit_quantity_sub_iv);
        ImageView goodsQuantityAddIv = (ImageView) goodsView.findViewById(R.id.list_item_cart_bundle_goods_edit_quantity_add_iv);
        TextView goodsQuantityTv = (TextView) goodsView.findViewById(R.id.list_item_cart_bundle_goods_edit_quantity_tv);
        LinearLayout deleteLL = (LinearLayout) goodsView.findViewById(R.id.list_item_cart_bundle_delete_ll);

        ImageView goodsDeleteIv = (ImageView) goodsView.findViewById(R.id.list_item_cart_bundle_delete_im);
        TextView goodsDeleteTv = (TextView) goodsView.findViewById(R.id.list_item_cart_bundle_delete_tv);
        TextView goodsDeleteTipTv = (TextView) goodsView.findViewById(R.id.list_item_cart_bundle_delete_tip_tv);

        // Each control below is tagged with this GoodsModel and wired to the shared listener, so
        // the handler can reach the row's item from the clicked view alone.
        goodsDeleteTv.setOnClickListener(mOnClickListener);
        goodsDeleteTv.setTag(goods);

        // 异常商品切换为非编辑模式
        if (goods.has_error != null && goods.has_error.equals("1")) {
            goods.cartEditMode = 0;
        }

        // Edit mode hides name, spec and price and leaves the checkbox as inflated; non-edit mode
        // shows all four.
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


        // 判断该商品的是否异常状态的
        if (goods.has_error != null && goods.has_error.equals("1")) {  // 异常变更 其他
            // 显示提示文字
            deleteLL.setVisibility(View.VISIBLE);
            // An error item gets the tip overlay with error_data, and its box is unchecked,
            // disabled and hidden, with isSelected cleared by hand. The header box and label are
            // disabled as well, so the line cannot be selected. These setChecked calls run before
            // the row listener is attached further down, so the listener does not see them.
            goodsDeleteTipTv.setText(goods.error_data);
            deleteLL.setBackgroundColor(Color.argb(220, 0xd4, 0xd4, 0xd4));
            goodsCb.setEnabled(false);
            goodsCb.setChecked(false);
            goods.isSelected = false;
            goodsCb.setVisibility(View.INVISIBLE);
            mSelectAllCb.setEnabled(false);
            mSelectAllCb.setChecked(false);
            mEditTv.setEnabled(false);
        } else {    // 普通状态下
            //隐藏提示
            deleteLL.setVisibility(View.GONE);
            goodsDeleteTipTv.setText("");
            // A normal item starts checked here. The row listener does not exist yet, so
            // isSelected is untouched until the stock check below sets the final state.
            goodsCb.setEnabled(true);
            goodsCb.setChecked(true);
            mSelectAllCb.setEnabled(true);
            mEditTv.setEnabled(true);
        }

        goodsNameTv.setText(goods.item_name);
        goodsSpecTv.setText(goods.specification);
        goodsSpecTv.setOnClickListener(mOnClickListener);
        goodsSpecTv.setTag(goods);
        // The price passes through StringTextUtils.getPrice and is prefixed with the yuan sign.
        goodsPriceTv.setText("￥" + StringTextUtils.getPrice(goods.price));
        goodsImageIv.setOnClickListener(mOnClickListener);
        goodsImageIv.setTag(goods);

        // The stored image path is appended to the image host, passed with the target view to
        // MallApi.getThumbUrl, and loaded with the app-wide display options.
        ImageLoader.getInstance()
                .displayImage(MallApi.getThumbUrl(MallApi.getHostImage() + goods.goods_image, goodsImageIv),
                        goodsImageIv, GlobalData.sDisplayImageOptions);

        // Unchecking the goods box unchecks the header. The header listener then pushes false back
        // to this same box, which is already false, so the cascade stops there. The box state is
        // then recorded in isSelected.
        goodsCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // 取消单个商品时同步取消全选
                if (!b) {
                    mSelectAllCb.setChecked(false);
                }

                goods.isSelected = b;
            }
        });

        goodsCb.setOnClickListener(mOnClickListener);
        goodsCb.setTag(goods);

        // 购买数量超过库存时不可选
        if (TextUtils.isEmpty(goods.stock) || Integer.parseInt(goods.quantity) <= Integer.parseInt(goods.stock)) {
            // With empty stock the comparison is skipped and the box follows isSelected. Otherwise
            // quantity and stock must parse as integers, or parseInt throws NumberFormatException.
            // Example: quantity "3" and stock "2" give 3 > 2, so the box is unchecked and
            // disabled; quantity "2" would follow isSelected instead. The listener is attached
            // now, so a change here updates isSelected and can untick the header.
            goodsCb.setChecked(goods.isSelected);
        } else {
            goodsCb.setChecked(false);
            goodsCb.setEnabled(false);
        }

        // The count is shown as stored. The minus, plus and delete controls only forward clicks
        // with the model and hold no count logic here.
        goodsQuantityTv.setText(goods.quantity);
        //修改数量的

        goodsQuantitySubIv.setOnClickListener(mOnClickListener);
        goodsQuantitySubIv.setTag(goods);

        goodsQuantityAddIv.setOnClickListener(mOnClickListener);
        goodsQuantityAddIv.setTag(goods);

        goodsDeleteIv.setOnClickListener(mOnClickListener);
        goodsDeleteIv.setTag(goods);


        // specStock is the stock of the first change_spec entry whose spec_id equals the item's
        // spec_id, or 0 when none matches. change_spec must be non-null, and every spec_id checked
        // and the matched stock must be set, or the loop throws.
        int specStock = 0;
        for (SpecModel specModel : goods.change_spec) {
            if (specModel.spec_id.equals(goods.spec_id)) {
                specStock = Integer.parseInt(specModel.stock);
                break;
            }
        }

        // The badge over the image follows specStock: 0 shows 库存不足 in grey, and 1 and 2 to 5 show
        // 仅剩N件 on two orange tints. Anything above 5 or below 0 hides the badge but keeps its
        // space. Example: specStock 3 shows 仅剩3件.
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
