/*
 * Shows a list of StatsAttrModel entries as clickable search labels in a RecyclerView. Each bind
 * picks the label text from the model's selected content or its name, then styles the label by its
 * is_check state. A tap on a row reports that row's bound position to the registered
 * OnSearchLabelClickListener. The list is held by reference, so callers change models in it and
 * then notify the adapter to restyle the rows.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.StatsAttrModel;

import java.util.ArrayList;

public class SearchLabelAdapter extends RecyclerView.Adapter {

    private ArrayList<StatsAttrModel> mList;
    private LayoutInflater mInflater;
    private OnSearchLabelClickListener mOnSearchLabelClickListener;
    /**
     * Background used for is_check "1". Only the three-argument constructor sets it, so with the
     * two-argument constructor it stays null.
     */
    private Drawable drawable;

    public void setOnSearchLabelClickListener(OnSearchLabelClickListener mOnSearchLabelClickListener) {
        this.mOnSearchLabelClickListener = mOnSearchLabelClickListener;
    }

    public SearchLabelAdapter(Context context, ArrayList<StatsAttrModel> list) {
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public SearchLabelAdapter(Context context, ArrayList<StatsAttrModel> list,Drawable d) {
        this.mList = list;
        mInflater = LayoutInflater.from(context);
        drawable=d;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.list_item_search_label_bar, viewGroup, false);
        return new SearchLabelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchLabelViewHolder viewHolder = (SearchLabelViewHolder) holder;
        // Stored so the holder's click handler can report which row was tapped. It is refreshed on
        // every bind because holders are recycled.
        viewHolder.position = position;
        StatsAttrModel model = mList.get(position);
        // The name is the default text and stays when selected_content is null. An empty
        // selected_content also shows the name, while a non-empty one such as "Red" replaces it.
        viewHolder.label.setText(model.name);
        if (model.selected_content != null && model.selected_content.equals(""))  viewHolder.label.setText(model.name);
        else if (model.selected_content != null && !model.selected_content.equals("")) viewHolder.label.setText(model.selected_content);
        // 0未选择  1已选择 2确认选择
        if (model.is_check.equals("0")) {
            // is_check must be non-null. A value other than "0", "1" or "2" leaves the colour and
            // background that the recycled view already had.
            viewHolder.label.setTextColor(Color.BLACK);
            viewHolder.label.setBackgroundResource(R.drawable.bg_search_commen);

        } else if(model.is_check.equals("1")){
            viewHolder.label.setTextColor(Color.rgb(52,116,56));

            // When drawable is null, this call removes the label's background.
            viewHolder.label.setBackground(drawable);
        }else if(model.is_check.equals("2")){
            viewHolder.label.setTextColor(Color.rgb(52,116,56));
            viewHolder.label.setBackgroundResource(R.drawable.bg_search_confirm);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class SearchLabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View rootView;
        public TextView label;
        public int position;

        public SearchLabelViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.list_item_search_label_bar_content_ll);
            rootView.setOnClickListener(this);
            label = (TextView) itemView.findViewById(R.id.list_item_search_label_bar_content_tv);
        }


        @Override
        public void onClick(View v) {
            // The clicked root view carries the label TextView as its tag, so code that receives
            // this view can reach the label.
            v.setTag(label);
            if(mOnSearchLabelClickListener != null){
                mOnSearchLabelClickListener.onItemClick(position);
            }
        }


    }

    /**
     * Receives the adapter position of a tapped label.
     */
    public interface OnSearchLabelClickListener {
        public void onItemClick(int position);
    }
}
