/*
 * Renders one store bundle of cart goods under a header checkbox that ticks every goods row.
 * newView inflates and binds the layout, then initTitleView wires the header. updateView sets the
 * header box from isStoreCheck and rebuilds the goods rows through updateGoodsView. Header and
 * goods checkboxes drive each other through checked-change listeners. mLineUnticked stops a single
 * unticked row from clearing its siblings. Each row records its tick in GoodsModel.isSelected, and
 * every tappable view shares the constructor's listener, tagged with its model.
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
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CartBundleTmhViewHolder implements FHBaseAdapter.IUpdatableViewHolder {

    @BindView(R.id.list_item_cart_bundle_goods_lo)
    LinearLayout mGoodsLo;
    @BindView(R.id.cart_bundle_header)
    View mTitleHeaderV;
    private String stock;
    public CheckBox mSelectAllCb;
    public TextView mEditTv;
    private TextView titleName;
    private Context mContext;
    int hideMode = 1;
    private View.OnClickListener mOnClickListener;
    private View mView;
    SpecDialog mDialog;
    private boolean mLineUnticked; // set while the header box is unticked without touching goods boxes

    public CartBundleTmhViewHolder(Context context, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mOnClickListener = onClickListener;
    }

    /**
     * Finds the header parts inside mTitleHeaderV, so ButterKnife.bind must have run; newView
     * calls this right after binding.
     */
    private void initTitleView() {
        LinearLayout titleLayout = (LinearLayout) mTitleHeaderV.findViewById(R.id.layout_buycar_header_title_ll);
        titleName = (TextView) mTitleHeaderV.findViewById(R.id.layout_buycar_header_title_tv);
        mSelectAllCb = (CheckBox) mTitleHeaderV.findViewById(R.id.layout_buycar_header_cb);
        mEditTv = (TextView) mTitleHeaderV.findViewById(R.id.layout_buycar_header_edit_tv);
        mEditTv.setText("特卖");
        titleLayout.setOnClickListener(mOnClickListener);
        // This fires on programmatic setChecked too. Each goods checkbox it changes fires its own
        // listener, so checking select-all marks every enabled goods isSelected = true.
        mSelectAllCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    Log.e("check","yes");
                    mSelectAllCb.setButtonDrawable(R.drawable.ic_checkbox_selected);
                }else {
                    Log.e("check","no");
                    mSelectAllCb.setButtonDrawable(R.drawable.ic_checkbox_normal);
                }
                // propagate the select-all state to every goods checkbox
                View itemView;
                // While mLineUnticked is set the loop is skipped. Unticking the header from a
                // single goods row or from an error row therefore leaves the other rows' boxes
                // alone.
                if (mGoodsLo.getChildCount() > 0 && !mLineUnticked) {
                    for (int i = 0; i < mGoodsLo.getChildCount(); i++) {
                        itemView = mGoodsLo.getChildAt(i);
                        CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.list_item_cart_bundle_goods_cb);

                        // Disabled boxes, from error rows or quantity above stock, keep their
                        // state when the header changes.
                        if (checkBox.isEnabled()) {
                            checkBox.setChecked(b);
                        }

                    }
                }
            }
        });
        // A tap toggles the box before click listeners run, so the checked-change callback above
        // has already propagated to the rows when the shared listener sees the click.
        mSelectAllCb.setOnClickListener(mOnClickListener);
        mEditTv.setOnClickListener(mOnClickListener);
    }

    @Override
    public View newView() {
        mView = View.inflate(mContext, R.layout.list_item_cart_bundle, null);
        ButterKnife.bind(this, mView);
        initTitleView();
        return mView;
    }

    @Override
    public void updateView(Context context, int position, Object object) {
        NewCartBundleItemModel cartBundleModel = (NewCartBundleItemModel) object;
        if (cartBundleModel == null) {
            return;
        }

        // The bundle model rides on mEditTv as its tag, for the shared listener and as the source
        // updateGoodsView reads below.
        mEditTv.setTag(cartBundleModel);

        // Rows from the previous bind are removed first, so a change here does not reach them
        // through the select-all listener. A null isStoreCheck or any value besides
        // "1"/"0" leaves the box as it was.
        mGoodsLo.removeAllViews();
        if (cartBundleModel.isStoreCheck != null) {

            if (cartBundleModel.isStoreCheck.equals("1")) {
                mSelectAllCb.setChecked(true);
            } else if (cartBundleModel.isStoreCheck.equals("0")) {
                mSelectAllCb.setChecked(false);
            }

        }

        // The header box carries the same model so a click on it can be mapped back to its bundle.
        mSelectAllCb.setTag(cartBundleModel);

        // The tag was just set to a non-null model, so this check always passes and the rows are
        // rebuilt from the current item.
        if (mEditTv.getTag() instanceof NewCartBundleItemModel) {

            NewCartBundleItemModel cartBundleModel2 = (NewCartBundleItemModel) mEditTv.getTag();
            updateGoodsView(cartBundleModel2);

        }
    }

    /**
     * Rebuilds the rows for cartBundleModel.list and writes into each GoodsModel: group_id is
     * cleared, goods_id falls back to item_id when null, and isSelected follows later box changes.
     * list and each change_spec must be non-null. When stock is non-empty, quantity and stock must
     * parse as integers, and the matching spec's stock must parse too, or the bind throws.
     */
    private void updateGoodsView(NewCartBundleItemModel cartBundleModel) {
        mGoodsLo.removeAllViews();
        titleName.setText(cartBundleModel.store_name);

        for (GoodsModel goodsModel : cartBundleModel.list) {

            goodsModel.group_id="";

            if (goodsModel.goods_id==null&&goodsModel.item_id!=null){
                goodsModel.goods_id=goodsModel.item_id;
            }

            View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_chlid_item_cart_goods, null);
            mGoodsLo.addView(itemView);
            CheckBox goodsCb = (CheckBox) itemView.findViewById(R.id.list_item_cart_bundle_goods_cb);
            ImageView goodsImageIv = (ImageView) itemView.findViewById(R.id.list_item_cart_bundle_goods_image_iv);
            TextView mTextView = (TextView) itemView.findViewById(R.id.list_item_cart_bundle_goods_image_tv);
            TextView goodsNameTv = (TextView) itemView.findViewById(R.id.list_item_cart_bundle_goods_name_tv);
            TextView goodsSpecTv = (TextView) itemView.findViewById(R.id.list_item_cart_bundle_goods_spec_tv);
            TextView goodsPriceTv = (TextView) itemView.findViewById(R.id.list_item_cart_bundle_goods_price_tv);
            ImageView deleteIm = (ImageView) itemView.findViewById(R.id.list_item_cart_bundle_delete_im);
            ImageView deleteIv = (ImageView) itemView.findViewById(R.id.list_item_cart_bundle_goods_edit_quantity_sub_iv);
            ImageView addIv = (ImageView) itemView.findViewById(R.id.list_item_cart_bundle_goods_edit_quantity_add_iv);
            TextView quantityTv = (TextView) itemView.findViewById(R.id.list_item_cart_bundle_goods_edit_quantity_tv);
            TextView deleteInvalidGoodsTv = (TextView) itemView.findViewById(R.id.list_item_cart_bundle_delete_tv);
            TextView tmhItemErrorTipTv = (TextView) itemView.findViewById(R.id.list_item_cart_bundle_delete_tip_tv);

            deleteInvalidGoodsTv.setOnClickListener(mOnClickListener);
            // The tag lets the shared listener know which goods' delete-invalid control was
            // tapped.
            deleteInvalidGoodsTv.setTag(goodsModel);

            // edit mode 0: show checkbox, spec, price and name
            if (goodsModel.cartEditMode == 0) {
                goodsCb.setVisibility(View.VISIBLE);//checkBox
                goodsSpecTv.setVisibility(View.VISIBLE);//规格
                goodsPriceTv.setVisibility(View.VISIBLE);//价格
                goodsNameTv.setVisibility(View.VISIBLE);
            } else {
                goodsSpecTv.setVisibility(View.GONE);//规格
                goodsPriceTv.setVisibility(View.GONE);//价格
                goodsPriceTv.setVisibility(View.GONE);
                goodsNameTv.setVisibility(View.GONE);
            }
            // The header box and edit label are set per row, so the last row decides their final
            // enabled state. For rows [error, valid] both end enabled; for [valid, error] both end
            // disabled.
            if(goodsModel.has_error!=null&&goodsModel.has_error.equals("1")){
                tmhItemErrorTipTv.setText(goodsModel.error_data);
                goodsCb.setEnabled(false);
                goodsCb.setChecked(false);
                goodsCb.setVisibility(View.INVISIBLE);
                mSelectAllCb.setEnabled(false);
                // mLineUnticked is raised around this call so the header listener skips pushing
                // false into rows already added.
                mLineUnticked = true;
                mSelectAllCb.setChecked(false);
                mLineUnticked = false;
                mEditTv.setEnabled(false);
            }else {
                tmhItemErrorTipTv.setText("");
                goodsCb.setEnabled(true);
                // This tick is provisional; the stock check or isSelected below sets the box's
                // final state.
                goodsCb.setChecked(true);
                mSelectAllCb.setEnabled(true);
                mEditTv.setEnabled(true);
            }
            goodsNameTv.setText(goodsModel.item_name);
            goodsSpecTv.setText(goodsModel.specification);
            goodsSpecTv.setOnClickListener(mOnClickListener);
            goodsSpecTv.setTag(goodsModel);
            goodsPriceTv.setText("￥" + StringTextUtils.getPrice(goodsModel.price));

            goodsImageIv.setOnClickListener(mOnClickListener);
            goodsImageIv.setTag(goodsModel);
            String url = MallApi.getThumbUrl(MallApi.getHostImage() + goodsModel.goods_image, goodsImageIv);
            ImageLoader.getInstance().displayImage(url, goodsImageIv, GlobalData.sDisplayImageOptions);
            // Attached after the setChecked calls above, so those never touched isSelected. The
            // calls below do. Unchecking one goods while select-all is checked unchecks
            // select-all and leaves the other rows as they are.
            goodsCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only unticking reaches the header. Ticking rows back on never re-ticks it,
                    // even when every row ends up ticked.
                    if (b == false) {
                        mLineUnticked = true;
                        mSelectAllCb.setChecked(false);
                        mLineUnticked = false;
                    }
                    // Header-driven changes also land here, so select-all updates isSelected on
                    // every enabled row.
                    goodsModel.isSelected = b;
                }
            });
            goodsCb.setOnClickListener(mOnClickListener);
            goodsCb.setTag(goodsModel);
            // Quantity above stock forces the box off and disables it, so select-all skips that
            // row. Example: quantity "3" and stock "2" makes 3 > 2, so the box is cleared. With
            // the listener now attached, clearing a ticked box also sets isSelected false and
            // unticks the header. An empty stock skips the check.
            if (!TextUtils.isEmpty(goodsModel.stock)&&Integer.parseInt(goodsModel.quantity)>Integer.parseInt(goodsModel.stock)) {
                goodsCb.setChecked(false);
                goodsCb.setEnabled(false);
            } else {
                // This fires the listener only when it changes the box, so a false isSelected on a
                // ticked row also unticks the header.
                goodsCb.setChecked(goodsModel.isSelected);
            }
            quantityTv.setText(goodsModel.quantity);
            deleteIv.setOnClickListener(mOnClickListener);
            deleteIv.setTag(goodsModel);
            addIv.setOnClickListener(mOnClickListener);
            addIv.setTag(goodsModel);
            deleteIm.setOnClickListener(mOnClickListener);
            deleteIm.setTag(goodsModel);
//商品库存
            int totalStock=0;
            // totalStock comes from the first change_spec entry whose spec_id equals the goods'
            // spec_id; with no match it stays 0, the same as an empty spec.
            for (SpecModel specModel:goodsModel.change_spec){
                if (specModel.spec_id.equals(goodsModel.spec_id)){
                    totalStock=Integer.parseInt(specModel.stock);
                    break;
                }
            }
            // Badge ranges: 0 gives the grey label, 1 a fixed single-item label, and 2 to 5 a
            // label with the count, so 4 shows 4. Anything above 5, or negative, hides the badge
            // with INVISIBLE, which keeps its space in the layout.
            if (totalStock==0) {
                mTextView.setVisibility(View.VISIBLE);
                mTextView.setText("库存不足");
                mTextView.setTextColor(Color.rgb(102,104,103));
                mTextView.setBackgroundColor(Color.argb(220, 212,212,212));
            } else if (totalStock==1) {
                mTextView.setVisibility(View.VISIBLE);
                mTextView.setText("仅剩1件");
                mTextView.setTextColor(Color.WHITE);
                mTextView.setBackgroundColor(Color.argb(220, 228,113,50));
            } else if (totalStock > 1 && totalStock <= 5) {
                mTextView.setVisibility(View.VISIBLE);
                mTextView.setText("仅剩" + totalStock + "件");
                mTextView.setTextColor(Color.WHITE);
                mTextView.setBackgroundColor(Color.argb(220, 233,177,90));
            } else {
                 mTextView.setVisibility(View.INVISIBLE);
            }

        }

    }
}
