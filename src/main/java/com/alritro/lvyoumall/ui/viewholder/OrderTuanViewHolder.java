/*
 * Binds one group-buy order entry to the confirm-order layout: a header with a seller label, buyer
 * message, total and shipping toggle, plus one goods row per item. newView must run first, because
 * it stores the list, binds the views and installs the listeners. updateView then fills those
 * views for one position and has updateGoodsView rebuild the goods rows. Both the total and the
 * item count sum the entry and its sameRecIdGoodsList, and getMoney also writes the freight it
 * computed into the model's shipFee. The buyer-message and toggle listeners read the position or
 * model back from view tags that updateView sets.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.lvyoumall.model.CartConfirmTuanItemsModel;
import com.alritro.lvyoumall.ui.adapter.EditFHBaseAdapter;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderTuanViewHolder implements EditFHBaseAdapter.IUpdatableViewHolder<CartConfirmTuanItemsModel> {

    @BindView(R.id.list_item_order_seller_tv)
    TextView mSellerTv;
    @BindView(R.id.list_item_order_goods_lo)
    LinearLayout mGoodsLo;
    @BindView(R.id.order_edit_buyer_msg_et)
    EditText mBuyerMsgEt;
    @BindView(R.id.order_edit_total_tv)
    TextView mTotalTv;
    @BindView(R.id.order_edit_price_tv)
    TextView mPriceTv;
    @BindView(R.id.list_item_order_ship_tb)
    ToggleButton mShipTb;
    @BindView(R.id.tv_freight_risk_note)
    TextView freight_risk_note;

    private Context mContext;
    private View.OnClickListener mOnClickListener;

    /**
     * The entry list passed to newView; the text watcher and updateView both index into it by
     * position.
     */
    private List<CartConfirmTuanItemsModel> mList;

    /**
     * Running sum of the per-item step_price values added in updateGoodsView; it is not reset
     * between calls.
     */
    private float step_price = 0;   //阶梯价
    /**
     * The goods total as the string getMoney returned, without the toggle's extra 1; the toggle
     * listener compares the shown amount against it to tell whether that 1 has already been added.
     */
    private String total_amount = ""; //商品总额

    public OrderTuanViewHolder(Context context, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public View newView( List<CartConfirmTuanItemsModel> list) {
        mList = list;
        View view = View.inflate(mContext, R.layout.list_item_order_insert_confirm, null);
        ButterKnife.bind(this, view);

        // 商家
        mSellerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 买家留言
        mBuyerMsgEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tag is the position that updateView stored, so the message lands in the
                // model of the entry currently shown, even after this view is reused for another
                // position.
                Integer index = Integer.parseInt(mBuyerMsgEt.getTag().toString());
                CartConfirmTuanItemsModel model = mList.get(index);
                model.buyerMsg = s.toString();
            }
        });

        // The shared click listener gets the toggle itself; updateView tags the toggle with the
        // current model so the listener can tell which entry it belongs to.
        mShipTb.setOnClickListener(mOnClickListener);

        freight_risk_note.setOnClickListener(mOnClickListener);

        //自取按钮状态发生改变，计算合计运费。
        mShipTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Joining both texts finds the amount after ¥ whether ¥ sits at the start of
                // mPriceTv (as updateView writes it) or at the end of mTotalTv (as this listener
                // writes it); for example, "共3件商品 合计" + "¥21.0" yields the amount 21.0.
                String total = mTotalTv.getText().toString() + mPriceTv.getText().toString();
                int position = total.indexOf("¥");
                // position > 0 skips the case where ¥ is missing or is the very first character.
                if (position > 0) {
                    float mPrice = Float.parseFloat(total.substring(position + 1, total.length()));
                    if (isChecked) {
                        // 1 is added only while the shown amount still equals total_amount, so
                        // checking again does not add it twice: with total_amount "21.0", checking
                        // shows 22.0.
                        if (mPrice == Float.parseFloat(total_amount)){
                            mPrice = new BigDecimal(mPrice).add(new BigDecimal(1)).floatValue(); //加上运费。
                        }
                        // mTotalTv keeps the text up to and including ¥ and mPriceTv gets only the
                        // number, which the concatenation above still parses next time.
                        mTotalTv.setText(total.substring(0, position + 1));
                        mPriceTv.setText(String.valueOf(mPrice));
                    } else {
                        // 1 is subtracted only when the amount is above total_amount, so
                        // unchecking at 22.0 gives back 21.0 and unchecking at 21.0 leaves it
                        // unchanged.
                        if (mPrice > Float.parseFloat(total_amount))
                            mPrice = new BigDecimal(mPrice).subtract(new BigDecimal(1)).floatValue();
                        mTotalTv.setText(total.substring(0, position + 1));
                        mPriceTv.setText(String.valueOf(mPrice));
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void updateView(Context context, int position) {
        // mList comes from newView, which must have run before this.
        CartConfirmTuanItemsModel model = mList.get(position);
        mShipTb.setTag(model);
        if (mShipTb.getTag() instanceof CartConfirmTuanItemsModel) {
            CartConfirmTuanItemsModel _model = (CartConfirmTuanItemsModel)mShipTb.getTag();
            // The toggle is always turned off, to match the texts set below, which leave out the
            // freight. setChecked runs the listener only when the state changes, and those texts
            // then overwrite whatever it wrote.
            if (_model.isTbCheck != null && _model.isTbCheck.equals("1"))
                mShipTb.setChecked(false);
            else
                mShipTb.setChecked(false);
        }

        mSellerTv.setText("团购商品");
        // 合计与价格    totalTv  &  priceTv
        total_amount  = getMoney(model);
        mTotalTv.setText(String.format("共%s件商品 合计", getQuantity(model)));
        mPriceTv.setText(String.format("¥%s", getMoney(model)));

        // The tag is set before setText because setText fires the watcher, which writes the text
        // back into the model at the tagged position; with the old tag still in place, this
        // message would be copied into the previously shown entry.
        mBuyerMsgEt.setTag(position);
        mBuyerMsgEt.setText(model.buyerMsg);
        updateGoodsView(model);
    }

    /* 所有商品item */
    private void updateGoodsView(CartConfirmTuanItemsModel model) {
        // The layout is reused across positions, so the old rows are removed before this entry's
        // rows are added.
        mGoodsLo.removeAllViews();
        // The entry itself comes first, then each entry in sameRecIdGoodsList; a null or empty
        // list gives a single row.
        ArrayList<CartConfirmTuanItemsModel> modList = new ArrayList<>();
        modList.add(model);
        if (model.sameRecIdGoodsList != null && model.sameRecIdGoodsList.size() > 0) {
            Log.e("sameRecIdGoodsList", ">0");
            for (CartConfirmTuanItemsModel model2 : model.sameRecIdGoodsList) {
                modList.add(model2);
            }
        } else if (model.sameRecIdGoodsList == null) {
            Log.e("sameRecIdGoodsList", "=0");
        }

        for (CartConfirmTuanItemsModel ctim : modList) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_order_insert_confirm_goods, null);
            mGoodsLo.addView(view);

            ImageView goodsImageIv = (ImageView) view.findViewById(R.id.list_item_order_edit_goods_image_iv);
            TextView goodsNameTv = (TextView) view.findViewById(R.id.list_item_order_edit_goods_name_tv);
            TextView goodsQuantityTv = (TextView) view.findViewById(R.id.list_item_order_edit_goods_quantity_tv);
            TextView goodsSpecTv = (TextView) view.findViewById(R.id.list_item_order_edit_goods_spec_tv);
            TextView goodsPriceTv = (TextView) view.findViewById(R.id.list_item_order_edit_goods_price_tv);
            TextView goodsFreightTv = (TextView) view.findViewById(R.id.list_item_order_edit_goods_freight_tv);

            TextView goodsReturnPolicyTv = (TextView) view.findViewById(R.id.list_item_order_edit_goods_return_policy);

            goodsNameTv.setText(ctim.item_name);
            goodsQuantityTv.setText("x" + ctim.quantity);
            goodsSpecTv.setText(ctim.specification);
            goodsPriceTv.setText("¥" + ctim.price);
            goodsFreightTv.setText("");

            goodsImageIv.setOnClickListener(mOnClickListener);
            // The tag tells the shared click listener which item's image was tapped.
            goodsImageIv.setTag(ctim);

            ImageLoader.getInstance().displayImage(MallApi.getHostImage() + ctim.goods_image, goodsImageIv, GlobalData.sDisplayImageOptions);

            //计算每个产品的阶梯价
            if (!ctim.step_price.equals("0")) {
                float step_price0 = Float.parseFloat(ctim.step_price);
                step_price = new BigDecimal(step_price).add(new BigDecimal(step_price0)).floatValue();
            }

            // return_policy "1" shows the no-returns note in a fixed colour, "2" shows the
            // returns-supported note in the theme colour, and "0" or any other value hides the
            // note.
            if (TextUtils.equals(ctim.return_policy, "0")) {
                goodsReturnPolicyTv.setVisibility(View.GONE);
            } else if (TextUtils.equals(ctim.return_policy, "1")) {
                goodsReturnPolicyTv.setVisibility(View.VISIBLE);
                goodsReturnPolicyTv.setText("不支持七天无理由退换货");
                goodsReturnPolicyTv.setTextColor(Color.parseColor("#bf9846"));
            } else if (TextUtils.equals(ctim.return_policy, "2")) {
                goodsReturnPolicyTv.setVisibility(View.VISIBLE);
                goodsReturnPolicyTv.setText("支持七天无理由退换货");
                goodsReturnPolicyTv.setTextColor(goodsReturnPolicyTv.getResources().getColor(R.color.theme));
            } else {
                goodsReturnPolicyTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sums good_total_money over the entry and its sameRecIdGoodsList. Then, for each
     * special_region entry equal to ext_region_id_1, it adds step_price times the total quantity.
     * Example: totals "10" and "5", quantities "1" and "2", step_price "2" and one match give 15 +
     * 2×3 = 21, so it returns "21.0" and sets shipFee to "6.0". sameRecIdGoodsList must not be
     * null here.
     */
    private String getMoney(CartConfirmTuanItemsModel mod) {
        float itemTotalMoney = 0;
        float freight_money = 0;
        int sameGoodsLen = mod.sameRecIdGoodsList.size();
        if( sameGoodsLen > 0){
            itemTotalMoney += Float.parseFloat(mod.good_total_money);
            for (CartConfirmTuanItemsModel ctim : mod.sameRecIdGoodsList) {
                itemTotalMoney += Float.parseFloat(ctim.good_total_money);
            }
        } else {
            itemTotalMoney += Float.parseFloat(mod.good_total_money);
        }
        if( mod.special_region != null){
            String region_id = mod.ext_region_id_1;
            for (String special_id : mod.special_region) {
                if (region_id.equals(special_id) && mod.step_price != null && !mod.step_price.equals("")) {
                    int len = Integer.parseInt(getQuantity(mod));
                    itemTotalMoney += Float.parseFloat(mod.step_price) * len;
                    freight_money += Float.parseFloat(mod.step_price) * len;
                }
            }
        }
        // shipFee is "0.0" when no region matched.
        mod.shipFee = String.valueOf(freight_money);
        return String.valueOf(itemTotalMoney);
    }

    /**
     * Adds the entry's quantity to each quantity in sameRecIdGoodsList; with "1" and "2" it
     * returns "3". A quantity that is not an integer throws NumberFormatException.
     */
    private String getQuantity(CartConfirmTuanItemsModel model) {
        int quantity = 0;
        if (model.sameRecIdGoodsList.size() > 0) {
            quantity += Integer.parseInt(model.quantity);
            for (CartConfirmTuanItemsModel ctim : model.sameRecIdGoodsList) {
                quantity += Integer.parseInt(ctim.quantity);
            }
        } else {
            quantity += Integer.parseInt(model.quantity);
        }
        return String.valueOf(quantity);
    }

}
