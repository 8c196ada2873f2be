/*
 * Shows the user's balance and a paged list of balance entries. Each load posts the login token to
 * the money_detail endpoint, with offset and size in the URL. The response's "msg" becomes the
 * balance text in the list header, and each element of "data" is parsed by Gson into a TopUpDetail
 * added to the list the adapter displays. onStart and pull-to-refresh clear the list and reload
 * from offset 0, while an idle scroll at the last row moves the offset ahead by 20 and fetches the
 * next page. A failed or timed-out page moves the offset back, and taps in the header and title
 * bar go to two optional listeners or close the activity.
 */
package com.alritro.lvyoumall.ui.fragment.TopUpFragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.JavaBean.TopUpDetail;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.ui.adapter.TopUpDetailAdapter;
import com.alritro.lvyoumall.ui.fragment.BaseFragment;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeinBalanceFragment extends BaseFragment implements View.OnClickListener {
    private String TAG = "MeinBalanceFragment";
    private MBListener listener;
    private TURListener turListener;
    private ListView listview;
    private TopUpDetailAdapter adapter;
    private SwipeRefreshLayout srl;
    private final String MORE = "加载更多中....";
    private final String LOAD = "加载中....";
    private ArrayList<TopUpDetail> list = new ArrayList<>();
    private TextView text_top_up;
    private TextView text_balance;
    /**
     * Static, so the paging position is shared by every instance of this class and outlives any
     * one fragment; initData resets it to 0.
     */
    private static int offset;
    private Handler handler = new Handler();
    /**
     * Page size, used both as the step added to offset and as the size parameter sent to the
     * server.
     */
    private final int size = 20;

    public MeinBalanceFragment() {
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

    /**
     * Fired by a tap on the top-up text in the list header.
     */
    public interface MBListener {
        public void onMbOnclick();
    }

    public void setMBListener(MBListener listener) {
        this.listener = listener;
    }

    /**
     * Fired by a tap on the top-up entry in the title bar.
     */
    public interface TURListener {
        public void onTurOnclick();
    }

    public void setTURListener(TURListener listener) {
        this.turListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mein_balance, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every onStart reloads from page 0 into an emptied list, so coming back to this screen
        // does not add the first page twice; listeners are registered again, replacing the
        // previous ones.
        if (list != null) {
            list.clear();
        }
        initData();
        initListener();
    }


    private void initListener() {
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                list.clear();
                initData();
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes the header row, so with a header and 20 entries the count
                    // is 21 and the last index is 20; reaching it when scrolling stops requests
                    // the page at offset + 20.
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        offset += size;
                        loadMoreData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void loadMoreData() {
        setDIYProgressDialogShow(true, MORE);
        executeApRequest(newBalanceDetail(offset, size));
    }

    private void initData() {
        setDIYProgressDialogShow(true, LOAD);
        offset = 0;
        executeApRequest(newBalanceDetail(offset, size));
    }

    /**
     * The parameter offset hides the static field. The callbacks compare the two and move the
     * static offset back by one page only if no later request has moved it further. For example,
     * if the page at 40 fails while the field is still 40, it goes back to 20, so the next scroll
     * to the bottom asks for 40 again.
     */
    private ApRequest newBalanceDetail(int offset, int size) {
        Map<String, String> data = new HashMap<>();
        data.put("token", SignAnt.getInstance(getActivity()).getToken());
        ApRequest apRequest = new ApRequest();
        apRequest.setFormData(data);
        apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
        apRequest.setUrl(MallApi.getHost() + "&app=my_money&act=money_detail" + "&offset=" + offset + "&size=" + size);
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                // Only a 0 result from StringTextUtils.getNetWork leads to parsing; any other
                // result takes the rollback branch below.
                if (StringTextUtils.getNetWork(getActivity(), apResponse) == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(apResponse.getBody(), "utf-8"));
                        // The balance comes from the "msg" field of the same response that carries
                        // the page.
                        String balance = jsonObject.optString("msg");
                        if (balance != null) {
                            text_balance.setText(balance);
                        } else {
                            text_balance.setText("0");
                        }
                        // Entries are added in server order to the end of the shared list, so
                        // pages build on each other until a refresh clears it.
                        JSONArray arr = jsonObject.optJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {
                            TopUpDetail detail = new Gson().fromJson(arr.optJSONObject(i).toString(), TopUpDetail.class);
                            list.add(detail);
                        }
                        // The adapter refresh, the hiding of both dialogs and the end of the
                        // pull-to-refresh spinner are posted through the handler created with this
                        // fragment.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                                setDIYProgressDialogShow(false, LOAD);
                                setDIYProgressDialogShow(false, MORE);
                                srl.setRefreshing(false);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Both dialogs are hidden because this callback cannot tell whether it served
                    // a first load or a further page.
                    if (offset > 0 && MeinBalanceFragment.offset == offset) MeinBalanceFragment.offset -= size;
                    setDIYProgressDialogShow(false, LOAD);
                    setDIYProgressDialogShow(false, MORE);
                    srl.setRefreshing(false);
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                if (offset > 0 && MeinBalanceFragment.offset == offset) MeinBalanceFragment.offset -= size;
                setDIYProgressDialogShow(false, LOAD);
                setDIYProgressDialogShow(false, MORE);
                srl.setRefreshing(false);
            }
        });
        return apRequest;
    }

    private void initView(View view) {
        View balance = view.findViewById(R.id.balance);
        TextView text_mein_balance = (TextView) balance.findViewById(R.id.title_bar_title_tv);
        ImageView icon_iv = (ImageView) balance.findViewById(R.id.title_bar_icon_iv);
        TextView text_top_up_icon = (TextView) balance.findViewById(R.id.title_top_up);
        text_mein_balance.setText("我的余额");
        icon_iv.setOnClickListener(this);
        text_mein_balance.setOnClickListener(this);
        text_top_up_icon.setOnClickListener(this);
        listview = (ListView) view.findViewById(R.id.balance_list);
        srl = (SwipeRefreshLayout) view.findViewById(R.id.mein_balance_srl);
        srl.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The header holds the balance and the top-up text, and it is added before setAdapter so
        // it appears above the entries.
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.listview_header, null);
        text_top_up = (TextView) head.findViewById(R.id.text_top_up);
        text_balance = (TextView) head.findViewById(R.id.text_balance);
        text_top_up.setOnClickListener(this);
        listview.addHeaderView(head, null, true);
        // The adapter wraps the same list instance the callbacks fill, which is why
        // notifyDataSetChanged alone shows the new entries.
        adapter = new TopUpDetailAdapter(list, getActivity());
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // A tap on the title text is caught but does nothing; the back icon closes the hosting
        // activity.
        switch (view.getId()) {
            case R.id.title_bar_icon_iv:
                getActivity().finish();
                break;
            case R.id.title_bar_title_tv:
                break;
            case R.id.title_top_up:
                if (turListener != null) {
                    turListener.onTurOnclick();
                }
                break;
            case R.id.text_top_up:
                if (listener != null) {
                    listener.onMbOnclick();
                }
                break;
        }
    }
}
