/*
 * Shows one image that, when tapped, calls share with this activity and the order id from the
 * ORDER extra. The id is read once in onCreate, after the layout is inflated and before the
 * listener is attached. onNewIntent replaces the stored intent and shows a toast, but it does not
 * read the order id again.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alritro.lvyoumall.R;
import com.alritro.machao.common.util.ToastUtils;

public class OpenHbActivity extends BaseActivity {
	public static final String ORDER = "order_id";
	private HbWebActivity hbWebActivity;
	private String order_id;
	private ImageView open_hb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initListener();
	}



	private void initData() {
		// This is null when the extra is absent, and it is passed to share unchanged.
		this.order_id = getIntent().getStringExtra(ORDER);
	}

	private void initListener() {
		open_hb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击之后回调
				share(mActivity,order_id);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
		if (getIntent() != null) {
			ToastUtils.showLong(mActivity, "解决了。。");
		} else {
			ToastUtils.showLong(mActivity, "没戏了。。");
		}
	}

	private void initView() {
		setContentView(R.layout.open_hb);
		open_hb = (ImageView) findViewById(R.id.image_open);

	}
}
