/*
 * Shows a delivery tracking timeline from ExpressMessageModel.DataBean entries, each row with
 * message text, a time, a round marker and a connecting line. onCreateViewHolder inflates the row
 * and caches its four views in StringViewHolder; onBindViewHolder picks a colour and marker shape
 * by position and hands them to setType, which fills the row. Row 0 gets #669834 with the
 * text_green_shape marker, and every later row gets #979797 with text_gray_shape, so the first
 * entry in the list stands out.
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
import com.alritro.lvyoumall.model.ExpressMessageModel;

import java.util.List;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ExpressMessageModel.DataBean> list;

    public MyRecyclerViewAdapter(Context context, List<ExpressMessageModel.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.express_data_item, parent, false);
        StringViewHolder stringViewHolder = new StringViewHolder(view);
        stringViewHolder.data = (TextView) view.findViewById(R.id.text_item_data);
        stringViewHolder.date = (TextView) view.findViewById(R.id.text_item_date);
        stringViewHolder.round = (TextView) view.findViewById(R.id.text_round);
        stringViewHolder.line = (TextView) view.findViewById(R.id.text_line);
        return stringViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        StringViewHolder itemViewHolder = (StringViewHolder) holder;

        if (position == 0) {

            setType(position, itemViewHolder, Color.parseColor("#669834"), context.getResources().getDrawable(R.drawable.text_green_shape));

        } else {

            setType(position, itemViewHolder, Color.parseColor("#979797"), context.getResources().getDrawable(R.drawable.text_gray_shape));
        }
    }

    /**
     * The Drawable parameter is named context and shadows the field; it becomes the round marker's
     * background, while one color tints both texts and the line.
     */
    private void setType(int position, StringViewHolder itemViewHolder, int color, Drawable context) {
        itemViewHolder.data.setText(list.get(position).getContext());
        itemViewHolder.date.setText(list.get(position).getTime());
        itemViewHolder.data.setTextColor(color);
        itemViewHolder.date.setTextColor(color);
        itemViewHolder.line.setBackgroundColor(color);
        itemViewHolder.round.setBackground(context);

    }

    @Override
    public int getItemCount() {
        // Unlike the adapters that check for null, this requires list to be non-null.
        return list.size();
    }

    class StringViewHolder extends RecyclerView.ViewHolder {
        TextView data;
        TextView date;
        TextView round;
        TextView line;

        public StringViewHolder(View itemView) {
            super(itemView);
        }
    }
}
