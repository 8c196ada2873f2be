/*
 * Builds a full-width padded column in code: a title, then one line for each of the three delivery
 * remarks that is neither null nor empty, in order 1 to 3. The column is shown as a focusable
 * popup with a white background and the shared popup animation.
 */
package com.alritro.lvyoumall.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.GoodsModel;

/**
 * Bottom popup with the goods' shipping statement: the non-empty delivery_remark_1..3 lines.
 * A touch outside closes it.
 */
public class SendGoodPoPWindow extends PopupWindow {

    public SendGoodPoPWindow(Activity activity, GoodsModel goods) {
        super(activity);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(activity);
        title.setText("发货声明");
        panel.addView(title);
        // If all three remarks are null or empty, the popup shows the title alone.
        for (String remark : new String[]{goods.delivery_remark_1, goods.delivery_remark_2, goods.delivery_remark_3}) {
            if (!TextUtils.isEmpty(remark)) {
                TextView line = new TextView(activity);
                line.setText(remark);
                // Only top padding is set here, so each remark is spaced from the line above while
                // the panel padding frames the whole column.
                line.setPadding(0, pad, 0, 0);
                panel.addView(line);
            }
        }

        setContentView(panel);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setAnimationStyle(R.style.selec_pop_anim);
    }
}
