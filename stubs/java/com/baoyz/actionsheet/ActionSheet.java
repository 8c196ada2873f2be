// Stand-in for com.baoyz.actionsheet (not served here): a bottom sheet of buttons above a cancel button. A tap on
// button i gives onOtherButtonClick(i); every close gives onDismiss, with isCancel false only after such a tap.
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A platform Dialog here, whereas the library's ActionSheet is a Fragment added through the
 * FragmentManager passed to createBuilder, so in this stub that argument is ignored.
 */
public class ActionSheet extends Dialog {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private boolean mCancelled = true;

    private ActionSheet(final Builder b) {
        super(b.mContext);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = new LinearLayout(b.mContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < b.mOtherButtonTitles.length; i++) {
            final int index = i;
            addButton(panel, b.mOtherButtonTitles[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCancelled = false;
                    dismiss();
                    if (b.mListener != null) {
                        b.mListener.onOtherButtonClick(ActionSheet.this, index);
                    }
                }
            });
        }
        addButton(panel, b.mCancelButtonTitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setContentView(panel);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(b.mCancelableOnTouchOutside);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (b.mListener != null) {
                    b.mListener.onDismiss(ActionSheet.this, mCancelled);
                }
            }
        });
    }

    private static Button addButton(LinearLayout panel, CharSequence title) {
        Button button = new Button(panel.getContext());
        button.setText(title);
        panel.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    /** The sheet is a dialog of context; fragmentManager is not needed for it. */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mCancelButtonTitle;
        private String[] mOtherButtonTitles = new String[0];
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelButtonTitle(CharSequence title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet(this);
            sheet.show();
            return sheet;
        }
    }
}
