/*
 * Shows a paged list of teams filtered by three tabs (status "1", "2", "3"), fetched by POST from
 * the mall host, with pull-to-refresh and load-more when the last row shows. Every fetch goes
 * through updateData(String), which sends the current mPageNo as an offset of mPageNo*40. The
 * reply is parsed in an AsyncTask and merged into team_list in onPostExecute, which then redraws
 * the tab counts and the footer. Tab clicks, refreshes, load-more and onResume share mPageNo,
 * mIsPageEnd, status and team_list. A leave click with "0" asks for confirmation, posts a quit
 * request and, on success, reloads page 0.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.alritro.lvyoumall.JavaBean.ZunLvTeamBean;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.ui.adapter.ZunLvTeamAdapter;
import com.alritro.lvyoumall.util.DialogUtils;
import com.alritro.lvyoumall.util.GsonTools;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;
import com.alritro.machao.common.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZunlvTeamListActivity1 extends BaseActivity implements View.OnClickListener, ZunLvTeamAdapter.OnClickTeamListener {
    @BindView(R.id.list_srl)
    SwipeRefreshLayout mSrl;

    @BindView(R.id.list_plv)
    PageListView mPlv;

    @BindView(R.id.tv_bt_0)
    TextView bt_0;
    @BindView(R.id.tv_bt_1)
    TextView bt_1;
    @BindView(R.id.tv_bt_2)
    TextView bt_2;


    /**
     * Tab views indexed 0 to 2, so nowIndex and oldIndex can pick which one onClick recolors.
     */
    private TextView[] bts;

    private int nowIndex = 0;//默认选中全部团队
    /**
     * Last highlighted tab; compared with nowIndex so colors change only when the tab actually
     * changes.
     */
    private int oldIndex = 0;


    TextView mTitleBarTitleTv;

    TextView mJoinHintTv;

    /**
     * Set from the data object of each successful list reply, on the background thread, and read
     * by updateView for the tab labels.
     */
    private String  all_num,not_num,in_num;

    private ZunLvTeamAdapter mBaseAdapter;

    /**
     * Passed to the adapter in initPageListView; changed only by clear and add in
     * updateData(ArrayList, boolean), followed by notifyDataSetChanged in updatePageListView.
     */
    ArrayList<ZunLvTeamBean> team_list = new ArrayList<ZunLvTeamBean>();

    private String status = "1";  //1全部 2已加入 3未加入

    private ArrayList<HashMap<String, String>> mMyTeam = new ArrayList<HashMap<String, String>>();
    /**
     * Zero-based page index; each page is 40 rows, so page 2 is requested with offset 80.
     */
    private int mPageNo = 0;
    /**
     * Set when a reply brings fewer than 40 rows; it stops further load-more and switches the
     * footer to its end state.
     */
    private boolean mIsPageEnd = false;

    /**
     * Holds the last parsed page; written in doInBackground and handed to onPostExecute as its
     * result.
     */
    private ArrayList<ZunLvTeamBean> m_list = new ArrayList<ZunLvTeamBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initView binds the views and builds the adapter before updateView touches
        // them, and updateDataFirst then requests page 0.
        super.onCreate(savedInstanceState);
        initView();
        initData(getIntent().getExtras(), savedInstanceState);
        updateView();
        updateDataFirst();
    }

    /**
     * Runs the no-argument initData, then the Bundle overload with the first non-null bundle only,
     * so here the intent extras win over the saved state.
     */
    private void initData(Bundle ... bundles) {
        initData();
        for (Bundle bundle : bundles) {
            if (bundle == null) {
                continue;
            }
            initData(bundle);
            break;
        }
    }

    private void initData() {

    }

    private void initData(Bundle bundle) {

    }

    private void initView() {
        setContentView(R.layout.activity_zunlv_list);
        // Binding must follow setContentView, because the init calls below read the bound mSrl,
        // mPlv and tab views.
        ButterKnife.bind(mActivity);
        initTab();
        initTitleBar();
        initSwipeRefreshLayout();
        initPageListView();
        initListViewHeader();
    }
    private void initTab() {

        bts = new TextView[3];
        bts[0] = bt_0;
        bts[1] = bt_1;
        bts[2] = bt_2;

        bts[0].setOnClickListener(this);
        bts[1].setOnClickListener(this);
        bts[2].setOnClickListener(this);

        // Tab 0 starts selected, matching status "1" and nowIndex 0.
        bts[0].setSelected(true);
    }

    private void initListViewHeader() {
        mJoinHintTv = new TextView(mActivity);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(mActivity, 96));
        mJoinHintTv.setLayoutParams(lp);
        mJoinHintTv.setBackgroundColor(getResources().getColor(R.color.white));
        mJoinHintTv.setGravity(Gravity.CENTER);

        int ts = getResources().getDimensionPixelOffset(R.dimen.ts_subtitle);
        // The dimension is already in pixels, so the unit is PX to keep it from being scaled a
        // second time.
        mJoinHintTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ts);
       mJoinHintTv.setTextColor(getResources().getColor(R.color.gray_ad));
       mJoinHintTv.setText("您尚未加入尊驴团队，无法享受尊驴购物折扣。\n请立即申请吧！");
    }

    private void initTitleBar() {
        View titleBar = mActivity.findViewById(R.id.title_bar);
        mTitleBarTitleTv = (TextView) titleBar.findViewById(R.id.title_bar_title_tv);

        ImageView backIv = (ImageView) titleBar.findViewById(R.id.title_bar_icon_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initSwipeRefreshLayout() {
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 0 with the current tab's status.
                updateDataFirst();
            }
        });
        mSrl.setColorSchemeResources(R.color.theme, android.R.color.holo_red_light);
    }

    private void initPageListView() {
        mBaseAdapter = new ZunLvTeamAdapter(this, team_list);
        mBaseAdapter.setOnClickTeamListener(this);
        mPlv.setAdapter(mBaseAdapter);
        mPlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        mPlv.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Reaching the last row asks for the next page; updateDataNext returns at once
                // when mIsPageEnd is set.
                updateDataNext();
            }
        });
    }

    /**
     * Redraws the tab labels with the latest counts, the title, and the list with its footer.
     */
    private void updateView() {
        bt_0.setText(String.format("全部团队(%s)", all_num));
        bt_1.setText(String.format("已加入团队(%s)", in_num));
        bt_2.setText(String.format("未加入团队(%s)", not_num));
        updateTitleBar();
        updatePageListView();
    }

    private void updateTitleBar() {

        mTitleBarTitleTv.setText("尊驴团队");
    }

    private void updatePageListView() {
        mBaseAdapter.notifyDataSetChanged();
        if (mIsPageEnd) {
            mPlv.setState(LoadingFooter.State.TheEnd);
        } else {
            mPlv.setState(LoadingFooter.State.Idle);
        }
    }

    private void updateDataFirst() {
        // Resetting to 0 makes onPostExecute clear team_list, since it passes pageNo == 0 as
        // isClear.
        mPageNo = 0;
        updateData(status);
    }

    private void updateDataNext() {
        if (mIsPageEnd) {
            return;
        }
        // Advanced before the request so newZunlvTeamListReq captures the new page;
        // onTeamListFailed steps it back if that request fails.
        mPageNo += 1;
        updateData(status);
    }

    private void updateData(String statusType) {
        mSrl.setRefreshing(true);

        // The token is read fresh for each request, and pageNo is captured by the callback, so
        // each reply is judged by the page it asked for, not by the current mPageNo.
        executeApRequest(newZunlvTeamListReq(SignAnt.getInstance(mActivity).getToken(), mPageNo, statusType));

    }


    /**
     * Appends one parsed page, replacing the whole list when isClear is true. A page of 40 rows
     * keeps paging open; a page of 12 sets mIsPageEnd.
     */
    private void updateData(ArrayList<ZunLvTeamBean> jsonArray, boolean isClear) {
        if (isClear) {
            team_list.clear();
        }

        for (int i = 0; i < jsonArray.size(); i++) {

            team_list.add(jsonArray.get(i));
        }
        mIsPageEnd = jsonArray.size() < 40;
    }

    /**
     * A failed list request steps a load-more page back, so the next scroll asks for it again,
     * stops the spinner and the dialog, and shows msg.
     */
    private void onTeamListFailed(int pageNo, String msg) {
        // Steps back only if no newer page was requested since; a failed page 0 stays at 0.
        // Example: page 3 fails while mPageNo is 3, so mPageNo becomes 2 and the next scroll asks
        // for page 3 again.
        if (pageNo > 0 && mPageNo == pageNo) {
            mPageNo = pageNo - 1;
        }
        mSrl.setRefreshing(false);
        setProgressDialogShow(false);
        ToastUtils.showLong(mActivity, msg);
    }

    /**
     * Builds the POST for one page: token and status as form fields, size 40 and offset pageNo*40
     * in the URL.
     */
    private ApRequest newZunlvTeamListReq(String token, final int pageNo, String status) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("status", status);
        ApRequest zunlvApply = new ApRequest();
        zunlvApply.setUrl(MallApi.getHost() + "&app=zunlv&act=get_teams&size=40&offset=" + pageNo * 40);
        zunlvApply.setMethod(ApRequest.HTTP_METHOD.POST);
        zunlvApply.setFormData(params);
        zunlvApply.setCallback(new IApCallback() {
            @Override
            public void onTimeout(ApRequest apRequest) {
                // A timeout is handled like a network error, including the page step-back.
                onTeamListFailed(pageNo, "网络错误");
            }

            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                // Any non-200 reply stops the spinner and shows a toast. The list is left as it
                // was, and a load-more page number is stepped back.
                if (apResponse.getStatusCode() != 200) {
                    onTeamListFailed(pageNo, "网络错误");
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    onTeamListFailed(pageNo, "网络错误");
                    return;
                }
                // An error field that is present and non-zero is a server failure and its msg is
                // shown; a missing error field counts as success.
                if (jo.opt("error") != null && jo.optInt("error") != 0) {
                    onTeamListFailed(pageNo, jo.optString("msg"));
                    return;
                }
                // A final copy lets the anonymous AsyncTask read the parsed object.
                final JSONObject finalJo = jo;
                // Parsing runs in doInBackground. Merging into team_list and refreshing the views
                // run only in onPostExecute, on the main thread, so the list never changes while it draws.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        JSONObject obj;
                        obj = finalJo.optJSONObject("data");

                        // The list value inside data is read as a JSON string and decoded into
                        // beans by GsonTools.
                        m_list = GsonTools.fromJsonList(obj.optString("list"), ZunLvTeamBean.class);
                        Log.e("MARR","JSON :   "+obj);
                        all_num = obj.optString("all_num").toString();
                        not_num = obj.optString("not_num").toString();
                        in_num = obj.optString("in_num").toString();
                        return m_list;

                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        // pageNo is the page this request asked for, so only a reply for page 0
                        // clears the list before adding.
                        updateData((ArrayList<ZunLvTeamBean>) o, pageNo == 0);
                        setProgressDialogShow(false);
                        mSrl.setRefreshing(false);
                        // Redraws last, after team_list, mIsPageEnd and the counts are set, so the
                        // labels and the footer show this reply.
                        updateView();
                    }
                });

            }
        });
        return zunlvApply;
    }

    @Override
    public void onClick(View view) {
        // Each tab sets its index and status and reloads from page 0; the highlight swap after the
        // switch handles the colors.
        switch (view.getId()) {
            case R.id.tv_bt_0:
                nowIndex = 0;
                status = "1";
                updateDataFirst();
                break;
            case R.id.tv_bt_1:
                nowIndex = 1;
                status = "2";
                updateDataFirst();
                break;
            case R.id.tv_bt_2:
                nowIndex = 2;
                status = "3";
                updateDataFirst();
                break;
        }
        // Recolors only on a real change: green for the new tab, black for the old one, then
        // remembers the new index.
        if (nowIndex != oldIndex){
            bts[nowIndex].setTextColor(getResources().getColor(R.color.GREEN));
            bts[oldIndex].setTextColor(getResources().getColor(R.color.black));
            oldIndex = nowIndex;
        }
    }

    @Override
    protected void onResume() {
        // Every resume reloads from page 0 with the current tab's status.
        super.onResume();
        updateDataFirst();
    }

    private void zunlvTeamDelete(String team_id) {
        // A logged-in user gets a quit request; otherwise the login dialog is shown and nothing is
        // sent.
        if (SignAnt.getInstance(mActivity).isLogin()) {
            executeApRequest(newZunlvTeamDeleteReq(SignAnt.getInstance(mActivity).getToken(), team_id));
        } else {
            DialogUtils.login(mActivity);
        }
    }

    /**
     * Builds the quit POST: the token as a form field and the team id as identity_id in the URL.
     */
    private ApRequest newZunlvTeamDeleteReq(String token, String team_id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        ApRequest zunlvApply = new ApRequest();
        zunlvApply.setUrl(MallApi.getHost() + "&app=zunlv&act=quit&identity_id=" + team_id);
        zunlvApply.setMethod(ApRequest.HTTP_METHOD.POST);
        zunlvApply.setFormData(params);
        zunlvApply.setCallback(new IApCallback() {
            @Override
            public void onTimeout(ApRequest apRequest) {

            }

            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                // Error paths show a toast and stop the spinner and dialog; the list is not
                // reloaded.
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
                if (jo.opt("error") != null && jo.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    mSrl.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }

                // The background step does no work; onPostExecute runs on the main thread to stop
                // both indicators and reload page 0.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }


                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        setProgressDialogShow(false);
                        mSrl.setRefreshing(false);
                        updateDataFirst();
                    }
                });

            }

        });
        return zunlvApply;
    }

    private void openZunlvTeamInsert(ZunLvTeamBean zunLvTeamBean) {
        Intent intent = new Intent(mActivity, ZunlvTeamMemberInsertActivity.class);
        Bundle b = new Bundle();
        // The whole bean goes under the key team_id as a Serializable, not just its id.
        b.putSerializable("team_id", zunLvTeamBean);
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void setOnclickGood(ZunLvTeamBean zunLvTeamBean) {
        Intent intent = new Intent(mActivity, ZunLvShopListActivity.class);
        // Only the team id is passed, under the key identity_id.
        intent.putExtra("identity_id", zunLvTeamBean.id);
        startActivity(intent);
    }

    @Override
    public void setOnClickApply(ZunLvTeamBean zunLvTeam) {
        openZunlvTeamInsert(zunLvTeam);
    }

    @Override
    public void setOnClickAgainApply(ZunLvTeamBean zunLvTeam) {
        // Applying again opens the same insert screen as a first application.
        openZunlvTeamInsert(zunLvTeam);
    }

    @Override
    public void setOnClickLeave(String str,final ZunLvTeamBean zunLvTeam) {
        // Only "0" acts: the dialog's confirm button sends the quit request for this team and its
        // other button just closes it; other values do nothing.
        if (str.equals("0")){
            DialogUtils.getCancleDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.dismissDialog();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zunlvTeamDelete(zunLvTeam.id);
                    DialogUtils.dismissDialog();
                }
            });
            DialogUtils.showDialog(this);
        }else if (str.equals("1")){

        }

    }
}
