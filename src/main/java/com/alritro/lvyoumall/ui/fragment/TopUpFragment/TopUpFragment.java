/*
 * Lets the user create or edit a balance top-up, choose offline, WeChat or Alipay payment, and
 * then carries out the payment. Arguments from TopUpRecordFragment switch the screen into edit
 * mode and prefill the amount and method; without them Alipay is preselected. The radio group
 * toggles an offline panel, which also swaps which submit button is shown. A submit sends a POST
 * built by newTopUpRequest; for the two online methods its callback chains a gotoPay GET for the
 * returned order id, whose response goes to the Alipay helper or the WeChat API, and success pops
 * this fragment off the back stack.
 */
package com.alritro.lvyoumall.ui.fragment.TopUpFragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.data.SPCookie;
import com.alritro.lvyoumall.model.OrderModel;
import com.alritro.lvyoumall.model.WXPayModel;
import com.alritro.lvyoumall.ui.fragment.BaseFragment;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.util.WXHelper;
import com.alritro.lvyoumall.util.alipay.AliPayHelper;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值 Fragment
 */
public class TopUpFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Page name reported to the analytics page start and end calls in onResume and onPause.
	 */
	private String TAG = "TopUpFragment";

	private FragmentManager manager;
	private FragmentTransaction transaction;
	private RadioGroup radio;
	private EditText edit;
	private RadioButton offline_rb;
	private RadioButton wx_rb;
	private RadioButton zfb_rb;
	private TextView tv_offline;
	private TextView tv_online;
	private TextView text_content;
	private LinearLayout data1;
	private LinearLayout data2;
	private View v;
	/**
	 * Payment ids sent as payment_id and compared against the id in the edit arguments; the same
	 * value picks the gotoPay payment_code and which payment SDK is used.
	 */
	private final String WXPAY = "24";
	private final String OFFILENPAY = "18";
	private final String ALIPAY = "1";
	/**
	 * Set only by initData; when true, newTopUpRequest adds hid_id so the submission targets the
	 * existing record passed in the arguments.
	 */
	private boolean isEdit = false;
	/**
	 * Record id from the HID_ID argument, used only while isEdit is true.
	 */
	private String hid_id;
	private IWXAPI iwxapi;
	/**
	 * Posts the delayed back-stack pop after an Alipay result of 9000.
	 */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_top_up, container, false);
		initView(view);
		// Runs before initListener, so its radio.check calls reach no change listener; that is why
		// initData toggles the offline panel itself.
		initData();
		initListener();
		return view;
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}



	private void initData() {
			Bundle arguments = getArguments();
			if(arguments != null){
				isEdit = true;
				// Keys are TopUpRecordFragment's public constants, matching the three values its
				// edit button passes on.
				String payment_id = arguments.getString(TopUpRecordFragment.PAYMENT_ID);
				String money = arguments.getString(TopUpRecordFragment.MONEY);
				hid_id = arguments.getString(TopUpRecordFragment.HID_ID);
				radio.setEnabled(true);
				edit.setText(money);
				// Maps the stored payment id to a button; an id outside the three constants leaves
				// no button checked and the panel untouched.
				if(payment_id.equals(ALIPAY)){
					radio.check(R.id.top_up_rb_zfb);
					hideOffLine();
				}else if(payment_id.equals(OFFILENPAY)){
					radio.check(R.id.top_up_rb_offline);
					showOffLine();
				}else if(payment_id.equals(WXPAY)){
					radio.check(R.id.top_up_rb_wx);
					hideOffLine();
				}

			}else{
				// New top-up: Alipay is the default, so the online submit button is the one shown.
				isEdit = false;
				radio.check(R.id.top_up_rb_zfb);
				hideOffLine();
			}
	}

	private void initListener() {
		radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Offline reveals the offline details and the offline submit button; both online
				// methods hide them and show the online button instead.
				switch (checkedId) {
					case R.id.top_up_rb_offline:
						showOffLine();
						break;
					case R.id.top_up_rb_wx:
						hideOffLine();
						break;
					case R.id.top_up_rb_zfb:
						hideOffLine();
						break;
					default:
						break;
				}

			}
		});
	}

	private void initView(View view) {
		// manager is later used to pop this fragment after an offline submit or an Alipay result
		// of 9000.
		manager=getFragmentManager();
		transaction=manager.beginTransaction();

		View title=view.findViewById(R.id.top_up_title);
		TextView tv_title= (TextView) title.findViewById(R.id.title_bar_title_tv);
		ImageView iv_icon= (ImageView) title.findViewById(R.id.title_bar_icon_iv);

		TextView tv_right= (TextView) title.findViewById(R.id.title_top_up);
		tv_right.setVisibility(View.GONE);

		tv_title.setText("充值记录");
		iv_icon.setOnClickListener(this);


		text_content = (TextView) view.findViewById(R.id.top_up_text);
		data1 = (LinearLayout) view.findViewById(R.id.top_up_data1);
		data2 = (LinearLayout) view.findViewById(R.id.top_up_data2);
		v = view.findViewById(R.id.top_up_bian);
		tv_offline = (TextView) view.findViewById(R.id.top_up_tv_offline);
		tv_online = (TextView) view.findViewById(R.id.top_up_tv_online);
		tv_offline.setOnClickListener(this);
		tv_online.setOnClickListener(this);
		radio = (RadioGroup) view.findViewById(R.id.top_up_radio);
		edit = (EditText) view.findViewById(R.id.top_up_edit);

		offline_rb = (RadioButton) view.findViewById(R.id.top_up_rb_offline);
		wx_rb = (RadioButton) view.findViewById(R.id.top_up_rb_wx);
		zfb_rb = (RadioButton) view.findViewById(R.id.top_up_rb_zfb);

		// When SPCookie.getWWID returns "1" the WeChat option is hidden, leaving offline and
		// Alipay.
		if(SPCookie.getWWID(mActivity).equals("1")){
			wx_rb.setVisibility(View.GONE);
		}

	}


	private void showOffLine() {
		// text_content's visibility serves as the panel state, so a repeated call for the state
		// already shown returns early.
		if (text_content.getVisibility() == TextView.VISIBLE) return;
		text_content.setVisibility(TextView.VISIBLE);
		data1.setVisibility(LinearLayout.VISIBLE);
		data2.setVisibility(LinearLayout.VISIBLE);
		v.setVisibility(View.VISIBLE);

		tv_offline.setVisibility(View.VISIBLE);
		tv_online.setVisibility(View.GONE);
	}

	private void hideOffLine() {
		if (text_content.getVisibility() == TextView.GONE) return;
		text_content.setVisibility(TextView.GONE);
		data1.setVisibility(LinearLayout.GONE);
		data2.setVisibility(LinearLayout.GONE);
		v.setVisibility(View.GONE);
		tv_offline.setVisibility(View.GONE);
		tv_online.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The checked button is read at click time: the offline button submits only when offline
		// is checked, the online button sends WXPAY or ALIPAY by the checked button, and any other
		// combination sends nothing.
		int id = radio.getCheckedRadioButtonId();
		switch (v.getId()) {
			case R.id.top_up_tv_offline:
				// An empty amount shows a toast and sends nothing; any other text is sent as
				// typed.
				if (TextUtils.isEmpty(edit.getText().toString())) {
					ToastUtils.showShort(mActivity, "金额不能为空");
					return;
				} else {
					if (id == R.id.top_up_rb_offline) {
						executeApRequest(newTopUpRequest(OFFILENPAY, edit.getText().toString()));
					}
				}
				break;
			case R.id.top_up_tv_online:
				if (TextUtils.isEmpty(edit.getText().toString())) {
					ToastUtils.showShort(mActivity, "金额不能为空");
					return;
				} else {
					if (id == R.id.top_up_rb_wx) {
						executeApRequest(newTopUpRequest(WXPAY, edit.getText().toString()));
					} else if (id == R.id.top_up_rb_zfb) {
						executeApRequest(newTopUpRequest(ALIPAY, edit.getText().toString()));
					}
				}
				break;
			case R.id.title_bar_icon_iv:

				TopUpFragment.this.getFragmentManager().popBackStack();

				break;
		}
	}


	//充值请求
	public ApRequest newTopUpRequest(final String payment_id, final String money) {
		// The progress dialog appears when the request is built, before executeApRequest sends it;
		// the response and timeout callbacks both hide it.
		setProgressDialogShow(true);
		Map<String, String> map = new HashMap<>();
		map.put("token", SignAnt.getInstance(getActivity()).getToken());
		map.put("txt_money", money);
		map.put("payment_id", payment_id);
		// client_id carries the device's local IP address from StringTextUtils.
		map.put("client_id", StringTextUtils.getLocalIpAddress());
		// Only edit mode sends hid_id, tying this submission to the record chosen on the record
		// list.
		if(isEdit){
			map.put("hid_id",hid_id);
		}
		ApRequest apRequest = new ApRequest();
		apRequest.setUrl(MallApi.getHost() + "&app=my_money&act=in");
		apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
		apRequest.setFormData(map);

		apRequest.setCallback(new IApCallback() {
			@Override
			public void onResponse(ApRequest apRequest, ApResponse apResponse) {
				int netWork = StringTextUtils.getNetWork(mActivity, apResponse);
				setProgressDialogShow(false);
				// A zero from StringTextUtils.getNetWork is treated as success; any other value
				// only hides the dialog.
				if (netWork == 0) {
					JSONObject object ;
					try {
						object = new JSONObject(new String(apResponse.getBody(), "utf-8"));
						//充值成功返回订单号（支付宝支付，微信支付）
						if (payment_id.equals(ALIPAY)) {
							// For Alipay and WeChat the response's data is parsed into an
							// OrderModel whose order_id feeds a second request, gotoPay, of the
							// same type; a null model stops the chain.
							OrderModel orderModel = new Gson().fromJson(object.optString("data"),OrderModel.class);
							if (orderModel != null) {
								executeApRequest(gotoPay(orderModel.order_id, ALIPAY));
								setProgressDialogShow(false);
							}
						//线下支付
						} else if (payment_id.equals(OFFILENPAY)) {
							setProgressDialogShow(false);
							// No payment step follows for offline, so the screen closes once the
							// server accepts the record.
							manager.popBackStack();
						//微信支付
						} else if (payment_id.equals(WXPAY)) {
							OrderModel orderModel = new Gson().fromJson(object.optString("data"),OrderModel.class);
							if (orderModel != null) {
								executeApRequest(gotoPay(orderModel.order_id, WXPAY));
								setProgressDialogShow(false);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					setProgressDialogShow(false);
				}
			}


			@Override
			public void onTimeout(ApRequest apRequest) {
				setProgressDialogShow(false);
			}
		});
		return apRequest;
	}

	/**
	 * Builds the GET that fetches payment parameters for an order; payType picks the payment_code
	 * and the callback branch. Example: order 123 with ALIPAY gives
	 * .../gotopay_money?ids=123&payment_code=alipayapp&client=android.
	 */
	private ApRequest gotoPay(String order_id,final String payType) {

		ApRequest apRequest = new ApRequest();
		apRequest.setMethod(ApRequest.HTTP_METHOD.GET);
		if (payType.equals(ALIPAY)) {
			apRequest.setUrl(MallApi.getHostPay() + "/gotopay_money?ids=" + order_id + "&payment_code=alipayapp&client=android");
		} else if (payType.equals(WXPAY)) {
			apRequest.setUrl(MallApi.getHostPay() + "/gotopay_money?ids=" + order_id + "&payment_code=appwxpay&client=android");
		}

		apRequest.setCallback(new IApCallback() {
			@Override
			public void onResponse(ApRequest apRequest, ApResponse apResponse) {

				// Unlike newTopUpRequest, this callback checks the HTTP status itself and decodes
				// the body with the platform default charset.
				if (apResponse.getStatusCode() != 200) {
					ToastUtils.showLong(mActivity, "网络错误");
					setProgressDialogShow(false);
					return;
				}

				JSONObject object;
				try {
					object = new JSONObject(new String(apResponse.getBody()));

					// A missing statCode counts as success; only a present, non-zero code shows
					// the server's msg and stops.
					if (object.opt("statCode") != null && object.optInt("statCode") != 0) {
						ToastUtils.showLong(mActivity, object.optString("msg"));
						setProgressDialogShow(false);
						return;
					}

					setProgressDialogShow(false);
					if (payType.equals(ALIPAY)) {
						// Alipay needs only data.paystring, passed unchanged to the helper.
						String paystring = object.optJSONObject("data").optString("paystring");
						payZFB(paystring);

					} else if (payType.equals(WXPAY)) {
						String payinfo = object.optJSONObject("data").optString("payinfo");
						// WeChat's payinfo is a JSON string inside data, parsed into WXPayModel
						// for WXHelper.payReq.
						WXPayModel wxPayModel = new Gson().fromJson(payinfo, WXPayModel.class);
						if (wxPayModel != null) {
							payWX(wxPayModel);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showShort(mActivity, "返回的数据格式异常");
				}
			}

			@Override
			public void onTimeout(ApRequest apRequest) {

			}
		});
		return apRequest;
	}

	private void payZFB(String orderInfo) {
		AliPayHelper.getInstance(mActivity)
				.pay(orderInfo, new AliPayHelper.AliPayCallback() {
					@Override
					public void onPay(int resultCode) {
						// Only result code 9000 closes the screen, after a 400 ms delay through
						// handler; any other code leaves the user here.
						if (resultCode == 9000) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									manager.popBackStack();

								}
							}, 400);
						}
					}
				});
	}


	/**
	 * Alipay route that hands the helper the order's out_trade_sn and final_amount directly
	 * instead of a server-built paystring, with the same 9000 handling.
	 */
	private void pay(OrderModel orderModel) {
		AliPayHelper.getInstance(mActivity)
				.topUpPay(orderModel.out_trade_sn, orderModel.final_amount, new AliPayHelper.AliPayCallback() {
					@Override
					public void onPay(int resultCode) {
						if (resultCode == 9000) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									manager.popBackStack();
								}
							}, 400);

						}
					}
				});
	}

	private void payWX(WXPayModel wxPayModel) {


		// The app id is registered on each WeChat payment, before the request is sent.
		iwxapi = WXHelper.registeAppId(mActivity);

		PayReq req = WXHelper.payReq(wxPayModel);
		// A true result from sendReq pops this fragment at once, before any payment result
		// arrives; false shows a toast asking the user to install and log in to WeChat.
		if (iwxapi.sendReq(req)) {
			getFragmentManager().popBackStack();
		} else {
			ToastUtils.showShort(mActivity, "请安装登录微信");
		}


	}
}
