package com.renvozo.adlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.adlibrary.utils.DisplayUtil;

/**
 * A full-screen ad popup laid over the activity: a dimmed back view with the content view in the
 * middle and a round close button under it. Configure with the setters, then initView, then show.
 */
public class AnimDialogUtils {

	/** Horizontal margin of the content on each side; the caller sizes its content for it. */
	private static final int CONTENT_MARGIN_DP = 60;

	private Activity mActivity;
	private boolean isAnimBackViewTransparent = false;
	private boolean isDialogCloseable = true;
	private int backViewColor = Color.parseColor("#bf000000");
	private View.OnClickListener onCloseClickListener;
	private boolean isOverScreen = true;

	private FrameLayout mBackView;
	private LinearLayout mContainer;
	private boolean isShowing;

	private AnimDialogUtils(Activity activity) {
		mActivity = activity;
	}

	public static AnimDialogUtils getInstance(Activity activity) {
		return new AnimDialogUtils(activity);
	}

	/** true: no dimmed background. */
	public AnimDialogUtils setAnimBackViewTransparent(boolean transparent) {
		isAnimBackViewTransparent = transparent;
		return this;
	}

	/** false: no close button. */
	public AnimDialogUtils setDialogCloseable(boolean closeable) {
		isDialogCloseable = closeable;
		return this;
	}

	public AnimDialogUtils setDialogBackViewColor(int color) {
		backViewColor = color;
		return this;
	}

	/** Called (when not null) before the popup closes from its close button. */
	public AnimDialogUtils setOnCloseClickListener(View.OnClickListener listener) {
		onCloseClickListener = listener;
		return this;
	}

	/** true: cover the whole window, status bar area included; false: only the content area. */
	public AnimDialogUtils setOverScreen(boolean overScreen) {
		isOverScreen = overScreen;
		return this;
	}

	public AnimDialogUtils initView(View contentView) {
		mBackView = new FrameLayout(mActivity);
		// Swallows touches so the screen underneath cannot be used while the popup is up.
		mBackView.setClickable(true);
		if (!isAnimBackViewTransparent) {
			mBackView.setBackgroundColor(backViewColor);
		}

		mContainer = new LinearLayout(mActivity);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		mContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		int margin = DisplayUtil.dip2px(mActivity, CONTENT_MARGIN_DP);
		FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		containerLp.setMargins(margin, 0, margin, 0);
		mBackView.addView(mContainer, containerLp);

		mContainer.addView(contentView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		if (isDialogCloseable) {
			TextView close = new TextView(mActivity);
			close.setText("×");
			close.setTextSize(28);
			close.setTextColor(Color.WHITE);
			close.setGravity(Gravity.CENTER);
			int size = DisplayUtil.dip2px(mActivity, 40);
			LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams(size, size);
			closeLp.topMargin = DisplayUtil.dip2px(mActivity, 16);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onCloseClickListener != null) {
						onCloseClickListener.onClick(v);
					}
					dismiss(0);
				}
			});
			mContainer.addView(close, closeLp);
		}
		return this;
	}

	/**
	 * Adds the popup over the activity: the back view fades in and the content grows from the
	 * centre with an overshoot. bounciness sets the overshoot (higher bounces more), speed the
	 * pace (the animation lasts 1200/speed ms). animType is accepted for the caller's API; all
	 * types use this animation.
	 */
	public void show(int animType, double bounciness, double speed) {
		if (isShowing) {
			return;
		}
		isShowing = true;
		mBackView.animate().cancel();
		if (mBackView.getParent() != null) {
			((ViewGroup) mBackView.getParent()).removeView(mBackView);
		}
		ViewGroup parent = isOverScreen
				? (ViewGroup) mActivity.getWindow().getDecorView()
				: (ViewGroup) mActivity.findViewById(android.R.id.content);
		parent.addView(mBackView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		long duration = (long) (1200 / speed);
		mBackView.setAlpha(0f);
		mBackView.animate().alpha(1f).setDuration(duration);
		mContainer.setScaleX(0f);
		mContainer.setScaleY(0f);
		mContainer.animate().scaleX(1f).scaleY(1f).setDuration(duration)
				.setInterpolator(new OvershootInterpolator((float) (bounciness / 4)));
	}

	/**
	 * Fades the popup out, then removes it. animType is accepted for the caller's API.
	 */
	public void dismiss(int animType) {
		if (!isShowing) {
			return;
		}
		isShowing = false;
		mBackView.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
			@Override
			public void run() {
				((ViewGroup) mBackView.getParent()).removeView(mBackView);
			}
		});
	}
}
