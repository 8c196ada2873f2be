/*
 * Shows one store's part of an order confirmation: the store name, item count and total, buyer
 * message, delivery text, a shipping toggle and one row per good. newView stores the shared list,
 * inflates the row and wires the listeners. updateView fills the row for a position and sets
 * total_amount and the tags that those listeners later read. The shipping toggle moves the shown
 * price relative to total_amount from the last update. Clicks on the toggle, the freight note and
 * the goods images go to the constructor's listener.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.alritro.lvyoumall.model.CartConfirmMallGoodsModel;
import com.alritro.lvyoumall.model.CartConfirmMallModel;
import com.alritro.lvyoumall.ui.adapter.EditFHBaseAdapter;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 条目的设置，包括卖家信息，商品列表两大部分
 */

public class OrderEditViewHolder implements EditFHBaseAdapter.IUpdatableViewHolder<CartConfirmMallModel> {

    private Context mContext;
    private View.OnClickListener mOnClickListener;

    @BindView(R.id.list_item_order_seller_tv)
    TextView mSellerTv;
    @BindView(R.id.list_item_order_goods_lo)
    LinearLayout mGoodsLo;
    @BindView(R.id.order_edit_total_tv)
    TextView mTotalTv;
    @BindView(R.id.order_edit_price_tv)
    TextView mPriceTv;
    @BindView(R.id.order_edit_buyer_msg_et)
    EditText mBuyerMsgEt;
    @BindView(R.id.list_item_order_edit_send_type_tv)
    TextView sendTypeTv;
    @BindView(R.id.tv_freight_risk_note)
    TextView freight_risk_note;
    @BindView(R.id.list_item_order_ship_tb)
    ToggleButton mShipTb;
    /**
     * Holds the store total from the last updateView as text. The toggle listener runs
     * Float.parseFloat on it, so it must be numeric by then; the initial empty value would throw.
     */
    private String total_amount = "";
    private List<CartConfirmMallModel> mList;


    public OrderEditViewHolder(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
    }

    @Override
    public View newView(List<CartConfirmMallModel> list) {
        mList = list;
        View view = View.inflate(mContext, R.layout.list_item_order_insert_confirm, null);
        ButterKnife.bind(this, view);

        mSellerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mBuyerMsgEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The position tag from updateView picks which store's buyerMsg changes.
                int position = Integer.parseInt(mBuyerMsgEt.getTag().toString());
                mList.get(position).buyerMsg = s.toString();
            }
        });

        mShipTb.setOnClickListener(mOnClickListener);

        freight_risk_note.setOnClickListener(mOnClickListener);

        // Toggling shipping insurance adds or removes 1 from the displayed total
        mShipTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Joins the two labels, e.g. "共3件商品 合计" + "¥25.5", so the amount after ¥ can be
                // parsed. It needs index > 0 because the count text comes before the ¥.
                String i = mTotalTv.getText().toString() + mPriceTv.getText().toString();
                int index = i.indexOf("¥");
                if (index > 0) {
                    float f = Float.parseFloat(i.substring(index + 1, i.length()));
                    if (isChecked) {
                        // Adds 1 only when the shown amount still equals total_amount, so checking
                        // twice never adds 2; for example, 25.5 becomes 26.5.
                        if (f == Float.parseFloat(total_amount)) {
                            f = new BigDecimal(f).add(new BigDecimal(1.0)).floatValue();
                        }
                        // After a toggle the ¥ moves to the end of mTotalTv and mPriceTv holds
                        // only the number, e.g. "共3件商品 合计¥" and "26.5". The next toggle joins them
                        // back the same way.
                        mTotalTv.setText(i.substring(0, index + 1));
                        mPriceTv.setText(String.valueOf(f));
                    } else {
                        // Subtracts 1 only while the shown amount is above total_amount, so
                        // unchecking never goes below the store total.
                        if (f > Float.parseFloat(total_amount)) {
                            f = new BigDecimal(f).subtract(new BigDecimal(1.0)).floatValue();
                        }
                        mTotalTv.setText(i.substring(0, index + 1));
                        mPriceTv.setText(String.valueOf(f));
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void updateView(Context context, int position) {
        CartConfirmMallModel mallModel = mList.get(position);

        // The tag is read straight back below. An isTbCheck of "1" unchecks the toggle; any other
        // value leaves the checked state the recycled row already had.
        mShipTb.setTag(mallModel);

        if (mShipTb.getTag() instanceof CartConfirmMallModel) {
            CartConfirmMallModel model = (CartConfirmMallModel) mShipTb.getTag();
            if (model.isTbCheck != null) {
                if (model.isTbCheck.equals("1")) {
                    mShipTb.setChecked(false);
                }
            }
        }

        mSellerTv.setText(mallModel.store_name);
        total_amount = mallModel.total_amount;
        // The count is the sum of all goods' quantities, and the price label gets the leading ¥
        // that the toggle listener searches for.
        mTotalTv.setText(String.format("共%s件商品 合计", getGoodsQuantity(mallModel)));
        mPriceTv.setText(String.format("¥%s", mallModel.total_amount));
        mBuyerMsgEt.setTag(position);
        String buyerMsg = mallModel.buyerMsg;
        mBuyerMsgEt.setText(buyerMsg);
        mallModel.buyerMsg = buyerMsg;
        updateGoodsView(mallModel);


    }

    /**
     * Rebuilds the goods rows on every update, because a recycled row would otherwise keep the
     * previous store's goods.
     */
    private void updateGoodsView(CartConfirmMallModel mallModel) {
        mGoodsLo.removeAllViews();

        for (CartConfirmMallGoodsModel goods : mallModel.goods) {
            View goodsView = LayoutInflater.from(mContext).inflate(R.layout.list_item_order_insert_confirm_goods, null);
            mGoodsLo.addView(goodsView);

            ImageView goodsImageIv = (ImageView) goodsView.findViewById(R.id.list_item_order_edit_goods_image_iv);
            TextView goodsNameTv = (TextView) goodsView.findViewById(R.id.list_item_order_edit_goods_name_tv);
            TextView goodsQuantityTv = (TextView) goodsView.findViewById(R.id.list_item_order_edit_goods_quantity_tv);
            TextView goodsSpecTv = (TextView) goodsView.findViewById(R.id.list_item_order_edit_goods_spec_tv);
            TextView goodsPriceTv = (TextView) goodsView.findViewById(R.id.list_item_order_edit_goods_price_tv);
            TextView goodsFreightTv = (TextView) goodsView.findViewById(R.id.list_item_order_edit_goods_freight_tv);
            TextView goodsReturnPolicyTv = (TextView) goodsView.findViewById(R.id.list_item_order_edit_goods_return_policy);

            goodsNameTv.setText(goods.goods_name);
            goodsQuantityTv.setText("x" + goods.quantity);
            goodsSpecTv.setText(goods.specification);
            goodsPriceTv.setText("¥" + goods.price);
            goodsFreightTv.setText("");
            // sendTypeTv is one view for the whole store, so each good overwrites it and the last
            // good's freight_id decides between "包邮" and the total_fee text.
            if (goods.freight_id.equals("-1")) {
                sendTypeTv.setText("包邮");
            } else {
                sendTypeTv.setText("快递:" + mallModel.total_fee);
            }

            goodsImageIv.setOnClickListener(mOnClickListener);
            // Tagging the image with its goods model lets the shared click listener tell which
            // good was tapped.
            goodsImageIv.setTag(goods);
            ImageLoader.getInstance().displayImage(
                    MallApi.getHostImage() + goods.goods_image, goodsImageIv,
                    GlobalData.sDisplayImageOptions);

            // "0" hides the notice, and so do null and any unknown value. "1" shows the no-returns
            // text in gold, and "2" shows the returns-supported text in the theme color.
            if (TextUtils.equals(goods.return_policy, "0")) {
                goodsReturnPolicyTv.setVisibility(View.GONE);
            } else if (TextUtils.equals(goods.return_policy, "1")) {
                goodsReturnPolicyTv.setVisibility(View.VISIBLE);
                goodsReturnPolicyTv.setText("不支持七天无理由退换货");
                goodsReturnPolicyTv.setTextColor(Color.parseColor("#bf9846"));
            } else if (TextUtils.equals(goods.return_policy, "2")) {
                goodsReturnPolicyTv.setVisibility(View.VISIBLE);
                goodsReturnPolicyTv.setText("支持七天无理由退换货");
                goodsReturnPolicyTv.setTextColor(goodsReturnPolicyTv.getResources().getColor(R.color.theme));
            } else {
                goodsReturnPolicyTv.setVisibility(View.GONE);
            }
        }
    }

    private String getPostList(String postage, String id) {
        JSONObject jsonObject = null;
        if (!postage.equals("")) {
            try {
                jsonObject = new JSONObject(postage);
                return jsonObject.optString(id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;

    }


    /**
     * Parses and sums the quantity strings, e.g. "2" and "1" give "3". An empty goods list gives
     * "0", and a non-numeric quantity throws NumberFormatException.
     */
    private String getGoodsQuantity(CartConfirmMallModel mallModel) {
        int i = 0;
        if (mallModel.goods.size() > 0) {
            for (CartConfirmMallGoodsModel goodsModel : mallModel.goods) {
                i += Integer.parseInt(goodsModel.quantity);
            }
        }
        return String.valueOf(i);
    }
}
