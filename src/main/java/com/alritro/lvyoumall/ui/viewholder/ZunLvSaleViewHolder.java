/*
 * Fills a goods row from a ZunLvGood with the name, the discounted price, a struck-through market
 * price, an optional reduction label and a product image. newView inflates the layout and binds
 * seven views. updateView writes them, showing the coupon icon on every row and hiding the
 * reduction block when percent is null. The image URL joins the API's image host with the good's
 * image path and then goes through getThumbUrl before loading.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.alritro.lvyoumall.JavaBean.ZunLvGood;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ZunLvSaleViewHolder implements FHBaseAdapter.IUpdatableViewHolder {
    @BindView(R.id.list_item_goods_search_image_iv)
    ImageView mImageIv;
    @BindView(R.id.list_item_goods_search_quan_iv)
    ImageView mQuanIv;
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
    private Context mContext;
    private View mView;
    private View.OnClickListener mOnClickListener;

    public ZunLvSaleViewHolder(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
    }

    @Override
    public View newView() {
        mView = View.inflate(mContext, R.layout.list_item_zunlv_goods, null);
        ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void updateView(Context context, int position, Object objModel) {
        ZunLvGood good = (ZunLvGood) objModel;

        if (good == null) {
            return;
        }

        // Concatenating with "" turns a null name into the text "null" rather than clearing the
        // view.
        mNameTv.setText("" + good.goods_name);

        //折价券
        mQuanIv.setVisibility(View.VISIBLE);


        //折后售价
        String nowPrice = StringTextUtils.getPrice(good.discount);
        mPriceTv.setText("￥" + nowPrice);

        //市场原价
        String originPrice = StringTextUtils.getPrice(good.market_price);
        mOriginPriceTv.setText("市场价格:" + originPrice);
        // Strike-through is added to the paint's existing flags, so anti-aliasing and others stay on
        // this text.
        mOriginPriceTv.getPaint().setFlags(mOriginPriceTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);  //中线

        //减免
        if (good.percent != null) {
            // The container is shown again here because a reused row may still be INVISIBLE from
            // an earlier good that had no percent.
            mReduceLl.setVisibility(View.VISIBLE);
            mReduceTv.setVisibility(View.VISIBLE);

            mReduceTv.setText(good.percent);
        } else {
            // INVISIBLE rather than GONE keeps the block's space, so the row keeps the same height
            // with or without a reduction.
            mReduceLl.setVisibility(View.INVISIBLE);
        }


        //图片
        String imageUrl = good.default_image;

        // The host string and default_image are joined as they are. For example, a host H and a
        // path "p.jpg" give getThumbUrl the string H + "p.jpg", with no separator added between
        // them.
        String imageUrl1 = MallApi.getThumbUrl(MallApi.getHostImage() + good.default_image, mImageIv);
        ImageLoader.getInstance().displayImage(imageUrl1, mImageIv, GlobalData.sDisplayImageOptions);
    }
}
