/*
 * Fills one sale list row. newView inflates the row layout and binds its two image views and two
 * text views. updateView then copies a SaleModel's name and discount label into the text views and
 * loads its product and logo pictures through the shared ImageLoader. newView must run before
 * updateView, because updateView writes to the fields that the binding sets.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.lvyoumall.model.SaleModel;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SaleViewHolder implements FHBaseAdapter.IUpdatableViewHolder {
    @BindView(R.id.list_item_sale_image_iv)
    ImageView mImageIv;
    @BindView(R.id.list_item_sale_brand_iv)
    ImageView mBrandIv;
    @BindView(R.id.list_item_sale_brief_tv)
    TextView mBriefTv;
    @BindView(R.id.list_item_sale_time_tv)
    TextView mTimeTv;

    private Context mContext;
    private View mView;
    private View.OnClickListener mOnClickListener;

    public SaleViewHolder(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
    }

    @Override
    public View newView() {
        mView = View.inflate(mContext, R.layout.list_item_sale, null);
        ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void updateView(Context context, int position, Object objModel) {
        // A null model returns early and leaves the row as it was, which on a reused row means the
        // last sale shown stays visible.
        SaleModel info = (SaleModel) objModel;

        if (info == null) {
            return;
        }
        mBriefTv.setText(info.name);
        mTimeTv.setText(info.discount_label);
        // Each raw URL goes through MallApi.getThumbUrl together with its target view before
        // loading, and both loads share the global display options.
        String imageUrl = MallApi.getThumbUrl(info.image_url,mImageIv);
        ImageLoader.getInstance().displayImage(imageUrl, mImageIv, GlobalData.sDisplayImageOptions);
        String   logourl = MallApi.getThumbUrl(info.logo_url, mBrandIv);
        ImageLoader.getInstance().displayImage(logourl, mBrandIv, GlobalData.sDisplayImageOptions);

    }
}
