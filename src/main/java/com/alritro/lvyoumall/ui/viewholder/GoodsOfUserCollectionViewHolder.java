/*
 * Builds and fills one row in the user's collected goods list, with an image, name, prices and a
 * clickable action text. newView inflates the row, binds the views and attaches the listener given
 * at construction to drop_new. updateView writes a GoodsModel into the views and stores it as
 * drop_new's tag, so the shared listener can tell which item was tapped.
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
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoodsOfUserCollectionViewHolder implements FHBaseAdapter.IUpdatableViewHolder {

	@BindView(R.id.list_item_goods_image_iv)
	ImageView mImageIv;

	@BindView(R.id.list_item_goods_name_tv)
	TextView mNameTv;

	@BindView(R.id.list_item_goods_price_tv)
	TextView mPriceTv;

	@BindView(R.id.list_item_goods_price_original_tv)
	TextView mOriginPriceTv;

	@BindView(R.id.list_item_goods_reduce_tv)
	TextView mReduceTv;

	@BindView(R.id.tv_drop_new)
	TextView drop_new;

	private View mView;
	private Context mContext;
	private View.OnClickListener mOnClickListener;

	public GoodsOfUserCollectionViewHolder(Context context, View.OnClickListener onClickListener) {
		this.mContext = context;
		this.mOnClickListener = onClickListener;
	}

	@Override
	public View newView() {
		mView = View.inflate(mContext, R.layout.list_item_goods_user_collection, null);
		ButterKnife.bind(this, mView);

		// The listener is attached once per inflated row. Rows are reused, so the listener relies
		// on the tag to find the current item.
		drop_new.setOnClickListener(mOnClickListener);
		return mView;
	}

	@Override
	public void updateView(Context context, int position, Object itemData) {
		GoodsModel item = (GoodsModel) itemData;
		if (item == null) return;

		mNameTv.setText(item.goods_name);
		mPriceTv.setText("￥" + item.price);
		mOriginPriceTv.setText("￥" + item.market_price);
		// The reduction text is hidden on every bind, whatever the model holds.
		mReduceTv.setVisibility(View.GONE);

		// The image URL is the image host prefix plus default_image. It is passed with the target
		// view through MallApi.getThumbUrl before loading.
		ImageLoader.getInstance().displayImage(MallApi.getThumbUrl(MallApi.getHostImage() + item.default_image, mImageIv), mImageIv, GlobalData.sDisplayImageOptions);


		// The tag must be reset on each bind, or a reused row would hand the listener the item it
		// showed before.
		drop_new.setTag(item);
	}
}
