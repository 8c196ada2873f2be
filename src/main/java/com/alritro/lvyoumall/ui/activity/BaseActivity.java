/*
 * Common base for the app's activities: it sets mActivity, starts the push agent, reports resume
 * and pause to MobclickAgent, and cancels this activity's requests on destroy. Subclasses send
 * requests through executeApRequest, which tags each with the activity so the cancelAll in
 * onDestroy can find them, and call setProgressDialogShow to show or hide one lazily created
 * loading dialog. It also offers a share flow through a sharing dialog and a shortcut that opens
 * OpenHbActivity for an order.
 */
package com.alritro.lvyoumall.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalio.airport.Airport;
import com.obtalio.airport.ApRequest;
import com.alritro.lvyoumall.dialog.ShareYogerSportDialog;
import com.alritro.lvyoumall.model.ShareInfo;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public abstract class BaseActivity extends FragmentActivity {
	protected View mTitleBar;
	private TextView mActionBarTitle;
	/**
	 * Set to this in onCreate; still null before super.onCreate has run, so subclasses may use it
	 * only after that.
	 */
	protected Activity mActivity;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		mActivity = this;

		initTitleBar();

		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(mActivity);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(mActivity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Airport.getPlane().cancelAll(mActivity);
	}

	protected void executeApRequest(ApRequest req) {
		if(req != null) {
			// Tagging with the activity ties the request to it for cancelAll in onDestroy; a null
			// request is ignored.
			req.tag = mActivity;

			Log.d("executeApRequest :", "req url:" + req.getUrl());
			req.execute();
		}
	}

	/**
	 *
	 * @param activity
	 * @param hbId hb id
	 */
	protected void share(final Activity activity, String hbId) {
		// The share link is the hb path with the id appended; the dialog supplies the chosen
		// platform, and shareListener reports the outcome as toasts.
		String mBaseUrl = MallApi.getHbPath() + hbId;
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.setUrl(mBaseUrl);
		final UMWeb web = new UMWeb(mBaseUrl);
		ShareYogerSportDialog shareYogerSportDialog = new ShareYogerSportDialog(activity);
		shareYogerSportDialog.setOnGetShareInfoListener(new ShareYogerSportDialog.OnGetShareInfoListener() {
			@Override
			public void shareType(SHARE_MEDIA type) {
				new ShareAction(activity).withMedia(web).setPlatform(type).setCallback(shareListener).share();
			}
		});
		shareYogerSportDialog.showDialog((ViewGroup) activity.findViewById(android.R.id.content), shareInfo);
	}

	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			Toast.makeText(mActivity, "分享中...", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(mActivity, "分享成功", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(mActivity, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(mActivity, "取消了", Toast.LENGTH_LONG).show();
		}
	};

	protected void openHb(String orderId) {
		Intent openHbIntent = new Intent(mActivity, OpenHbActivity.class);
		openHbIntent.putExtra("order_id", orderId);
		startActivity(openHbIntent);
	}

	private void initTitleBar() {
	}

	protected void setProgressDialogShow(boolean showProgress) {
		if(showProgress) {
			// One dialog is created on first show and reused; each show resets its message and
			// flags.
			if(mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(mActivity);
			}
			mProgressDialog.setCancelable(true);
			mProgressDialog.setMessage("载入中，请稍候...");
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.show();
		} else {
			if(mProgressDialog == null) return;

			// Any failure while dismissing is swallowed, so hiding the dialog never throws out of
			// a late callback.
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	public <T extends View> T $(int resId) {
		return Utils.$(mActivity, resId);
	}
}
