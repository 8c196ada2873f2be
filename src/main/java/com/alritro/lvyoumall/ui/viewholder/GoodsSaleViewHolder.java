/*
 * Builds and fills one goods row showing an image, name, coupon mark, price, crossed-out original
 * price and discount badge. newView inflates the row and binds seven views. updateView sets the
 * visibility of the mark, original price and badge from a GoodsModel on every call, because a
 * reused row still shows the previous item's state. Prices, discount and coupon flag arrive as
 * strings and are parsed or compared on each bind.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoodsSaleViewHolder implements FHBaseAdapter.IUpdatableViewHolder {

    @BindView(R.id.list_item_goods_search_image_iv)
    ImageView mImageIv;

    @BindView(R.id.list_item_goods_search_name_tv)
    TextView mNameTv;

    @BindView(R.id.list_item_goods_search_price_tv)
    TextView mPriceTv;

    @BindView(R.id.list_item_goods_search_price_original_tv)
    TextView mOriginPriceTv;

    @BindView(R.id.list_item_goods_search_reduce_tv)
    TextView mReduceTv;

    @BindView(R.id.list_item_goods_search_reduce_ll)
    LinearLayout mReduceLl;

    @BindView(R.id.list_item_goods_search_quan_iv)
    ImageView mQuanIv;

    private View mView;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public GoodsSaleViewHolder(Context context, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public View newView() {
        mView = View.inflate(mContext, R.layout.list_item_goods_search, null);
        ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void updateView(Context context, int position, Object itemData) {
        GoodsModel item = (GoodsModel) itemData;
        if (item == null) return;

        // Appending "" shows a null name as the text "null".
        mNameTv.setText(item.goods_name + "");

        //判断是否有券
        if (item.has_quan.equals("1")) {
            // has_quan must equal "1" exactly for the mark to show. INVISIBLE otherwise hides it
            // but keeps its space in the layout.
            mQuanIv.setVisibility(View.VISIBLE);
        } else {
            mQuanIv.setVisibility(View.INVISIBLE);
        }

        // The raw price string goes through StringTextUtils.getPrice before the currency sign is
        // prefixed.
        String price = StringTextUtils.getPrice(item.price);
        mPriceTv.setText("￥" + price);

        //现价低于原价时才显示原价，否则隐藏
        if (Float.parseFloat(item.price) < Float.parseFloat(item.market_price)) {
            // Both price strings are compared as floats. For example, price "59" against
            // market_price "99" shows the original price, while equal or higher prices hide it and
            // keep its space.
            mOriginPriceTv.setVisibility(View.VISIBLE);
            String marketPrice = StringTextUtils.getPrice(item.market_price);
            mOriginPriceTv.setText("￥" + marketPrice);
        } else {
            // The strike-through flag set after this block is OR-ed into the existing paint flags
            // on every bind. This keeps the other flags and changes nothing when repeated.
            mOriginPriceTv.setVisibility(View.INVISIBLE);
        }
        //原价加删除线
        mOriginPriceTv.getPaint().setFlags(mOriginPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        //为null，不显示
        //折扣大于10，不显示
        //折扣小于４，背景颜色值为粉色(247,152,156)
        //折扣大于等于8，隐藏 mReduceTv 和 mReduceLl
        //否则 折扣背景颜色值为黄色(248,187,143)
        if (item.reduce != null) {
            // Worked cases: reduce "12" hides only the text, and "3.5" shows pink. "6" shows
            // yellow, and "8" or "10" hides both the text and its container.
            if (Float.parseFloat(item.reduce) > 10) {
                mReduceTv.setVisibility(View.GONE);
            } else {
                // Both views are made visible before the range checks, so a reused row that was
                // hidden by an earlier value of 8 or more shows again.
                mReduceTv.setVisibility(View.VISIBLE);
                mReduceLl.setVisibility(View.VISIBLE);
                mReduceTv.setText(item.reduce + "折");

                if (Float.parseFloat(item.reduce) < 4) {
                    mReduceTv.setBackgroundColor(Color.rgb(247, 152, 156));
                } else if (Float.parseFloat(item.reduce) >= 8) {
                    // Values from 8 up to 10 reach this branch after the text was already set.
                    mReduceTv.setVisibility(View.INVISIBLE);
                    mReduceLl.setVisibility(View.INVISIBLE);
                } else {
                    mReduceTv.setBackgroundColor(Color.rgb(248, 187, 143));
                }
            }
        } else {
            // With no discount, only the container is hidden.
            mReduceLl.setVisibility(View.INVISIBLE);
        }

        String imgUrl = item.default_image;
        // The URL is built as in the collection row: image host plus default_image, passed through
        // MallApi.getThumbUrl with the target view.
        ImageLoader.getInstance().displayImage(MallApi.getThumbUrl(MallApi.getHostImage() + item.default_image, mImageIv), mImageIv, GlobalData.sDisplayImageOptions);
    }
}
