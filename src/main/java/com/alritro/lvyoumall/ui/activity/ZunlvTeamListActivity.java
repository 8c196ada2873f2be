/*
 * Shows a paged list of teams for a logged-in user, split into the user's own teams and other
 * teams, with a header hint when the user has no own team. Pull-to-refresh reloads page 0, and
 * reaching the last row asks for the next page. Each list request is a POST with the login token;
 * its JSON reply is parsed on a background task and merged into the shared lists on the main
 * thread, and then the view is redrawn. mPageNo is moved forward before a request and moved back
 * when that request fails. A row button either opens the join screen with that team's fields or
 * sends a quit request, after which the list reloads from page 0.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.obtalio.lib.widget.pageview.LoadingFooter;
import com.obtalio.lib.widget.pageview.OnLastItemVisibleListener;
import com.obtalio.lib.widget.pageview.PageListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritro.lvyoumall.JavaBean.ZunLvTeamBean;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.ui.adapter.ZunlvTeamBaseAdapter;
import com.alritro.lvyoumall.util.DialogUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;
import com.alritro.machao.common.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZunlvTeamListActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.list_srl)
    SwipeRefreshLayout mSrl;
    @BindView(R.id.list_plv)
    PageListView mPlv;
    private BaseAdapter mBaseAdapter;
    /**
     * Zero-based page index; the request offset is mPageNo * 40.
     */
    private int mPageNo = 0;
    /**
     * Set when the last merged page had fewer than 40 rows; it blocks updateDataNext and shows the
     * end footer.
     */
    private boolean mIsPageEnd = false;

    TextView mTitleBarTitleTv;
    TextView mJoinHintTv;

    private ArrayList<HashMap<String, String>> mTeamList = new ArrayList<HashMap<String, String>>();
    /**
     * This list and mOtherTeamList are handed to the adapter by reference, so they must be changed
     * in place with clear/addAll and never reassigned, or the adapter would keep showing the old
     * lists.
     */
    private ArrayList<HashMap<String, String>> mMyTeamList = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> mOtherTeamList = new ArrayList<HashMap<String, String>>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initData() runs first, then only the first non-null bundle is applied: intent extras win
        // over saved state.
        initData(getIntent().getExtras(), savedInstanceState);
        updateView();
        // Runs after initView because updateData uses mSrl and the title and list views.
        updateDataFirst();
    }

    private void initData(Bundle... savedInstanceStates) {
        initData();
        for (Bundle savedInstanceState : savedInstanceStates) {
            if (savedInstanceState != null) {
                initData(savedInstanceState);
                break;
            }
        }
    }

    private void initData(Bundle savedInstanceState) {

    }

    private void initData() {


    }

    private void initView() {
        setContentView(R.layout.activity_list);
        // Must come before the init methods below, which use the bound mSrl and mPlv.
        ButterKnife.bind(mActivity);
        initTitleBar();
        initSwipeRefreshLayout();
        initPageListView();
        initListViewHeader();
    }

    private void initListViewHeader() {
        mJoinHintTv = new TextView(mActivity);
        // Fixed header height of 96dp, converted to pixels.
        AbsListView.LayoutParams p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(mActivity, 96));
        mJoinHintTv.setLayoutParams(p);
        mJoinHintTv.setBackgroundColor(getResources().getColor(R.color.white));
        mJoinHintTv.setGravity(Gravity.CENTER);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX stops it being scaled a second
        // time.
        mJoinHintTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.ts_subtitle));
        mJoinHintTv.setTextColor(getResources().getColor(R.color.gray_ad));
        mJoinHintTv.setText("您尚未加入尊驴团队，无法享受尊驴购物折扣。\n请立即申请吧！");

    }

    private void initTitleBar() {
        View titleBar = mActivity.findViewById(R.id.title_bar);
        mTitleBarTitleTv = (TextView) titleBar.findViewById(R.id.title_bar_title_tv);
        ImageView iconIv = (ImageView) titleBar.findViewById(R.id.title_bar_icon_iv);
        iconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar icon acts as back and closes this screen.
                finish();
            }
        });
    }

    private void initSwipeRefreshLayout() {
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateDataFirst();
            }
        });
        mSrl.setColorSchemeResources(R.color.theme, android.R.color.holo_red_light);
    }

    private void initPageListView() {
        // The activity itself is passed as the click listener; onClick only reacts to views with
        // id list_item_zunlv_team_btn whose tag is the team map.
        mBaseAdapter = new ZunlvTeamBaseAdapter(mActivity, this, mMyTeamList, mOtherTeamList);
        mPlv.setAdapter(mBaseAdapter);
        mPlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        mPlv.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Scrolling to the end loads the next page unless the last page has already been
                // reached.
                updateDataNext();
            }
        });
    }

    private void updateView() {
        updateTitleBar();
        updatePageListView();
    }

    private void updateTitleBar() {
        mTitleBarTitleTv.setText("尊驴团队");
    }

    private void updatePageListView() {
        if(mMyTeamList.size() == 0) {
            // Removing before adding keeps repeated updateView calls from stacking a second copy
            // of the header.
            mPlv.removeHeaderView(mJoinHintTv);
            mPlv.addHeaderView(mJoinHintTv);
        }else {
            mPlv.removeHeaderView(mJoinHintTv);
        }
        mBaseAdapter.notifyDataSetChanged();
        // The footer shows the end state once a short page has arrived, and idle otherwise so
        // paging can go on.
        if (mIsPageEnd) {
            mPlv.setState(LoadingFooter.State.TheEnd);
        } else {
            mPlv.setState(LoadingFooter.State.Idle);
        }
    }

    private void updateDataFirst() {
        // mIsPageEnd is not reset here; it is recomputed when the page 0 reply is merged.
        mPageNo = 0;
        updateData();
    }

    private void updateDataNext() {
        if (mIsPageEnd)
            return;
        // The page is advanced before the reply arrives; the callbacks move it back on failure so
        // the same page is asked for again.
        ++mPageNo;
        updateData();
    }

    private void updateData() {
        // Every callback path of the list request turns both indicators off again; without a login
        // they are turned off at once and the login dialog opens.
        setProgressDialogShow(true);
        mSrl.setRefreshing(true);

        if (SignAnt.getInstance(mActivity).isLogin()) {
            ApRequest teamReq = newZunlvTeamListReq(SignAnt.getInstance(mActivity).getToken(), mPageNo);
            executeApRequest(teamReq);

        } else {
            setProgressDialogShow(false);
            mSrl.setRefreshing(false);
            DialogUtils.login(mActivity);
        }
    }

    /**
     * Merges one page into the adapter's lists, clearing them first for page 0. For example, a
     * page 0 reply with 3 own teams and 20 other teams gives 23 rows, which is under 40, so
     * mIsPageEnd becomes true.
     */
    private void updateData(ArrayList<HashMap<String, String>> mList, ArrayList<HashMap<String, String>> otherList, boolean isFirstPage) {
        if (isFirstPage) {
            mTeamList.clear();
            mMyTeamList.clear();
            mOtherTeamList.clear();
        }
        mMyTeamList.addAll(mList);
        mOtherTeamList.addAll(otherList);
        // Cleared on every page, so the end check counts only the newest page, not the running
        // total.
        mTeamList.clear();
        mTeamList.addAll(mList);
        // mTeamList holds this page's own teams followed by its other teams, and it is used only
        // for the page-end count.
        mTeamList.addAll(otherList);

        // 40 must match the size and offset step in the request URL; a full page of 40 means more
        // may follow.
        mIsPageEnd = mTeamList.size() < 40;

    }

    private ApRequest newZunlvTeamListReq(String token, final int pageNo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);

        ApRequest zunlvTeamListReq = new ApRequest();
        // For example, pageNo 2 asks for size 40 at offset 80.
        zunlvTeamListReq.setUrl(MallApi.getHost() + "&app=zunlv&act=team_list&size=40&offset=" + pageNo * 40);
        zunlvTeamListReq.setMethod(ApRequest.HTTP_METHOD.POST);
        zunlvTeamListReq.setFormData(params);
        zunlvTeamListReq.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                if (apResponse.getStatusCode() != 200) {
                    // Moves the page back only if no newer request has changed mPageNo. For
                    // example, a failed page 3 while mPageNo is 3 gives 2, so the next scroll
                    // retries page 3; after a refresh set mPageNo to 0 nothing changes. Page 0 is
                    // never decremented, so the index cannot go negative.
                    if (pageNo > 0 && mPageNo == pageNo) mPageNo--;
                    mSrl.setRefreshing(false);
                    setProgressDialogShow(false);
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }

                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pageNo > 0 && mPageNo == pageNo) mPageNo--;
                    mSrl.setRefreshing(false);
                    setProgressDialogShow(false);
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                // Success when "error" is missing or 0; org.json's optInt also gives 0 for a value
                // that is not a number, so that counts as success too.
                if (jo.opt("error") == null || jo.optInt("error") == 0) {
                    final JSONObject finalJo = jo;
                    // Parsing runs off the main thread; the shared lists are only touched later in
                    // onPostExecute.
                    TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... params) {
                            // 保存数据
                            JSONObject dataJo = finalJo.optJSONObject("data");
                            // The user's own teams come from "m_list" and the other teams from
                            // "list" inside "data".
                            ArrayList<HashMap<String, String>> mList = new Gson().fromJson(dataJo.optString("m_list"), new TypeToken<ArrayList<HashMap<String, String>>>() {
                            }.getType());
                            ArrayList<HashMap<String, String>> otherList = new Gson().fromJson(dataJo.optString("list"), new TypeToken<ArrayList<HashMap<String, String>>>() {
                            }.getType());
                            Log.e("MARR", "JSON :   " + dataJo);

                            // onPostExecute relies on this order: own teams first, other teams
                            // second.
                            return new Object[] {mList, otherList};
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            super.onPostExecute(result);
                            // The lists the adapter shows change here, on the main thread. pageNo is
                            // the value captured when this request was built. A response for page 0
                            // therefore always replaces the lists, even if mPageNo has moved on since.
                            Object[] lists = (Object[]) result;
                            updateData((ArrayList<HashMap<String, String>>) lists[0], (ArrayList<HashMap<String, String>>) lists[1], pageNo == 0);
                            setProgressDialogShow(false);
                            mSrl.setRefreshing(false);
                            updateView();
                        }
                    });

                } else {
                    if (pageNo > 0 && mPageNo == pageNo) mPageNo--;
                    mSrl.setRefreshing(false);
                    setProgressDialogShow(false);
                    // The server's "msg" text is shown as the error.
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    return;
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                // A timeout moves the page back like the other failures but shows no toast.
                if (pageNo > 0 && mPageNo == pageNo) mPageNo--;
                mSrl.setRefreshing(false);
                setProgressDialogShow(false);
            }
        });
        return zunlvTeamListReq;
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the row's identity_status: null or "0" opens the join screen, "1" sends a
        // quit request, and "2" or any other value does nothing.
        if (v.getId() == R.id.list_item_zunlv_team_btn) {
            // The clicked view's tag must be the team's map, or this cast fails.
            HashMap<String, String> tag = (HashMap<String, String>) v.getTag();
            if (tag.get("identity_status") == null) {
                openZunlvTeamInsert(tag);
            } else if (TextUtils.equals(tag.get("identity_status"), "1")) {
                zunlvTeamDelete(tag);
            } else if (TextUtils.equals(tag.get("identity_status"), "2")) {
            } else if (TextUtils.equals(tag.get("identity_status"), "0")) {
                openZunlvTeamInsert(tag);
            }
        }
    }

    //  移除尊驴团队
    private void zunlvTeamDelete(HashMap<String, String> teamMap) {
        if (SignAnt.getInstance(mActivity).isLogin()) {
            // The team map's "id" is sent as identity_id.
            ApRequest zunlvTeamDeleteReq = newZunlvTeamDeleteReq(SignAnt.getInstance(mActivity).getToken(), teamMap.get("id"));
            executeApRequest(zunlvTeamDeleteReq);
        } else {
            DialogUtils.login(mActivity);
        }
    }

    private ApRequest newZunlvTeamDeleteReq(String token, String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);

        ApRequest zunlvTeamDeleteReq = new ApRequest();
        // The id travels in the URL query, while the token goes in the form body.
        zunlvTeamDeleteReq.setUrl(MallApi.getHost() + "&app=zunlv&act=quit&identity_id=" + id);
        zunlvTeamDeleteReq.setMethod(ApRequest.HTTP_METHOD.POST);
        zunlvTeamDeleteReq.setFormData(params);
        zunlvTeamDeleteReq.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    mSrl.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }

                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(mActivity, "网络错误");
                    mSrl.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }
                // The empty success branch falls through to the reload below; only failures return
                // early.
                if (jo.opt("error") == null || jo.optInt("error") == 0) {
                } else {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    mSrl.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }

                // The background step does no work; the task only serves to run the reload in
                // onPostExecute on the main thread.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        setProgressDialogShow(false);
                        mSrl.setRefreshing(false);
                        // Reloading from page 0 rebuilds both lists, so the team the user left
                        // moves to its new place and the header hint is re-checked.
                        updateDataFirst();
                    }
                });

            }

            @Override
            public void onTimeout(ApRequest apRequest) {

            }
        });
        return zunlvTeamDeleteReq;
    }

    // 启动添加尊驴会员 -- 传一个团队对象给ZunlvTeamMemberInsertActivity
    private void openZunlvTeamInsert(HashMap<String, String> teamMap) {
        // Keys missing from the map come out as null and are copied into the bean as null.
        String id = teamMap.get("id");
        String member_num = teamMap.get("member_num");
        String goods_num = teamMap.get("goods_num");
        String description = teamMap.get("description");
        String identity_title = teamMap.get("identity_title");
        String identity_status = teamMap.get("identity_status");
        String logo = teamMap.get("logo");
        String remark = teamMap.get("remark");
        String sort = teamMap.get("sort");

        ZunLvTeamBean zunLvTeamBean = new ZunLvTeamBean();
        zunLvTeamBean.id = id;
        zunLvTeamBean.goods_num = goods_num;
        zunLvTeamBean.member_num = member_num;
        zunLvTeamBean.description = description;
        zunLvTeamBean.identity_title = identity_title;
        zunLvTeamBean.identity_status = identity_status;
        zunLvTeamBean.logo = logo;
        zunLvTeamBean.remark = remark;
        // The map's "sort" value is stored in the bean's temp_sort field.
        zunLvTeamBean.temp_sort = sort;

        Intent intent = new Intent(mActivity, ZunlvTeamMemberInsertActivity.class);
        Bundle bundle = new Bundle();
        // The key "team_id" holds the whole team bean, not only the id, so the receiving activity
        // must read it with the same key as a Serializable.
        bundle.putSerializable("team_id", zunLvTeamBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
