/*
 * Fills a voucher row from a VoucherModel with the value text, a background chosen by that value,
 * the end date and a minimum-spend line. newView inflates the layout and binds the four views.
 * updateView parses the string fields quan_val and end_time, so both must hold numbers or a
 * NumberFormatException is thrown.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.VoucherModel;
import com.alritro.machao.common.util.TimeUtils;

public class VoucherListViewHolder implements FHBaseAdapter.IUpdatableViewHolder {
    @BindView(R.id.list_item_voucher_list_price)
    TextView mPrice;
    @BindView(R.id.list_item_voucher_list_date)
    TextView mDate;
    @BindView(R.id.list_item_voucher_list_limit)
    TextView mLimit;
    @BindView(R.id.list_item_voucher_list_rl)
    RelativeLayout mRL;

    View mView;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public VoucherListViewHolder(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
    }

    @Override
    public View newView() {
        mView = View.inflate(mContext, R.layout.list_item_voucher_list, null);
        ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void updateView(Context context, int position, Object objModel) {
        VoucherModel info = (VoucherModel) objModel;

        if (info == null) {
            return;
        }
        mPrice.setText(info.quan_val);
        float price = Float.parseFloat(info.quan_val);

        // Exact float comparison picks the background: "10" or "10.00" parse to 10 and get
        // voucher_bg_10, "100" gets voucher_bg_100, and any other value such as "50" gets
        // voucher_bg_any.
        if (price == 10) {
            mRL.setBackgroundResource(R.drawable.voucher_bg_10);
        } else if (price == 100) {
            mRL.setBackgroundResource(R.drawable.voucher_bg_100);
        } else {
            mRL.setBackgroundResource(R.drawable.voucher_bg_any);
        }
        // end_time is parsed as a long and passed to TimeUtils.getSimpleTime for display.
        mDate.setText(TimeUtils.getSimpleTime(Long.parseLong(info.end_time)));
        // Only the exact string "0.00" counts as no limit. "0" or "0.0" go to the else branch and
        // show 最低0元, and a null quan_min throws here.
        if (info.quan_min.equals("0.00")) {
            mLimit.setText("无金额限制");
        } else {
            mLimit.setText("最低" + info.quan_min + "元");
        }
    }
}
