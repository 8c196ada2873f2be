/*
 * Shows a join form for the team passed in the launching intent and posts the member's answers to
 * the mall server. onCreate fills the header from the ZunLvTeamBean and then, for a logged-in
 * user, requests the form. The response's team info and field descriptors are turned, in the
 * background, into a JSON layout description that JsonLayoutInflater builds on the UI thread.
 * mFormHm keeps those descriptors so that, when the last button is tapped, getDataFromView can
 * find each field's views by id and collect answers, which submit posts to the join_submit action.
 * A successful submit shows a dialog that a Timer closes after three seconds before finishing the
 * activity.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritro.lvyoumall.JavaBean.ZunLvTeamBean;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.util.DialogUtils;
import com.alritro.lvyoumall.util.GsonTools;
import com.alritro.lvyoumall.util.JsonLayoutInflater;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;
import com.alritro.machao.common.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 尊旅加入队伍
 */
public class ZunlvTeamMemberInsertActivity extends BaseActivity {
	/**
	 * Intent extra key; the caller puts a Serializable ZunLvTeamBean under it, not a bare id.
	 */
	public static final String ARG_TEAM_ID                = "team_id";

	ScrollView mContainerLl;
	/**
	 * Team id and identity_title used for request URLs and the title bar; starts from the bean and
	 * is replaced wholesale by the server's "info" map once the form loads.
	 */
	private HashMap<String, String>              mTeamHm = new HashMap<String, String>();
	/**
	 * Field descriptors from the server's "form" array, each read for comp_type, id, label, opt or
	 * default; kept after the layout is built so answers can be read back in the same order.
	 */
	private ArrayList<HashMap<String, Object>>   mFormHm  = new ArrayList<HashMap<String, Object>>();
	/**
	 * JSON for a root LinearLayout, written by updateFormData and read by updateView.
	 */
	private String mLayoutJsonStr;
	/**
	 * Holds the auto-close timer so onDestroy can cancel it if the activity goes away before it
	 * fires.
	 */
	private Timer mTimer;
    private TextView good_num;
    private ZunLvTeamBean team;
    private TextView describe;
    private TextView member_mun;
    private TextView team_title;
    TextView mTitleBarTitleTv;
    Gson g = new Gson();

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The extra must be present; if it is missing, team is null and the next line throws.
        team= (ZunLvTeamBean) this.getIntent().getSerializableExtra(ARG_TEAM_ID);
        // With an empty id, mTeamHm stays the empty initial map, so the form request's URL ends
        // with the text "null" from string concatenation.
        if(!TextUtils.isEmpty(team.id)){
            mTeamHm = new HashMap<>();
            mTeamHm.put("id",team.id);
            mTeamHm.put("identity_title",team.identity_title);
        }
        // initView must run first so the title bar view exists before any response calls
        // updateTitleBar.
        initView();
		updateData();
	}

	@Override
	public void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * Runs the no-argument overload, then the Bundle overload for only the first non-null bundle.
	 */
	private void initData(Bundle... args) {
		this.initData();
		for (Bundle bundle : args) {
			if (bundle != null) {
				this.initData(bundle);
				return;
			}
		}
	}
    private void initData() {

    }

    private void initData(Bundle bundle) {

    }

    private void initView() {
		this.setContentView(R.layout.activity_zunlv_team_member_insert);
		mContainerLl = (ScrollView) this.$(R.id.zunlv_team_member_insert_form_container);
        describe=(TextView)findViewById(R.id.describe);
        team_title=(TextView)findViewById(R.id.team_title);
        // The header text comes from the intent's bean; only the title bar is later refreshed from
        // server data.
        team_title.setText(team.identity_title+"队体验");
        describe.setText(""+team.description );

        good_num=(TextView)findViewById(R.id.good_num);
        // A null count shows as zero, e.g. goods_num null gives "0件商品".
        if(team.goods_num!=null){
            good_num.setText(team.goods_num +"件商品");
        }else{
            good_num.setText("0件商品");
        }

        member_mun=(TextView)findViewById(R.id.member_mun);
        if(team.member_num!=null){
            member_mun.setText(team.member_num +"位队友");
        }else{
            member_mun.setText("0位队友");
        }
        initTitleBar();


	}

    private void initTitleBar() {
        View mTitleBarView = mActivity.findViewById(R.id.title_bar);
        mTitleBarTitleTv = (TextView) Utils.$(mTitleBarView, R.id.title_bar_title_tv);
        // Initial title from the bean; updateTitleBar overwrites it with the server's title when
        // the form arrives.
        mTitleBarTitleTv.setText(team.identity_title);
        ImageView mBackIv = (ImageView) Utils.$(mTitleBarView, R.id.title_bar_icon_iv);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressWarnings("unchecked")
	/* 绘制申请表 */
    private void updateView() {
		// Rebuilds the form from mLayoutJsonStr, so updateFormData must have run first;
		// removeAllViews keeps the ScrollView at a single child, which getDataFromView reads as
		// getChildAt(0).
		updateTitleBar();
		mContainerLl.removeAllViews();
		LinearLayout mLayout = (LinearLayout) JsonLayoutInflater.inflate(mActivity, mLayoutJsonStr);
		// ScrollView is a FrameLayout, so FrameLayout params apply; the top margin is 10 pixels.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, 10, 0, 0);
		mLayout.setLayoutParams(lp);
		/*给最后一个Button设置一个监听器*/
		Button mSubmitBtn = (Button) mLayout.getChildAt(mLayout.getChildCount() - 1);
		// The cast above requires the inflated layout to end with a Button; this handler is the
		// only path to submit.
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refuses to collect answers while no form layout is in the container.
				if (mContainerLl.getChildCount() == 0) {
					ToastUtils.showLong(mActivity, "未获取到申请表");
					return;
				}
				HashMap<String, String> resultHashMap = getDataFromView();
                submit(resultHashMap);
            }
		});
        mContainerLl.addView(mLayout);
	}
	
	private void updateTitleBar() {
		// Reads the title from the server info map that updateTeamData installed.
		mTitleBarTitleTv.setText(mTeamHm.get("identity_title"));
	}
	
	private void updateData() {
		// Without a login the form isn't requested and the login dialog is shown instead; the
		// progress dialog is raised only on the request path, and each response branch lowers it.
		if (SignAnt.getInstance(mActivity).isLogin()) {
			setProgressDialogShow(true);
			this.executeApRequest(newZunlvTeamInsertFormReq(SignAnt.getInstance(mActivity).getToken(),
                    mTeamHm.get("id")));
		} else { 
            DialogUtils.login(mActivity);			
		}
	}
	
	private void updateTeamData(HashMap<String, String> teamHm) {
		mTeamHm = teamHm;
	}
	
	private void updateFormData(ArrayList<HashMap<String, Object>> formHm) {
		// Runs on the AsyncTask's background thread; replaces the descriptor list so
		// getDataFromView matches the layout about to be built.
		mFormHm.clear();
		mFormHm.addAll(formHm);
		ArrayList<HashMap<String, Object>> mChildren = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < formHm.size(); i++) {
			// comp_type goes through String.valueOf, so a missing type becomes "null", matches no
			// branch and adds nothing to the layout.
			if (TextUtils.equals("radio", String.valueOf(formHm.get(i).get("comp_type"))) || TextUtils.equals("select", String.valueOf(formHm.get(i).get("comp_type")))) {
				HashMap<String, Object> children = new HashMap<String, Object>();
				children.put("name", "TextView");
				children.put("text", formHm.get(i).get("label"));
				mChildren.add(children);

				HashMap<String, Object> mRadioray = new HashMap<String, Object>();
				mRadioray.put("name", "RadioGroup");
				mRadioray.put("id", formHm.get(i).get("id"));

				
				// opt is round-tripped through Gson to turn the generic parsed value into a list
				// of maps; each option becomes a RadioButton carrying the option's id and label.
				List<Map<String, Object>> mOpt = GsonTools.fromGsonToListMaps(g.toJson(formHm.get(i).get("opt")));
				ArrayList<HashMap<String, Object>> mRadioChildren = new ArrayList<HashMap<String, Object>>();
				for (int j = 0; j < mOpt.size(); j++) {
					HashMap<String, Object> children2 = new HashMap<String, Object>();
					children2.put("name", "RadioButton");
					children2.put("id", mOpt.get(j).get("id"));
					children2.put("text", mOpt.get(j).get("label"));
					mRadioChildren.add(children2);
				}
				mRadioray.put("children", mRadioChildren);
				mChildren.add(mRadioray);
			} else if (TextUtils.equals("checkbox", String.valueOf(formHm.get(i).get("comp_type")))) {
				HashMap<String, Object> children = new HashMap<String, Object>();
				children.put("name", "TextView");
				// Only the label TextView carries the field id; getDataFromView searches from it.
				children.put("id", formHm.get(i).get("id"));
				children.put("text", formHm.get(i).get("label"));
				mChildren.add(children);
				ArrayList<HashMap<String, String>> mOpt = (ArrayList<HashMap<String, String>>) new Gson().fromJson(g.toJson(formHm.get(i).get("opt")), new TypeToken<ArrayList<HashMap<String, String>>>(){}.getType());
				// Options are appended last to first as plain siblings right after the label, so
				// options [A, B, C] appear as C, B, A; the next field's first view ends the run.
				for (int k = mOpt.size(); --k >= 0;) {
					HashMap<String, Object> mCheckchildren = new HashMap<String, Object>();
					mCheckchildren.put("name", "CheckBox");
					mCheckchildren.put("id", mOpt.get(k).get("id"));
					mCheckchildren.put("text", mOpt.get(k).get("label"));
					mChildren.add(mCheckchildren);
				}
			} else if (TextUtils.equals("textarea", String.valueOf(formHm.get(i).get("comp_type"))) || TextUtils.equals("text", String.valueOf(formHm.get(i).get("comp_type")))) {
				HashMap<String, Object> children = new HashMap<String, Object>();
				children.put("name", "EditText");
				children.put("id", formHm.get(i).get("id"));
				// The label becomes the EditText hint, not separate text.
				children.put("hint", formHm.get(i).get("label"));
				mChildren.add(children);
			} else if (TextUtils.equals("TextView", String.valueOf(formHm.get(i).get("comp_type")))) {
				HashMap<String, Object> children = new HashMap<String, Object>();
				children.put("name", "TextView");
				children.put("id", formHm.get(i).get("id"));
				// Display-only field showing the descriptor's "default" value.
				children.put("text", formHm.get(i).get("default"));
				mChildren.add(children);
			}
		}
		HashMap<String, Object> mCheckRay = new HashMap<String, Object>();
		mCheckRay.put("name", "LinearLayout");
		mCheckRay.put("children", mChildren);
		// The root LinearLayout's children are the field views in descriptor order.
		mLayoutJsonStr = new Gson().toJson(mCheckRay);
		
		Log.e("MARR", "自己组装的json： "+mLayoutJsonStr);
	}

	/*
	 * 返回入队申请表请求 
	 */
	private ApRequest newZunlvTeamInsertFormReq(final String token, final String team_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		final ApRequest apReq = new ApRequest();
		// The team id travels in the query string; only the token is posted as form data.
		apReq.setUrl(MallApi.getHost() + "&app=zunlv&act=join&identity_id=" + team_id);
		apReq.setMethod(ApRequest.HTTP_METHOD.POST);
		apReq.setFormData(params);
		apReq.setCallback(new IApCallback() {
			@Override
			public void onTimeout(ApRequest apRequest) {
				setProgressDialogShow(false);
			}
			@Override
			public void onResponse(ApRequest apRequest, ApResponse apResponse) {
				// Each failure branch lowers the progress dialog itself, as there is no shared
				// cleanup path.
				if (apResponse.getStatusCode() != 200) {
					ToastUtils.showLong(mActivity, "网络错误");
					setProgressDialogShow(false);
					return;
				}
				JSONObject jo = null;
				try {
					jo = new JSONObject(new String(apResponse.getBody()));
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showLong(mActivity, "网络错误");
					setProgressDialogShow(false);
					return;
				}
				// optInt turns a non-numeric "error" value into 0, so only a nonzero number counts
				// as a failure.
				if (jo.opt("error") != null && jo.optInt("error") != 0) {
					ToastUtils.showLong(mActivity, jo.optString("msg"));
					setProgressDialogShow(false);
					// The message text alone decides the redirect to phone binding; the activity
					// finishes either way since there is no form to show.
					if(TextUtils.equals("请先绑定手机",jo.optString("msg"))){
						Intent intent=new Intent(mActivity, PhoneBindActivity.class);
                        startActivity(intent);
					}
					finish();
					return;					
				}
				final JSONObject finalJo = jo;
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
						JSONObject dataJo = finalJo.optJSONObject("data");
						// Both parses run off the UI thread; with Object map values Gson reads
						// numeric ids as Doubles, which is why ids are later parsed with
						// Float.parseFloat.
						HashMap<String, String> teamHm = (HashMap<String, String>) new Gson().fromJson(dataJo.optString("info"), new TypeToken<HashMap<String, String>>(){}.getType());
						ArrayList<HashMap<String, Object>> formHm = (ArrayList<HashMap<String, Object>>) new Gson().fromJson(dataJo.optString("form"), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
						/*更新团队表*/
						updateTeamData(teamHm);
						/*更新表单内容*/
						updateFormData(formHm);
						return null;
					}
					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						setProgressDialogShow(false);
						// Runs on the UI thread after the background step, so mLayoutJsonStr is
						// already set.
						updateView();						
					}
				});
			}
		});
		return apReq;
	}
	
	
	/*
	 * 从控件中获取数据
	 */
    private HashMap<String, String> getDataFromView() {
    	HashMap<String, String> resultHm = new HashMap<String, String>();
    	// Walks descriptors rather than views, so a descriptor whose type matches no branch
    	// contributes nothing.
    	for (HashMap<String, Object> hashMap : mFormHm) {
			if (TextUtils.equals("radio", String.valueOf(hashMap.get("comp_type"))) || TextUtils.equals("select", String.valueOf(hashMap.get("comp_type")))) {
				String radioId = String.valueOf(hashMap.get("id"));/*这个id是json中动态获取的，JsonLayoutInflater已经赋予了控件id*/
				// A numeric id 12 read by Gson as a Double prints as "12.0"; parseFloat and the
				// int cast give 12 for the lookup, while the result key keeps the text "12.0".
				RadioGroup radioGroup = (RadioGroup) $((int) Float.parseFloat(radioId));
				// RadioGroup reports -1 when no button is checked; the answer is stored only when
				// this lookup returns non-null, so an unanswered group is left out.
				if ($(radioGroup.getCheckedRadioButtonId()) != null) {
					resultHm.put(radioId, ((RadioButton) $(radioGroup.getCheckedRadioButtonId())).getText().toString());
				}
			} else if (TextUtils.equals("checkbox", String.valueOf(hashMap.get("comp_type")))) {
				// The inflated root is the ScrollView's only child.
				ViewGroup viewGroup = (ViewGroup) this.mContainerLl.getChildAt(0);
				String checkId = String.valueOf(hashMap.get("id"));
				TextView checkTv = ((TextView) this.$((int) Float.parseFloat(checkId)));
				// Scans siblings after the label until the first non-CheckBox; getChildAt past the
				// end returns null, which also stops the loop. With B and A checked in order C, B,
				// A, resultStr becomes ",B,A"; with none checked it stays "".
				int startIndex = viewGroup.indexOfChild(checkTv) + 1;
				String resultStr = "";
				while (viewGroup.getChildAt(startIndex) instanceof CheckBox) {
					CheckBox checkBox = ((CheckBox) viewGroup.getChildAt(startIndex));
					if (checkBox.isChecked()) {
						resultStr += "," + checkBox.getText();
					}
					startIndex++;
				}
				if (resultStr == null) {
					ToastUtils.showShort(this, checkTv.getText().toString());
					continue;
				}
				resultHm.put(checkId, resultStr);
			} else if (TextUtils.equals("textarea", String.valueOf(hashMap.get("comp_type"))) || TextUtils.equals("text", String.valueOf(hashMap.get("comp_type")))) {
				String editTextId = String.valueOf(hashMap.get("id"));/*这个id是json中动态获取的，JsonLayoutInflater已经赋予了控件id*/
				EditText editText = (EditText) $((int) Float.parseFloat(editTextId));
				// Empty input is stored as "".
				String resultStr = String.valueOf(editText.getText());
				if (resultStr == null) {
					ToastUtils.showShort(this, editText.getHint().toString());
					continue;
				}
				resultHm.put(editTextId, resultStr);
			} else if (TextUtils.equals("TextView", String.valueOf(hashMap.get("comp_type")))) {
				/* TextView项无需提交 */
			}
		}	
    	// Keys are the id texts of the fields, values are the answer texts; the token is added
    	// later.
    	return resultHm;
	}
	
    /**
     * Same login gate as updateData.
     */
    private void submit(HashMap<String, String> resultHashMap) {
		if (SignAnt.getInstance(mActivity).isLogin()) {
			setProgressDialogShow(true);
			this.executeApRequest(newZunlvTeamMenberInsertReq(SignAnt.getInstance(mActivity).getToken(),
                    mTeamHm.get("id"), resultHashMap));
		} else {
            DialogUtils.login(mActivity);
		}
	}
	
	/*
	 * 返回加入团队请求 
	 */
	private ApRequest newZunlvTeamMenberInsertReq(final String token, final String identity_id, final HashMap<String, String> formDatahm) {
		// Puts the token into the caller's map, so the map built by getDataFromView is the one
		// posted.
		formDatahm.put("token", token);
		final ApRequest apReq = new ApRequest();
		apReq.setUrl(MallApi.getHost() + "&app=zunlv&act=join_submit&identity_id=" + identity_id);
		apReq.setMethod(ApRequest.HTTP_METHOD.POST);
		apReq.setFormData(formDatahm);
		apReq.setCallback(new IApCallback() {
			@Override
			public void onTimeout(ApRequest apRequest) {
				setProgressDialogShow(false);
			}
			@Override
			public void onResponse(ApRequest apRequest, ApResponse apResponse) {
				if (apResponse.getStatusCode() != 200) {
					ToastUtils.showLong(mActivity, "网络错误");
					setProgressDialogShow(false);
					return;
				}
				JSONObject jo = null;
				try {
					jo = new JSONObject(new String(apResponse.getBody()));
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showLong(mActivity, "网络错误");
					setProgressDialogShow(false);
					return;
				}

				// Same error rule as the form request, but the activity stays open so the user can
				// change answers and submit again.
				if (jo.opt("error") != null && jo.optInt("error") != 0) {
					ToastUtils.showLong(mActivity, jo.optString("msg"));
					setProgressDialogShow(false);
					return;
				}
				// The background step does nothing; the task only moves the success steps into
				// onPostExecute.
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
						return null;
					}
					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						setProgressDialogShow(false);
                        DialogUtils.getCusDialog(ZunlvTeamMemberInsertActivity.this);
                        DialogUtils.showDialog(ZunlvTeamMemberInsertActivity.this);
                        // First run after 3000 ms; the 2000 ms period never repeats because run
                        // cancels the task and the timer on its first call, and it runs on the
                        // Timer's own thread.
                        final Timer timer=new Timer();
                        mTimer = timer;
                        timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            DialogUtils.dismissDialog();
                                            this.cancel();
                                            timer.cancel();
                                            ZunlvTeamMemberInsertActivity.this.finish();
                                        }
                                    },3000,2000
                                    );
					}
				});				
			}
		});
		return apReq;
	}

}
