/*
 * Builds each cell through the keyword adapter and then, only for newly created cells, adds a
 * rounded light grey 1dp outline, centred text and vertical padding.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The review tag chips: one outlined text cell per tag. Taps are handled by the grid's owner.
 */
public class WaitGridViewAdapter extends SearchHotKeywordAdapter {

    public WaitGridViewAdapter(Context context, ArrayList<String> tags) {
        super(context, tags);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) super.getView(position, convertView, parent);
        // super.getView hands back the passed view when it is not null, so recycled cells already
        // carry this styling and only new ones need it.
        if (convertView == null) {
            float density = text.getResources().getDisplayMetrics().density;
            GradientDrawable border = new GradientDrawable();
            border.setStroke((int) density, Color.LTGRAY);
            border.setCornerRadius(4 * density);
            text.setGravity(Gravity.CENTER);
            // Overrides the 12dp padding set by the superclass: 0 at the sides and 6dp at the top
            // and bottom.
            text.setPadding(0, (int) (6 * density), 0, (int) (6 * density));
            text.setBackgroundDrawable(border);
        }
        return text;
    }
}
