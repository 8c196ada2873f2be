/*
 * Shows the user's personal center: the account panel, balance and points, and entry rows to
 * orders, addresses, favourites, coupons and other screens. onCreateView inflates the layout only
 * once and caches it, binds the fields, wires the click handlers and asks the server for the
 * customer-service phone number. Each onResume reloads the user's info with the sign-in token,
 * switches between the signed-in and signed-out panels, and registers a receiver for ACTION_SIGN.
 * onPause unregisters that receiver, so the two calls always come in pairs. Sign-out clears the
 * stored user and broadcasts ACTION_SIGN, and the receiver then re-checks the login state to
 * update the panels.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.UserModel;
import com.alritro.lvyoumall.ui.activity.CouponListActivity;
import com.alritro.lvyoumall.ui.activity.GoodsListOfUserCollection;
import com.alritro.lvyoumall.ui.activity.GroupbuyCouponListActivity;
import com.alritro.lvyoumall.ui.activity.MeinAddressActivity;
import com.alritro.lvyoumall.ui.activity.MeinBalanceActivity;
import com.alritro.lvyoumall.ui.activity.MeinEstimateActivity;
import com.alritro.lvyoumall.ui.activity.MoreActivity;
import com.alritro.lvyoumall.ui.activity.OrderListActivity;
import com.alritro.lvyoumall.ui.activity.SigninActivity;
import com.alritro.lvyoumall.ui.activity.UpatePersonalDataActivity;
import com.alritro.lvyoumall.ui.activity.VoucherListActivity;
import com.alritro.lvyoumall.ui.activity.ZunlvTeamListActivity;
import com.alritro.lvyoumall.util.DialogUtils;
import com.renvozo.adlibrary.utils.UriUtil;
import com.alritro.lvyoumall.util.Util;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机端的个人中心
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Page name passed to MobclickAgent.onPageStart in onResume and onPageEnd in onPause; both
     * calls must use the same value.
     */
    private String TAG = "MineFragment";
    /**
     * Broadcast action sent by broadcastSignout; MyBroadcastReceiver listens for it and refreshes
     * the panels from the current login state.
     */
    public static final String ACTION_SIGN = "com.alritro.lvyoumall.action.sign";

    /**
     * Bundle key under which newInstance stores param1 and from which onCreate reads it back into
     * mParam1.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Account panel holding the avatar, name, balance and points; it is visible only while signed
     * in (see onSignin and onSignout).
     */
    @BindView(R.id.mine_user_lo)
    RelativeLayout mUserLo;
    @BindView(R.id.mine_evaluate_btn)
    Button mEvaluateBtn;
    @BindView(R.id.mine_signin_tv)
    TextView mSigninTv;
    @BindView(R.id.mine_avatar_iv)
    SimpleDraweeView mAvatarIv;
    @BindView(R.id.mine_more_signout_lo)
    LinearLayout mSignoutLo;
    @BindView(R.id.mine_user_name_tv)
    TextView mUserNameTv;
    @BindView(R.id.mine_user_balance_tv)
    TextView mBalanceTv;
    @BindView(R.id.mine_user_points_tv)
    TextView mPointTv;

    @BindView(R.id.mine_srl)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Despite its id, this row opens MeinEstimateActivity through openMeinEstimate, and only for a
     * signed-in user.
     */
    @BindView(R.id.mine_coupon_groupbuy_em)
    RelativeLayout meinEstimate;

    @BindView(R.id.tv_phone_num)
    TextView tvPhoneNum;
    /**
     * Display form of the support phone number, filled by the telephone request's background step
     * and shown in tvPhoneNum.
     */
    String showPhoneNum;
    /**
     * Number used by the customer-service row; it stays empty until the telephone response
     * arrives, so an early tap dials "tel:" with no digits.
     */
    String dialNum = "";

    private String mParam1;

    /**
     * Starts as an empty model and is replaced by the parsed "data" object after each successful
     * member-info response.
     */
    private UserModel mUser = new UserModel();
    /**
     * One receiver instance, registered in onResume and unregistered in onPause.
     */
    private MyBroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();

    /**
     * Only param1 is stored in the arguments; param2 is accepted but not kept.
     */
    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mParam1 stays null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returning the cached view means the binding, the listeners and the telephone request
        // below run only the first time the view is created.
        if (null != mView) {
            return mView;
        }

        mView = inflater.inflate(R.layout.fragment_mine, container, false);
        // Binding has to come before the init calls, because they use bound fields such as
        // mSigninTv, mSwipeRefreshLayout and mSignoutLo.
        ButterKnife.bind(mFragment, mView);
        initTitleBar();
        initSwipeRefreshLayout();
        initMineView();

        mEvaluateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoEvaluate();
            }
        });

        View moreLo = mView.findViewById(R.id.mine_more_lo);
        moreLo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMore();
            }
        });
        //请求电话号码
        executeApRequest(newWelcomeReq());
        return mView;
    }

    /**
     * Builds the request for the support telephone; the host URL gets act=telephone and the app's
     * version name appended.
     */
    private ApRequest newWelcomeReq() {
        ApRequest req = new ApRequest();
        req.setUrl(MallApi.getHost() + "&act=telephone&version=" + Util.getVersionName(mActivity));
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                int sc = response.getStatusCode();
                // On a non-200 status only a toast is shown, and showPhoneNum and dialNum keep
                // their previous values.
                if (sc != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                String body = new String(response.getBody());
                JSONObject jo = null;
                // A body that is not valid JSON leaves jo null, and the null case then takes the
                // success branch below.
                try {
                    jo = new JSONObject(body);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success means jo is null, or has no "error" key, or has "error" equal to 0. For
                // example {"error":0,"data":{...}} is a success, while {"error":3,"msg":"m"} shows
                // the toast "m".
                if (jo == null || jo.opt("error") == null || jo.optInt("error") == 0) {
                    // The anonymous AsyncTask can only capture an effectively final variable, so
                    // jo is copied here.
                    final JSONObject finalJo = jo;
                    TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... params) {
                            // The phone fields are read off the UI thread; when jo was null they
                            // are left unchanged, and onPostExecute shows whatever showPhoneNum
                            // already holds.
                            if (finalJo != null) {
                                JSONObject data = finalJo.optJSONObject("data");
                                showPhoneNum = data.optString("telephone_display");
                                dialNum = data.optString("telephone_dial");
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object aVoid) {
                            super.onPostExecute(aVoid);
                            Log.d("welcome", "welcome:" + "newWelcomeReq");
                            tvPhoneNum.setText(showPhoneNum);
                        }
                    });
                } else {
                    // A nonzero "error" shows the server's "msg" text as a toast.
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                }

            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                ToastUtils.showLong(mActivity, "连接超时，请重试！");
            }
        });
        return req;
    }

    /**
     * Each time the fragment becomes visible, the user data is reloaded (only when signed in) and
     * the panels are set from the current login state.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUserData();
        if (SignAnt.getInstance(mActivity).isLogin()) {
            onSignin();
        } else {
            onSignout();
        }

        // The receiver is registered on every resume to match the unregister in onPause; it is not
        // kept registered while the fragment is paused.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SIGN);
        mActivity.registerReceiver(mBroadcastReceiver, intentFilter);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registration in onResume; Android throws if a receiver that is not
        // registered gets unregistered.
        mActivity.unregisterReceiver(mBroadcastReceiver);
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Sets the title text and hides both the back icon and the message icon in the shared title
     * bar.
     */
    private void initTitleBar() {
        View titleBarLo = mView.findViewById(R.id.title_bar);
        TextView titleTv = (TextView) titleBarLo.findViewById(R.id.title_bar_title_tv);
        titleTv.setText("我的铺子");
        ImageView backIv = (ImageView) titleBarLo.findViewById(R.id.title_bar_icon_iv);
        backIv.setVisibility(View.GONE);
        ImageView msgIv = (ImageView) titleBarLo.findViewById(R.id.title_bar_item_iv);
        msgIv.setVisibility(View.GONE);
    }

    /**
     * Pull-to-refresh reloads the user data when signed in. The spinner is then stopped by
     * newMineReq's callback in every outcome; otherwise it is stopped here and the login dialog
     * opens.
     */
    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (SignAnt.getInstance(mActivity).isLogin()) {
                    updateUserData();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    DialogUtils.login(mActivity);
                }
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * Wires the click handlers. Most rows go through open* methods that check the login first and
     * show the login dialog instead of opening the screen.
     */
    private void initMineView() {
        mSigninTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSignin();
            }
        });
        View orderLo = mView.findViewById(R.id.mine_order_lo);
        orderLo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrderList();
            }
        });

        View addressLo = mView.findViewById(R.id.mine_address_lo);
        addressLo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressList();
            }
        });

        View favLo = mView.findViewById(R.id.mine_fav_lo);
        favLo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoodsListOfUserCollection();
            }
        });

        View zunlvLo = mView.findViewById(R.id.mine_zunlv_lo);
        zunlvLo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openZunlvTeamList();
            }
        });

        View couponLo = mView.findViewById(R.id.mine_coupon_lo);
        couponLo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVoucherList();
            }
        });
        View couponGroupBuyLo = mView.findViewById(R.id.mine_coupon_groupbuy_lo);
        couponGroupBuyLo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGroupbuyCouponList();
            }
        });

        mSignoutLo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signOut();
            }
        });

        meinEstimate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeinEstimate();

            }
        });
        View meinBalance = mView.findViewById(R.id.mine_fav_ba);
        meinBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMeinBalance();
            }
        });
        //修改个人信息
        mView.findViewById(R.id.mine_user_lo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the personal-data editor without a login check, unlike most other rows.
                Intent intent = new Intent(mActivity, UpatePersonalDataActivity.class);
                startActivity(intent);
            }
        });

        mView.findViewById(R.id.rl_custom_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialer prefilled with dialNum from the telephone response; it does not
                // place the call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialNum));
                startActivity(intent);
            }
        });
    }

    int startChat = 0;
    String settingid1 = "YOUR_SETTING_ID";

    /**
     * Uses the same pattern as the other open* methods: when signed in, start the screen;
     * otherwise show the login dialog.
     */
    private void openMeinBalance() {
        if (SignAnt.getInstance(mActivity).isLogin()) {

            Intent it = new Intent();
            it.setClass(mActivity, MeinBalanceActivity.class);
            startActivity(it);
        } else {
            DialogUtils.login(mActivity);
        }
    }

    private void updateView() {
        updateMineView();
    }

    /**
     * Writes mUser into the views. For example, money "12.50" and credits "30" show as "余额：￥12.50"
     * and "积分：30"; the avatar path goes through UriUtil.getImage.
     */
    private void updateMineView() {
        mAvatarIv.setImageURI(UriUtil.getImage(mUser.avatar));
        mBalanceTv.setText("余额：￥" + mUser.money);
        mPointTv.setText("积分：" + mUser.credits);
        mUserNameTv.setText(mUser.user_name);
    }

    /**
     * Does nothing when signed out. Otherwise it shows the progress dialog and the refresh
     * spinner, and the newMineReq callback hides both on success, server error, non-200 status,
     * unparsable body and timeout.
     */
    private void updateUserData() {
        if (SignAnt.getInstance(mActivity).isLogin()) {
            setProgressDialogShow(true);
            mSwipeRefreshLayout.setRefreshing(true);
            executeApRequest(newMineReq(SignAnt.getInstance(mActivity).getToken()));
        }
    }

    /**
     * Only replaces the model; the caller must call updateView afterwards for the screen to
     * change.
     */
    private void updateUserData(UserModel user) {
        mUser = user;
    }

    /**
     * Builds the member-info request with the sign-in token placed in the URL query.
     */
    private ApRequest newMineReq(String token) {
        ApRequest req = new ApRequest();
        req.setUrl(MallApi.getHost() + "&app=member&act=info&token=" + token);
        // Sent as POST, while the telephone request leaves the method unset.
        req.setMethod(ApRequest.HTTP_METHOD.POST);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                int sc = response.getStatusCode();
                if (sc != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                String body = new String(response.getBody());
                JSONObject jo = null;
                try {
                    jo = new JSONObject(body);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An unparsable body only hides the progress indicators, with no toast, so the
                // previous user data stays on screen.
                if (jo == null) {
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                // Uses the same success rule as the telephone request: a missing "error" key or an
                // "error" of 0.
                if (null == jo.opt("error") || 0 == jo.optInt("error")) {
                    Gson gson = new Gson();
                    // The "data" value is taken as a JSON string and mapped by field name onto
                    // UserModel.
                    UserModel user = gson.fromJson(jo.optString("data"), UserModel.class);
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    updateUserData(user);
                    updateView();
                } else {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                ToastUtils.showLong(mActivity, "连接超时，请重试！");
                setProgressDialogShow(false);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        return req;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void openSignin() {
        Intent it = new Intent(mActivity, SigninActivity.class);
        startActivity(it);
    }

    /**
     * Clears the stored user, reports the result with a toast, broadcasts ACTION_SIGN so the
     * panels switch, and ends the analytics profile.
     */
    private void signOut() {
        SignAnt.getInstance(mActivity).clearUser();
        // Checking the login state right after clearUser tells whether the clear actually took
        // effect.
        if (SignAnt.getInstance(mActivity).isLogin()) {
            ToastUtils.showLong(mActivity, "退出失败");
        } else {
            ToastUtils.showLong(mActivity, "退出成功");
        }
        // While the fragment is resumed, this broadcast reaches mBroadcastReceiver, which then
        // calls onSignout to hide the account panel.
        broadcastSignout();
        // After a successful clear the user is signed out, so this call does nothing; it only
        // sends a request when the clear did not take effect.
        updateUserData();
        MobclickAgent.onProfileSignOff();
    }

    private void broadcastSignout() {
        Intent it = new Intent();
        it.setAction(ACTION_SIGN);
        mActivity.sendBroadcast(it);
    }

    /**
     * Opens the order list for a signed-in user; otherwise it shows the login dialog.
     */
    private void openOrderList() {
        if (SignAnt.getInstance(mActivity).isLogin()) {
            Intent it = new Intent();
            it.setClass(mActivity, OrderListActivity.class);
            startActivity(it);
        } else {
            DialogUtils.login(mActivity);
        }

    }

    private void openAddressList() {
        if (SignAnt.getInstance(mActivity).isLogin()) {
            Intent it = new Intent();
            it.setClass(mActivity, MeinAddressActivity.class);
            startActivity(it);
        } else {
            DialogUtils.login(mActivity);
        }
    }

    private void openGoodsListOfUserCollection() {
        if (SignAnt.getInstance(mActivity).isLogin()) {
            Intent it = new Intent(mActivity, GoodsListOfUserCollection.class);
            startActivity(it);
        } else {
            DialogUtils.login(mActivity);
        }
    }

    private void openZunlvTeamList() {
        if (SignAnt.getInstance(mActivity).isLogin()) {
            Intent it = new Intent(mActivity, ZunlvTeamListActivity.class);
            startActivity(it);
        } else {
            DialogUtils.login(mActivity);
        }
    }

    private void openCouponList() {
        if (SignAnt.getInstance(mActivity).isLogin()) {
            Intent it = new Intent(mActivity, CouponListActivity.class);
            startActivity(it);
        } else {
            DialogUtils.login(mActivity);
        }
    }

    private void openVoucherList() {
        if (SignAnt.getInstance(mActivity).isLogin()) {
            Intent it = new Intent(mActivity, VoucherListActivity.class);
            startActivity(it);
        } else {
            DialogUtils.login(mActivity);
        }
    }

    private void openGroupbuyCouponList() {
        if (SignAnt.getInstance(mActivity).isLogin()) {
            Intent it = new Intent(mActivity, GroupbuyCouponListActivity.class);
            startActivity(it);
        } else {
            DialogUtils.login(mActivity);
        }
    }

    /**
     * Opens the "more" screen; it needs no sign-in.
     */
    private void openMore() {
        Intent it = new Intent();
        it.setClass(mActivity, MoreActivity.class);
        startActivity(it);
    }

    /**
     * Signed-in state: hides the sign-in link and shows the account panel and the sign-out row.
     */
    private void onSignin() {
        mSigninTv.setVisibility(View.GONE);
        mUserLo.setVisibility(View.VISIBLE);
        mSignoutLo.setVisibility(View.VISIBLE);
    }

    /**
     * Signed-out state: the reverse of onSignin, showing only the sign-in link.
     */
    private void onSignout() {
        mSigninTv.setVisibility(View.VISIBLE);
        mUserLo.setVisibility(View.GONE);
        mSignoutLo.setVisibility(View.GONE);
    }

    private void gotoEvaluate() {
        Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starts the store screen in a new task instead of stacking it on this app's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openMeinEstimate() {
        if (SignAnt.getInstance(mActivity).isLogin()) {
            startActivity(new Intent(mActivity, MeinEstimateActivity.class));
        } else {
            DialogUtils.login(mActivity);
        }
    }

    /**
     * Reacts to any ACTION_SIGN broadcast by reading the login state again and showing the
     * matching panels, whatever the broadcast itself carries.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SignAnt.getInstance(mActivity).isLogin()) {
                onSignin();
            } else {
                onSignout();
            }
        }
    }
}
