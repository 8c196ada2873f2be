/*
 * Shows the user's own reviews in a paged list with pull-to-refresh. A banner above it counts
 * items still waiting for a review and opens the order list. The static start and size fields
 * drive paging: onStart and refresh clear the list and reset start to 0, and resting on the last
 * row moves start forward one page. Each response updates the banner and posts the parsed beans to
 * the main thread, where they are appended to the list the adapter was built with.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.JavaBean.EstimateListBean;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.ui.adapter.MeinEstimateAdapter;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeinEstimateActivity extends BaseActivity {

    public static final String MEIN="mein";
    private ListView listView;
    private ImageView image;
    private TextView textview;
    private MeinEstimateAdapter adapter;
    private LinearLayout layout;
    private SwipeRefreshLayout srl;
    private ArrayList<EstimateListBean> list=new ArrayList<>();
    /**
     * start is the offset of the page being requested and size the page length; being static, both
     * are shared by every instance of this activity.
     */
    private static int start=0,size=20;
    private Handler handler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing and resetting here reloads page one each time the screen becomes visible, for
        // example after returning from the order list.
        list.clear();
        start=0;
        initData();
        // The listeners are set again on each onStart, and each setter replaces the previous
        // listener.
        initListener();
    }

    private void initListener() {

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                list.clear();
                start=0;
                initData();
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity,OrderListActivity.class);
                intent.putExtra(MEIN,1);
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is the idle state. When the list comes to rest with its last row
                // visible, start moves one page on: with 20 rows shown, start goes from 0 to 20
                // and the next request asks for offset 20.
                if (scrollState==0 && view.getLastVisiblePosition()==view.getCount()-1){
                    start+=size;
                    initData();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initData() {
        setProgressDialogShow(true);
        String token=SignAnt.getInstance(mActivity).getToken();
        executeApRequest(newMeinEstimateRequest(token));
    }

    private ApRequest newMeinEstimateRequest(String token) {
        // The offset is captured so a failure can tell whether start still points at this
        // request's page.
        final int offset=start;

        HashMap<String,String>map=new HashMap<>();
        map.put("token",token);

        ApRequest request=new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setFormData(map);
        // The offset and size go in the query string, and the token goes in the form body.
        request.setUrl(MallApi.getHost() + "&app=comment&act=my_comment"+"&offset="+start+"&size="+size);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                int i=StringTextUtils.getNetWork(mActivity, apResponse);
                // Only a result of 0 from getNetWork counts as success; any other value goes to
                // the rollback branch.
                if (i==0){
                    srl.setRefreshing(false);
                    setProgressDialogShow(false);
                    try {
                        JSONObject jsonObject=new JSONObject(new String(apResponse.getBody()));
                        JSONObject data=jsonObject.optJSONObject("data");
                        Log.d("data","data:"+data);
                        JSONArray comments=null;
                        if (data!=null){
                            // The banner is shown while items wait for a review and hidden
                            // otherwise.
                            int n=data.optInt("to_be_comments");
                            if (n>0){
                                layout.setVisibility(View.VISIBLE);
                                textview.setText("您还有"+n+"件宝贝在等着评价，赶紧去评价吧！");
                               }else {
                                layout.setVisibility(View.GONE);
                               }

                            comments=data.optJSONArray("comments");
                            Log.d("comments","comments:"+comments);
                        }

                         // Without a data object or comments array, n is 0 and an empty batch is
                         // posted, so the list stays as it is.
                         int n=comments==null?0:comments.length();
                        final ArrayList<EstimateListBean>listBean=new ArrayList<EstimateListBean>();
                            for(int j=0;j<n;j++){
                                Log.d("adapter","adapter:"+comments.optString(j));
                                EstimateListBean bean2 = new Gson().fromJson(comments.optString(j), EstimateListBean.class);
                                listBean.add(bean2);
                            }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Appending to the list passed to the adapter at creation, then
                                // notifying, places the new page below the rows already shown.
                                list.addAll(listBean);
                                adapter.notifyDataSetChanged();

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    setProgressDialogShow(false);
                    srl.setRefreshing(false);
                    // Steps start back so the same page can be requested again. A failed request
                    // at offset 20 sets start from 20 back to 0. If a refresh reset start in the
                    // meantime, start no longer equals offset and is left alone, and offset 0
                    // never steps below zero.
                    if (offset>0 && start==offset) start-=size;
                }

            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
                srl.setRefreshing(false);
                // Applies the same rollback as a failed response.
                if (offset>0 && start==offset) start-=size;
            }
        });


        return request;
    }

    private void initView() {
        setContentView(R.layout.mein_estimate);

       layout= (LinearLayout) findViewById(R.id.mein_estimate_into);
        listView=(ListView)findViewById(R.id.mein_estimate_list);
        textview=(TextView)findViewById(R.id.mein_estimate_text);
        srl= (SwipeRefreshLayout) findViewById(R.id.mein_estimate_srl);
        srl.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        View view=findViewById(R.id.mein_estimate_title);
        image=(ImageView)view.findViewById(R.id.percent_title_image);
        TextView textView = (TextView) view.findViewById(R.id.percent_title_text);
        textView.setText("我的评价");



        // The adapter is created once around the shared list; later loads only change that list
        // and notify it.
        adapter =new MeinEstimateAdapter(MeinEstimateActivity.this,list);
        listView.setAdapter(adapter);

    }
}
