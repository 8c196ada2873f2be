/*
 * Builds and fills one row of delivery tracking data with a time and a text. newView inflates the
 * layout and binds both text views. updateView then copies an ExpressDataModel's time and context
 * strings into them.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.ExpressDataModel;

public class ExpressDataViewHolder implements FHBaseAdapter.IUpdatableViewHolder {

    @BindView(R.id.list_item_express_data_time_tv)
    TextView mTimeTv;

    @BindView(R.id.list_item_express_data_context_tv)
    TextView mContentTv;

    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public ExpressDataViewHolder(Context context, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public View newView() {
        View view = View.inflate(mContext, R.layout.list_item_express_data, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void updateView(Context context, int position, Object itemData) {
        ExpressDataModel item = (ExpressDataModel) itemData;
        // A wrong item type throws ClassCastException. A null item returns and keeps the previous
        // texts.
        if (item == null) return;

        // No "" is appended here, unlike in the category rows, so the model strings are passed to
        // setText unchanged.
        mTimeTv.setText(item.time);
        mContentTv.setText(item.context);

    }
}
