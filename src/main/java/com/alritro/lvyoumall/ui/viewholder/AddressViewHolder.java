/*
 * Renders one address row in an FHBaseAdapter list. newView inflates the row and binds its four
 * views, and updateView then fills them from a CartConfirmAdressModel. The isSelecd flag picks a
 * dark style with the arrow shown or a light style with it hidden. setPhoneTV builds the name line
 * from the consignee and whichever phone numbers are non-empty. newView must run first, since
 * updateView writes to the bound fields.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.CartConfirmAdressModel;

public class AddressViewHolder implements FHBaseAdapter.IUpdatableViewHolder {

    @BindView(R.id.list_item_address_0_tv)
    TextView nameTv;
    @BindView(R.id.list_item_address_1_tv)
    TextView addressTv;
    @BindView(R.id.list_item_address_bg_rl)
    RelativeLayout bgRl;
    @BindView(R.id.list_item_address_arrow_iv)
    ImageView arrowIv;

    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private View mView;

    public AddressViewHolder(Context context, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public View newView() {
        mView = View.inflate(mContext, R.layout.list_item_address, null);
        // Fills the @BindView fields from the inflated row; every later write in updateView
        // depends on this having run.
        ButterKnife.bind(this,mView);
        return mView;
    }

    @Override
    public void updateView(Context context, int position, Object object) {
        CartConfirmAdressModel confirmAdressModel = (CartConfirmAdressModel) object;
        // A null item returns early, so the row keeps whatever the previous bind showed.
        if (confirmAdressModel == null) {
            return;
        }
        // Only "1" and "0" restyle the row; any other non-null value keeps the colours and arrow
        // from the last bind, while null gets the unselected style.
        if (confirmAdressModel.isSelecd != null) {
            if (confirmAdressModel.isSelecd.equals("1")) {
                nameTv.setTextColor(Color.WHITE);
                addressTv.setTextColor(Color.rgb(152, 152, 152));
                bgRl.setBackgroundColor(Color.BLACK);
                arrowIv.setVisibility(View.VISIBLE);
            } else if (confirmAdressModel.isSelecd.equals("0")) {
                nameTv.setTextColor(Color.BLACK);
                addressTv.setTextColor(Color.rgb(173, 173, 173));
                bgRl.setBackgroundColor(Color.WHITE);
                arrowIv.setVisibility(View.INVISIBLE);
            }
        } else {
            nameTv.setTextColor(Color.BLACK);
            addressTv.setTextColor(Color.rgb(173, 173, 173));
            bgRl.setBackgroundColor(Color.WHITE);
            arrowIv.setVisibility(View.INVISIBLE);
        }
        setPhoneTV(confirmAdressModel.phone_mob,confirmAdressModel.phone_tel,confirmAdressModel.consignee);
        addressTv.setText("收货地址:"+confirmAdressModel.region_name + " " + confirmAdressModel.address);
    }

    /**
     * Picks the phone part by emptiness: only the landline when the mobile is empty, only the
     * mobile when the landline is empty, otherwise both joined by ", ". Both arguments must be
     * non-null, since isEmpty is called on each.
     */
    private void setPhoneTV(String phone_mob, String phone_tel,String consignee) {
        String name = "收货人：";
        if ((phone_mob.isEmpty()) && (!phone_tel.isEmpty())){
            nameTv.setText(name + consignee +"                 "+ phone_tel);
        }else if ((!phone_mob.isEmpty()) && phone_tel.isEmpty()){
            nameTv.setText(name + consignee +"                 "+ phone_mob);
        }else {
            nameTv.setText(name + consignee +"                 "+ phone_mob + ", " +phone_tel);
        }
    }
}
