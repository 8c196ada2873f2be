/*
 * Binds a list of evaluation entries into rows showing the writer's name, star level, text, image
 * grid, posting time, an optional credit total and two tappable counters. getView fills a cached
 * holder for each row and then calls initListener, which attaches click handlers tied to that
 * row's position. The reply counter opens ReplyActivity with the entry id, or opens the sign-in
 * screen when no login is held. The useful counter posts a request, and when
 * StringTextUtils.getNetWork returns 0 it raises the entry's good_count through the Handler and
 * refreshes the list. One progress dialog is shared by all rows.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.alritro.lvyoumall.JavaBean.EstimateListBean;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.ui.activity.ReplyActivity;
import com.alritro.lvyoumall.ui.activity.SigninActivity;
import com.alritro.lvyoumall.ui.controller.MyGridView;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EstimateListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<EstimateListBean> list;
	private EstimateItemImageAdapter adapter;
	private ArrayList<String> imageList = new ArrayList<String>();
	private Handler handler;
	/**
	 * One dialog serves every row: a useful request shows it, and it is dismissed on timeout, on a
	 * non-zero result code, and in the posted increment.
	 */
	private final ProgressDialog builder;
	private final RequestQueue requestQueue;

	public EstimateListAdapter(Context context, ArrayList<EstimateListBean> list) {
		this.context = context;
		this.list = list;
		requestQueue = Volley.newRequestQueue(context);
		requestQueue.stop();
		// The Handler is bound to the looper of the thread that builds the adapter, so runnables
		// posted to it run on that thread and may change the list and call notifyDataSetChanged
		// there.
		handler = new Handler();
		builder = new ProgressDialog(context);
		builder.setMessage("正在加载.....");

	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not asked for any row.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		EstimateViewHodler hodler;
		// The holder is created once per inflated row and kept as the view's tag. Recycled rows
		// reuse it, so every field below must be set on each call or a row would show the previous
		// entry's data.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.estimate_list_item,
					null);
			hodler = new EstimateViewHodler();
			hodler.name = (TextView) convertView
					.findViewById(R.id.estimate_name);
			hodler.jifen = (TextView) convertView
					.findViewById(R.id.estimate_fan);
			hodler.estimate = (TextView) convertView
					.findViewById(R.id.estimate_hp);
			hodler.ratingBar = (RatingBar) convertView
					.findViewById(R.id.estimate_rb);
			hodler.data = (TextView) convertView
					.findViewById(R.id.estimate_data);
			hodler.date = (TextView) convertView
					.findViewById(R.id.estimate_date);
			hodler.useful = (TextView) convertView
					.findViewById(R.id.estimate_useful);
			hodler.reply = (TextView) convertView
					.findViewById(R.id.estimate_reply);
			hodler.layout = (LinearLayout) convertView
					.findViewById(R.id.estimate_linear_jifen);
			hodler.gridView = (MyGridView) convertView
					.findViewById(R.id.estimate_grid);
			convertView.setTag(hodler);
		} else {
			hodler = (EstimateViewHodler) convertView.getTag();
		}
		hodler.name.setText(list.get(position).getUser_name());
		hodler.estimate.setText(list.get(position).getEvaluate());
		// star_level must be a decimal integer string, or new Integer throws
		// NumberFormatException; for example "4" gives four stars.
		int intValue = new Integer(list.get(position).getStar_level())
				.intValue();
		hodler.ratingBar.setRating(intValue);
		final String good_count = list.get(position).getGood_count();
		hodler.useful.setText("有用(" + good_count + ")");
		final String reply_count = list.get(position).getReply_count();
		hodler.reply.setText("回复(" + reply_count + ")");
		hodler.data.setText(list.get(position).getContent());
		// A new image adapter is built for each bound row, and the field keeps only the latest
		// one.
		adapter = new EstimateItemImageAdapter(list.get(position).getImage(),
				context);
		hodler.gridView.setAdapter(adapter);
		// The credit block shows only for a non-zero total: 15 makes it visible with the text 15,
		// while 0 sets it to GONE so it takes no space.
		int i = list.get(position).getTotal_credits();

		// i != 0 时显示积分
		if (i != 0 && !"0".equals("" + i)) {
			hodler.layout.setVisibility(View.VISIBLE);
			hodler.jifen.setText("" + i);
		} else {
			hodler.layout.setVisibility(View.GONE);
		}
		// Listeners are attached again on every bind, so a recycled row's handlers use its current
		// position rather than the one it showed before.
		initListener(hodler, position);
		hodler.date.setText(list.get(position).getAdd_time());
		return convertView;
	}

	class EstimateViewHodler {
		TextView name;
		TextView jifen;
		TextView estimate;
		RatingBar ratingBar;
		TextView data;
		TextView date;
		TextView useful;
		TextView reply;
		LinearLayout layout;
		MyGridView gridView;
	}

	/**
	 * Both handlers capture position and read list when clicked, so the list must still hold that
	 * index when the user taps.
	 */
	private void initListener(final EstimateViewHodler hodler, final int position) {
		// 回复点击事件
		hodler.reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked when the row is clicked, not when it is bound, so signing in
				// after the row appeared takes effect without rebinding.
				if (SignAnt.getInstance(context).isLogin()) {
					Intent intent = new Intent(context, ReplyActivity.class);
					// The entry id is passed under the extra key "tag", which ReplyActivity has to
					// read.
					intent.putExtra("tag", list.get(position).getId());
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, SigninActivity.class);
					context.startActivity(intent);
				}
			}
		});
		// 有用
		hodler.useful.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SignAnt.getInstance(context).isLogin()) {
					builder.show();
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("token", SignAnt.getInstance(context).getToken());
					param.put("com_id", list.get(position).getId());
					// The useful action sends type "2" to the reply_comment action, while replies
					// go through ReplyActivity instead.
					param.put("type", "2");
					ApRequest request = new ApRequest();
					request.setMethod(ApRequest.HTTP_METHOD.POST);
					request.setUrl(MallApi.getHost()
							+ "&app=comment&act=reply_comment");
					request.setFormData(param);
					request.setCallback(new IApCallback() {
						@Override
						public void onTimeout(ApRequest request) {
							builder.dismiss();
						}

						@Override
						public void onResponse(ApRequest request,
								ApResponse response) {
							// Only a result code of 0 counts as success; any other value just
							// closes the dialog and leaves the count unchanged.
							int op = StringTextUtils
									.getNetWork(context, response);
							if (op == 0) {
								try {
									builder.dismiss();
									// The body is decoded as UTF-8 and parsed, so a body that is
									// not JSON raises JSONException and skips the toast and the
									// increment.
									JSONObject json = new JSONObject(new String(
											response.getBody(), "utf-8"));
									ToastUtils.showShort(context, "成功");
									// The stored count goes up by one, so "12" becomes 有用(13).
									// good_count must be a decimal integer string.
									final String good_count = list.get(position)
											.getGood_count();

									// The increment runs through the handler rather than in the
									// callback, so the list change and notifyDataSetChanged happen
									// on the handler's thread.
									handler.post(new Runnable() {
										@Override
										public void run() {
											Integer num = new Integer(
													good_count);
											int i = num.intValue() + 1;
											list.get(position).setGood_count(String.valueOf(i));
											// Rebinding the visible rows makes the useful label
											// show the new count.
											notifyDataSetChanged();
											builder.dismiss();
										}
									});
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} else {
								builder.dismiss();
							}
						}
					});
					request.execute();
				} else {
					Intent intent = new Intent(context, SigninActivity.class);
					context.startActivity(intent);
				}
			}
		});
	}
}
