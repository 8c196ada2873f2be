/*
 * Builds and fills one category list row that shows a name, a description and an icon. newView
 * inflates the row layout and binds the three view fields through ButterKnife. updateView then
 * writes a CategoryModel into those fields, so newView must run on a holder before any updateView
 * call.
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
import com.alritro.lvyoumall.model.CategoryModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Category0ViewHolder implements FHBaseAdapter.IUpdatableViewHolder {

    @BindView(R.id.list_item_category_0_desc_tv)
    TextView mDescriptionTv;

    @BindView(R.id.list_item_category_0_image_iv)
    ImageView mImageIv;

    @BindView(R.id.list_item_category_0_name_tv)
    TextView mNameTv;

    private View mView;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public Category0ViewHolder(Context context, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public View newView() {
        mView = View.inflate(mContext, R.layout.list_item_category_0, null);
        ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void updateView(Context context, int position, Object itemData) {
        // The cast throws ClassCastException for any other item type. A null item returns early
        // and leaves the recycled row showing what it last held.
        CategoryModel item = (CategoryModel) itemData;
        if (item == null) return;
        // Appending an empty string turns a null name into the text "null" rather than passing
        // null to setText.
        mNameTv.setText(item.cate_name + "");
        mDescriptionTv.setText(item.ext_cate_description + "");

        // The icon URL loads asynchronously into the image view, using the app-wide display
        // options.
        ImageLoader.getInstance().displayImage(item.app_icon, mImageIv, GlobalData.sDisplayImageOptions);


    }
}
