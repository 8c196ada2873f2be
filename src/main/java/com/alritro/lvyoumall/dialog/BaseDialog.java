package com.alritro.lvyoumall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A title-less dialog built from getLayoutId. showDialog inflates the layout, lets showView wire
 * it, then places the window by getGravity, getWidth and getAnimStyle and shows it.
 * isOutSideTouch decides whether a touch outside closes it, isDisableBack whether Back is ignored.
 */
public abstract class BaseDialog extends Dialog {

    protected Context mContext;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected abstract int getLayoutId();

    protected abstract void showView(View view);

    protected int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getAnimStyle() {
        return 0;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    public boolean isOutSideTouch() {
        return true;
    }

    public boolean isDisableBack() {
        return false;
    }

    /**
     * anchor is only the parent used to read the layout's root parameters.
     */
    public void showDialog(ViewGroup anchor) {
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(), anchor, false);
        setContentView(view);
        showView(view);
        setCancelable(!isDisableBack());
        setCanceledOnTouchOutside(isOutSideTouch());
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(getGravity());
        window.setLayout(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (getAnimStyle() != 0) {
            window.setWindowAnimations(getAnimStyle());
        }
        show();
    }
}
