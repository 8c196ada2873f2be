/*
 * Shows a plain String as a section title row. newView inflates the title layout, binds its single
 * text view and logs the new view at debug level; updateView casts the model to String and writes
 * it into that view.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.alritro.lvyoumall.R;

public class TitleViewHolder implements FHBaseAdapter.IUpdatableViewHolder {
    @BindView(R.id.list_item_title_tv)
    TextView mTitleTv;

    private View.OnClickListener mOnClickListener;
    private Context mContext;

    public TitleViewHolder(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
    }

    @Override
    public View newView() {
        View view = View.inflate(mContext, R.layout.list_item_title, null);
        ButterKnife.bind(this, view);
        Log.d("TAG", "VIEW:=:" + view);
        return view;
    }

    @Override
    public void updateView(Context context, int position, Object objModel) {
        // The model must be a String or null. Any other type throws ClassCastException, and null
        // leaves the previous title in place.
        String title = (String) objModel;
        if (title == null) {
            return;
        }

        mTitleTv.setText(title);
    }


}
