/*
 * Builds and fills a category list row that shows only the category name. newView inflates the
 * layout and binds mNameTv. updateView depends on that binding and writes the name of a
 * CategoryModel.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.CategoryModel;

public class Category1ViewHolder implements FHBaseAdapter.IUpdatableViewHolder {

    @BindView(R.id.list_item_category_1_name_tv)
    TextView mNameTv;


    private View mView;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public Category1ViewHolder(Context context, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public View newView() {
        mView = View.inflate(mContext, R.layout.list_item_category_1, null);
        ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void updateView(Context context, int position, Object itemData) {
        CategoryModel item = (CategoryModel) itemData;
        // A null item returns early, so a recycled row keeps its old name.
        if (item == null) return;
        // Concatenating "" shows a null cate_name as the text "null".
        mNameTv.setText(item.cate_name + "");
    }


}
