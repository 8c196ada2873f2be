/*
 * Shows the StatsAttrVModel entries of a search dialog as single-text rows and reports taps to an
 * OnSearchContentItemClickListener with the tapped view and its row position.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.StatsAttrVModel;

import java.util.ArrayList;

public class SearchContentAdapter extends RecyclerView.Adapter {

	private ArrayList<StatsAttrVModel> mList;
	private LayoutInflater mInflater;
	private OnSearchContentItemClickListener mOnSearchContentItemClickListener;

	public SearchContentAdapter(Context context, ArrayList<StatsAttrVModel> list) {
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	public void setOnSearchContentItemClickListener(OnSearchContentItemClickListener listener) {
		mOnSearchContentItemClickListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.item_layout_dialog_search, parent, false);
		return new SearchContentViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		SearchContentViewHolder viewHolder = (SearchContentViewHolder) holder;
		// Kept on the holder so the click handler reports the row currently bound, not the one the
		// holder was first created for.
		viewHolder.position = position;

		StatsAttrVModel model = mList.get(position);
		viewHolder.tv.setText(model.content);
		// Tags are chained: rootView's tag is the TextView and the TextView's tag is the model, so
		// a listener given rootView reaches the model through two getTag calls.
		viewHolder.tv.setTag(model);
		viewHolder.rootView.setTag(viewHolder.tv);
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	class SearchContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public View rootView;
		public TextView tv;
		public int position;

		public SearchContentViewHolder(View itemView) {
			super(itemView);
			rootView = itemView.findViewById(R.id.item_layout_dialog_search_content_ll);
			// Attached once per holder; rootView is the view later passed to onItemClick.
			rootView.setOnClickListener(this);
			tv = (TextView) itemView.findViewById(R.id.item_layout_dialog_search_content_tv);
		}

		@Override
		public void onClick(View v) {
			// Taps are ignored until a listener is set.
			if (mOnSearchContentItemClickListener != null) {
				mOnSearchContentItemClickListener.onItemClick(v, position);
			}
		}
	}

	public interface OnSearchContentItemClickListener {
		void onItemClick(View view, int position);
	}
}
