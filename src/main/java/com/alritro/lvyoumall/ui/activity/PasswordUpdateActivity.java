/*
 * Screen for resetting a password with a phone number and an SMS code, built on three chained HTTP
 * requests. Tapping the get-code text sends a code request and starts a 60-second countdown.
 * Submitting checks the form locally, then sends the code for verification. Only a successful
 * verification triggers the POST that sets the new password. A successful password change stores
 * the returned user's token and id, reports RESULT_OK and closes the screen.
 */
package com.alritro.lvyoumall.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.UserModel;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class PasswordUpdateActivity extends BaseActivity {

	/**
	 * Form fields are found in initForm(), so they are null until onCreate has run initView().
	 */
	EditText    mPhoneNoEt;
	EditText    mCodeEt;
	EditText    mPasswordEt;
	TextView    mGetCodeTv;
	/**
	 * Hidden while a request is in progress and shown again afterwards by showProgress().
	 */
	View        mFormLo;    //表单布局，上下排列输入框
	View        mProgressBar; //进度指示器，请求过程中显示

	/**
	 * Filled by initUserData() just before the code request, from whatever is in the phone field
	 * at that moment.
	 */
	private String phone;//手机号码

	/**
	 * Holds the latest countdown so a new tap or onDestroy() can cancel it; the timer otherwise
	 * keeps running after it is replaced.
	 */
	private CountDownTimer mCountDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView() must run before initUI() because initUI() uses mPhoneNoEt, which initForm()
		// assigns.
		initView();
		initUI();
	}

	@Override
	public void onDestroy() {
		// Cancelling stops any pending onTick/onFinish from updating mGetCodeTv after the activity
		// is destroyed.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	private void initUI() {
		mPhoneNoEt.setHint("输入手机号");
	}

	private void initView() {
		// The layout must be set first, because initTitleBar(), initForm() and the $ lookups below
		// search the content view.
		setContentView(R.layout.activity_update_password_by_phone);
		initTitleBar();
		initForm();

		mProgressBar = $(R.id.progress_bar);
		mFormLo     = $(R.id.sign_up_form);

	}
	/**
	 * Reads the phone field without checking it, so getCodeSms() can send an empty or non-numeric
	 * number.
	 */
	private void initUserData() {
		phone = mPhoneNoEt.getText().toString();
	}


	private void initTitleBar() {
		View view = findViewById(R.id.title_bar);
		// The title bar icon acts as a back button and simply finishes the activity.
		view.findViewById(R.id.title_bar_icon_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)view.findViewById(R.id.title_bar_title_tv)).setText("修改密码");
	}

	/**
	 * initForm.
	 */
	private void initForm() {
		mPhoneNoEt  = (EditText)$(R.id.sign_up_phone_no_et);
		mCodeEt     = (EditText) $(R.id.sign_up_code_et);
		mPasswordEt = (EditText)$(R.id.sign_up_user_password_et);
		mGetCodeTv  = (TextView)$(R.id.sign_up_get_code_tv);

		mPasswordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// Submits on the custom login action or on IME_NULL, which a hardware Enter key
				// sends; other actions return false and go to the default handling.
				if (id == R.id.login || id == EditorInfo.IME_NULL) {
					passwordUpdate();
					return true;
				}
				return false;
			}
		});

		mGetCodeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code request is sent first and the countdown restarts on every tap, even if
				// the request later fails.
				getCodeSms();
				// Cancelling the previous timer keeps two countdowns from writing to the same text
				// view.
				if (mCountDownTimer != null) {
					mCountDownTimer.cancel();
				}
				// Counts 60000 ms with a tick every 1000 ms; the text is disabled only from the
				// first tick, which runs right after start().
				CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						mGetCodeTv.setEnabled(false);
						// Integer division floors the seconds, e.g. 59 400 ms left shows 59.
						mGetCodeTv.setText(String.format("剩余时间%s秒",millisUntilFinished/1000));
					}

					@Override
					public void onFinish() {
						mGetCodeTv.setEnabled(true);
						mGetCodeTv.setText("获取验证码");
					}
				};
				// Saved before start() so onDestroy() and the next tap can cancel this exact
				// timer.
				mCountDownTimer = countDownTimer;
				countDownTimer.start();
			}
		});

		findViewById(R.id.sign_up_btn)
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				passwordUpdate();
			}
		});
	}

	/**
	 * 修改密码.
	 */
	public void passwordUpdate() {
		// Clears old errors first so only the errors from this attempt stay shown.
		mPhoneNoEt.setError(null);
		mCodeEt.setError(null);
		mPasswordEt.setError(null);

		String phoneNo = mPhoneNoEt.getText().toString();
		String password = mPasswordEt.getText().toString();
		String code = mCodeEt.getText().toString();

		boolean cancel  = false;
		View focusView  = null;

		// Checks run as phone, then password, then code, and each failure overwrites focusView. If
		// both the phone and the code are empty, the code field gets focus.
		if (!TextUtils.isEmpty(getPhoneNoError(phoneNo))) {
			mPhoneNoEt.setError(getPhoneNoError(phoneNo));
			focusView   = mPhoneNoEt;
			cancel      = true;
		}
		if (!TextUtils.isEmpty(getPasswordError(password))) {
			mPasswordEt.setError(getPasswordError(password));
			focusView   = mPasswordEt;
			cancel      = true;
		}
		//检查验证码格式
		if(!TextUtils.isEmpty(getCodeError(code))){
			mCodeEt.setError(getCodeError(code));
			focusView   = mCodeEt;
			cancel      = true;
		}
		// Nothing is sent if any check failed; otherwise the code is verified before any password
		// change.
		if (cancel) {
			// There was an error; don't send the request and focus the last
			// checked form field with an error.
			focusView.requestFocus();
		} else {
			// 验证短信验证码
			smsCodeVerify(phoneNo,code,password);
		}
	}

	private String getPhoneNoError(String phoneNo) {
		// Returns null when valid; "138a" fails the digits-only regex, and an empty string is
		// caught first by isEmpty.
		if (TextUtils.isEmpty(phoneNo)) {
			return "号码不能为空";
		}else if(!phoneNo.matches("^\\d+$")){
			return "号码应该全是数字";
		}

		return null;
	}

	private String getPasswordError(String password) {
		if (TextUtils.isEmpty(password)) {
			return "密码不能为空";
		}

		return null;
	}

	private String getCodeError(String code) {
		if (TextUtils.isEmpty(code)) {
			return "验证码不能为空";
		}

		return null;
	}

	// 对查询参数进行URL编码
	private static String encode(String value) {
		// Java always supports UTF-8, so in practice the catch branch that returns the value
		// unencoded is not reached.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}



	//发送验证码
	private void getCodeSms(){
		// Phone is read fresh on each tap so the code goes to the number currently typed.
		initUserData();
		setProgressDialogShow(true);
		// Uses setProgressDialogShow, not showProgress, so the form stays visible while the code
		// is requested.
		executeApRequest(newSmsCodeReq(phone));
	}
	private ApRequest newSmsCodeReq(String phone) {
		ApRequest request = new ApRequest();
		// Phone goes into the query string URL-encoded and appended to the host string returned by
		// MallApi.
		String url = MallApi.getHost()+"&app=member&act=findpwd&no="+encode(phone);
		request.setUrl(url);
		request.setCallback(new IApCallback() {
			@Override
			public void onResponse(ApRequest request, ApResponse response) {
				setProgressDialogShow(false);
				// Any status other than 200 counts as a network error and the body is ignored.
				if(response.getStatusCode()!= HttpURLConnection.HTTP_OK){
					ToastUtils.showLong(mActivity,"网络错误");
					return;
				}
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(new String(response.getBody()));
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showLong(mActivity,"网络错误");
					return;
				}
				// Failure means the "error" key is present and not 0; a missing key or 0 counts as
				// success and the server's msg is shown only on failure.
				if(jsonObject.opt("error")!=null&&jsonObject.optInt("error")!=0){
					ToastUtils.showLong(mActivity,jsonObject.optString("msg"));
					return;
				}

				ToastUtils.showLong(mActivity,"已发送");
			}
			@Override
			public void onTimeout(ApRequest request) {
				setProgressDialogShow(false);
				ToastUtils.showLong(mActivity,"网络错误");
			}
		});
		return  request;
	}


	//验证短信验证码
	private void smsCodeVerify(String phone,String code,String pwd){
		showProgress(true);
		executeApRequest(newSmsCodeVerifyReq(phone,code,pwd));
	}
	private ApRequest newSmsCodeVerifyReq(final String phone, String code, final String pwd) {
		ApRequest request = new ApRequest();
		// Phone and code are both URL-encoded query parameters; the password is not sent here but
		// kept for the next request.
		String url = MallApi.getHost()+"&app=member&act=sms_ck&no="+encode(phone)+"&code="+encode(code);
		request.setUrl(url);
		request.setCallback(new IApCallback() {
			@Override
			public void onResponse(ApRequest apRequest, ApResponse response) {
				showProgress(false);
				if(response.getStatusCode()!= HttpURLConnection.HTTP_OK){
					ToastUtils.showLong(mActivity,"网络错误");
					return;
				}
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(new String(response.getBody()));
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showLong(mActivity,"网络错误");
					return;
				}
				if(jsonObject.opt("error")!=null&&jsonObject.optInt("error")!=0){
					ToastUtils.showLong(mActivity,jsonObject.optString("msg"));
					return;
				}

				// The success toast is shown when verification passes, before the change request
				// below has been sent.
				ToastUtils.showShort(mActivity,"修改密码成功");
				// Chains the actual password change, using the final phone and pwd captured by
				// this callback.
				passwordUpdate(phone,pwd);
			}
			@Override
			public void onTimeout(ApRequest request) {
				showProgress(false);
				ToastUtils.showLong(mActivity,"网络错误");
			}
		});
		return  request;
	}


	/**
	 * 设置新密码
	 * @param phoneNo
	 * @param password
	 */
	private void passwordUpdate(String phoneNo, String password) {
		showProgress(true);
		executeApRequest(newSignUpAndBindReq(phoneNo, password));
	}

	// 请求修改密码
	private ApRequest newSignUpAndBindReq(String phoneNo, String password) {

		ApRequest apRequest = new ApRequest();
		// Unlike the two GET requests, phone and password travel as POST form fields, not in the
		// URL.
		String url = MallApi.getHost()+"&app=member&act=changepwd";
		apRequest.setUrl(url);
		apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
		Map<String, String> params = new HashMap<>();
		params.put("no", phoneNo);
		params.put("pwd", password);
		apRequest.setFormData(params);
		apRequest.setCallback(new IApCallback() {
			@Override
			public void onResponse(ApRequest request, ApResponse response) {
				// Every failure path hides the progress and shows the form again so the user can
				// retry; the success path leaves it shown because the activity finishes.
				if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
					ToastUtils.showLong(mActivity,"网络错误");
					showProgress(false);
					return;
				}
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(new String(response.getBody()));
				} catch (JSONException e) {
					e.printStackTrace();
					showProgress(false);
					ToastUtils.showLong(mActivity,"网络错误");
					return;
				}
				if (jsonObject.opt("error")!=null&&jsonObject.optInt("error") != 0) {
					showProgress(false);
					ToastUtils.showLong(mActivity, jsonObject.optString("msg"));
					return;
				}
				// The "data" field is read as a JSON string and mapped by Gson onto UserModel,
				// whose token and user_id are stored next.
				UserModel user = new Gson().fromJson(jsonObject.optString("data"), UserModel.class);
				insertUserToPref(user);

				// RESULT_OK tells the launching activity that the password was changed and the
				// user is now signed in.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onTimeout(ApRequest request) {
				showProgress(false);
				ToastUtils.showLong(mActivity,"网络错误");
			}
		});

		return apRequest;
	}

	private void insertUserToPref(UserModel user) {
		// Stores only the token and user id from the response through SignAnt; the rest of
		// UserModel is dropped.
		SignAnt.getInstance(mActivity).setUser(user.token, user.user_id);
	}

	/**
	 * Shows the progress UI and hides the form.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showProgress(final boolean show) {
		// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
		// for very easy animations. If available, use these APIs to fade-in
		// the progress spinner.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			// Fade duration comes from the platform's short animation time resource.
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			// Visibility changes at once and the alpha animation runs alongside it, so a hidden
			// form or spinner drops out immediately rather than fading out.
			mFormLo.setVisibility(show ? View.GONE : View.VISIBLE);
			mFormLo.animate().setDuration(shortAnimTime).alpha(
					show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Visibility is applied again at the end of the animation so the final state
					// matches show even if calls overlapped.
					mFormLo.setVisibility(show ? View.GONE : View.VISIBLE);
				}
			});

			mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
			mProgressBar.animate().setDuration(shortAnimTime).alpha(
					show ? 1 : 0).setListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});
		} else {
			// The ViewPropertyAnimator APIs are not available, so simply show
			// and hide the relevant UI components.
			mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
			// Older platforms get the same final visibility with no fade.
			mFormLo.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}
}
