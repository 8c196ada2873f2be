/*
 * Builds and fills one coupon row showing a value, a background and an expiry date. newView
 * inflates the row and binds its three views. updateView reads a CouponModel and renders its value
 * with a smaller currency sign and decimals. It then chooses a background image by the exact value
 * string and formats the validity timestamp.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.CouponModel;
import com.alritro.machao.common.util.TimeUtils;

public class CouponViewHolder implements FHBaseAdapter.IUpdatableViewHolder {

    @BindView(R.id.list_item_coupon_bg_iv)
    ImageView mBgIv;

    @BindView(R.id.list_item_coupon_money_tv)
    TextView mMoneyTv;

    @BindView(R.id.list_item_coupon_time_tv)
    TextView mTimeTv;

    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public CouponViewHolder(Context context, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public View newView() {
        View view = View.inflate(mContext, R.layout.list_item_coupon, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void updateView(Context context, int position, Object itemData) {
        CouponModel item = (CouponModel) itemData;
        if (item == null) return;

        String text = "￥" + item.voucher_val;
        SpannableString spannableString = new SpannableString(text);
        // Example: for voucher_val "10.50", text is "￥10.50" with length 6 and the point at index
        // 3. Spans cover [0,1) and [3,6) at half size, so only "10" keeps full size.
        int decimalPointindex = text.indexOf(".");
        int length = text.length();
        spannableString.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // indexOf returns -1 when there is no point, so a value such as "10" only has its sign
        // shrunk.
        if (decimalPointindex >= 0) {
            spannableString.setSpan(new RelativeSizeSpan(0.5f), decimalPointindex, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mMoneyTv.setText(spannableString, TextView.BufferType.SPANNABLE);

        // This is a plain string match: "10.00" gets the yellow image and "100.00" the pink one.
        // "10" or "10.0" fall through to the default.
        if (TextUtils.equals(item.voucher_val, "10.00")) {
            mBgIv.setImageResource(R.drawable.bg_coupon_yellow);
        } else if (TextUtils.equals(item.voucher_val, "100.00")) {
            mBgIv.setImageResource(R.drawable.bg_coupon_pink);
        } else {
            mBgIv.setImageResource(R.drawable.bg_coupon_default);
        }

        // validity must be a decimal long, or parseLong throws NumberFormatException. The parsed
        // value goes through TimeUtils.getSimpleTime and is shown after a fixed label.
        mTimeTv.setText("有效期至：" + TimeUtils.getSimpleTime(Long.parseLong(item.validity)));

    }
}
