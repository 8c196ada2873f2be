/*
 * Shows one coupon row. newView inflates list_item_coupon and binds three views, and updateView
 * fills them from a GroupbuyCouponModel. The amount text gets half-size spans on the currency sign
 * and on any decimal part. The background image is chosen by an exact match on the amount string,
 * and the expiry line comes from end_time.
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
import com.alritro.lvyoumall.model.GroupbuyCouponModel;
import com.alritro.machao.common.util.TimeUtils;

public class GroupbuyCouponViewHolder implements FHBaseAdapter.IUpdatableViewHolder {
    @BindView(R.id.list_item_coupon_money_tv)
    TextView mMoneyTv;
    @BindView(R.id.list_item_coupon_time_tv)
    TextView mTimeTv;
    @BindView(R.id.list_item_coupon_bg_iv)
    ImageView mBgIv;

    private Context context;
    private View.OnClickListener onClickListener;

    public GroupbuyCouponViewHolder(Context pContext,
                                    View.OnClickListener pOnClickListener) {
        context = pContext;
        onClickListener = pOnClickListener;
    }

    @Override
    public View newView() {
        View view = View.inflate(context, R.layout.list_item_coupon, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void updateView(Context pContext, int postion, Object objData) {
        GroupbuyCouponModel couponModel = (GroupbuyCouponModel) objData;
        // A null coupon leaves the row as it was last drawn.
        if (couponModel == null)
            return;

        String money = "￥" + couponModel.val;

        SpannableString ss = new SpannableString(money);
        // indexOf gives -1 when the amount has no dot. For "10.00" the text "￥10.00" has the dot
        // at 3 and a length of 6, so the spans cover 0–1 and 3–6 and only "10" stays full size.
        int pos = money.indexOf(".");
        int length = money.length();
        // This span always covers the currency sign, because money starts with it.
        ss.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // shrink the decimal part, if there is one
        if (pos >= 0) {
            ss.setSpan(new RelativeSizeSpan(0.5f), pos, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The SPANNABLE buffer type keeps the spans attached to the text.
        mMoneyTv.setText(ss, TextView.BufferType.SPANNABLE);

        // Matching is on the exact string, so "10.00" and "100.00" pick their own images while
        // "10" or "10.0" fall through to the default.
        if (TextUtils.equals(couponModel.val, "10.00")) {
            mBgIv.setImageResource(R.drawable.bg_coupon_yellow);
        } else if (TextUtils.equals(couponModel.val, "100.00")) {
            mBgIv.setImageResource(R.drawable.bg_coupon_pink);
        } else {
            mBgIv.setImageResource(R.drawable.bg_coupon_default);
        }

        // end_time must be a whole-number string for Long.parseLong, and the result is formatted
        // by TimeUtils.getSimpleTime.
        mTimeTv.setText("有效期至：" + TimeUtils.getSimpleTime(Long.parseLong(couponModel.end_time)));
    }
}
