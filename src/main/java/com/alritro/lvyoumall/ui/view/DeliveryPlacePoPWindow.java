/*
 * Builds a full-width popup entirely in code: a padded title above a ScrollView column with one
 * row per entry of goods.region, in list order. Each row's click listener captures its own region.
 * The listener field is read only when a row is clicked, so it can be set after construction. A
 * null listener just closes the popup.
 */
package com.alritro.lvyoumall.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alritro.lvyoumall.JavaBean.RegionBean;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.GoodsModel;

/**
 * Bottom popup listing the goods' delivery regions. Tapping one closes the popup and hands the
 * region to the OnDismissClickListener.
 */
public class DeliveryPlacePoPWindow extends PopupWindow {

    public interface OnDismissClickListener {
        void onDismissClick(RegionBean region_bean);
    }

    private OnDismissClickListener mOnDismissClickListener;

    public DeliveryPlacePoPWindow(Activity activity, GoodsModel goods) {
        super(activity);
        // 12dp in pixels, shared by the title and every region row.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText("配送至");
        title.setPadding(pad, pad, pad, pad);
        panel.addView(title);

        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // goods.region must not be null. An empty list gives a popup holding only the title.
        for (final RegionBean region : goods.region) {
            TextView item = new TextView(activity);
            item.setText(region.region_name);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss runs before the callback, so the listener is called with the popup
                    // already closing.
                    dismiss();
                    if (mOnDismissClickListener != null) {
                        mOnDismissClickListener.onDismissClick(region);
                    }
                }
            });
            list.addView(item);
        }
        // The ScrollView lets a long region list scroll inside a popup whose height wraps its
        // content.
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        panel.addView(scroll);

        setContentView(panel);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setAnimationStyle(R.style.selec_pop_anim);
    }

    public void setOnDismissClickListener(OnDismissClickListener listener) {
        mOnDismissClickListener = listener;
    }
}
