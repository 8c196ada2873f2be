/*
 * Fills one store list row with a price, the store name and the region from a StoreModel. newView
 * inflates the layout and binds the three text fields. updateView picks one of three price
 * strings, each formatted by StringTextUtils.getPrice, and prefixes it with a yuan sign. newView
 * must run first so that the fields are bound.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.StoreModel;
import com.alritro.lvyoumall.util.StringTextUtils;

public class StoreViewHolder implements FHBaseAdapter.IUpdatableViewHolder {
    @BindView(R.id.list_item_store_price_tv)
    TextView mPriceTv;
    @BindView(R.id.list_item_store_name_tv)
    TextView mNameTv;
    @BindView(R.id.list_item_store_region_tv)
    TextView mRegionTv;
    private Context mContext;
    private View mView;


    public StoreViewHolder(Context context, View.OnClickListener onClickListener) {
        mContext = context;
    }

    @Override
    public View newView() {
        mView = View.inflate(mContext, R.layout.list_item_store, null);
        ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void updateView(Context context, int position, Object objModel) {
        StoreModel info = (StoreModel) objModel;
        if (info == null) {
            return;
        }
        // All three prices are formatted up front, although only one is shown, so getPrice
        // receives the null or empty values that the checks below allow.
        String default_price = StringTextUtils.getPrice(info.default_price);
        String store_p_price = StringTextUtils.getPrice(info.store_p_price);
        String phone_price = StringTextUtils.getPrice(info.phone_price);
        // Price order: phone_price if non-empty, else store_p_price if non-empty, else
        // default_price. A null price counts as empty.
        if (info.phone_price == null || info.phone_price.equals("")) {//手机价为空
            // For example, an empty phone_price and a store_p_price of "12.5" show ￥ plus
            // getPrice("12.5"). If both are empty, default_price is shown even when it is empty
            // too.
            if (info.store_p_price != null && !info.store_p_price.equals("")) {
                mPriceTv.setText("￥" + store_p_price);
            } else {
                mPriceTv.setText("￥" + default_price);
            }

        } else {
            mPriceTv.setText("￥" + phone_price);
        }


        // Name and region are written as they are, so a null value leaves the text view empty.
        mNameTv.setText(info.store_name);
        mRegionTv.setText(info.region_name);

    }
}
