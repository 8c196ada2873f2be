/*
 * Shows the comment list for one product, filtered by three tabs (all, with text, with pictures),
 * with pull-to-refresh. The product comes from a Parcelable under ARG_GOODS in the launching
 * Intent or the saved state, and its goods_id is used in every request. Views are found in
 * onCreate, and listeners are attached and the selected tab is loaded in onStart. Each tab change
 * or refresh builds a request through newDataRequest, whose callback updates the tab counts and
 * refills base_list, the list the adapter was built on. The field current holds the selected tab,
 * so refreshes and later onStart reloads fetch that same tab.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.JavaBean.EstimateListBean;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.adapter.EstimateListAdapter;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsEstimateActivity extends BaseActivity implements View.OnClickListener {
    private ListView listview;
    private SwipeRefreshLayout refreshLayout;
    private Handler handler = new Handler();
    private GoodsModel model = new GoodsModel();
    private EstimateListAdapter adapater;
    private RadioGroup estimate_rg;
    private RadioButton estimate_all,estimate_content,estimate_have_iamge;
    private final int ALL = 1;
    private final int CONTENT = 2;
    private final int HAVE_IMAGE = 3;
    /**
     * Holds ALL, CONTENT or HAVE_IMAGE, and the same number is sent as the request's type
     * parameter (1, 2 or 3).
     */
    private int current = ALL;  //判断当前点击哪一个radiobutton
    //保存从服务器取来的list
    private ArrayList<EstimateListBean> base_list = new ArrayList<>();
    /**
     * Nothing in this class changes it, so every request asks for offset 0.
     */
    private int mPageNo = 0; // 从第几条数据开始取
    private ImageView title_image,image_more,image_cart;
    private TextView name;
    public static final String ARG_GOODS = "goods";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initUI and the listeners use the views it looks up.
        initView();
        initUI();
        initData(getIntent().getExtras(), savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to this screen re-registers the listeners and
        // reloads the comments of the selected tab.
        initListener();
        initData();
    }


    private void initData() {
        setProgressDialogShow(true);
        executeApRequest(newDataRequest(model.goods_id, mPageNo,current));
    }

    private void newData(int type) {
        setProgressDialogShow(true);
        executeApRequest(newDataRequest(model.goods_id, mPageNo,type));

    }


    private void initListener() {
        title_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads whichever tab is selected, so this is the same as calling
                // newData(current).
                if (current == ALL) {
                    newData(ALL);
                } else if (current == CONTENT) {
                    newData(CONTENT);
                } else if (current == HAVE_IMAGE) {
                    newData(HAVE_IMAGE);
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        estimate_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // current is set before the request, so a later pull-to-refresh or onStart
                        // reloads this tab instead of the one selected before.
                        switch (checkedId) {
                            case R.id.estimate_all:
                                current = ALL;
                                newData(ALL);
                                break;
                            case R.id.estimate_content:
                                current = CONTENT;
                                newData(CONTENT);
                                break;
                            case R.id.estimate_have_image:
                                current = HAVE_IMAGE;
                                newData(HAVE_IMAGE);
                                break;
                        }
                    }
                }
        );
        image_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,CartActivity.class);
                // Opens the cart with the extra "pos" set to 1.
                intent.putExtra("pos",1);
                startActivity(intent);
            }
        });
    }

    /**
     * Uses the first non-null bundle, so the Intent extras take priority over the saved state. If
     * both are null, model keeps its field defaults.
     */
    private void initData(Bundle... savedInstanceState) {
        for(Bundle bundle:savedInstanceState) {
            if (bundle != null) {
                initData(bundle);
                return;
            }
        }
    }

    private void initData(Bundle bundle) {
        GoodsModel goodsModel = bundle.getParcelable(ARG_GOODS);
        model.update(goodsModel);
    }

    /**
     * Builds a GET for one page of comments: size 40, offset pageNum × 40, and type as the tab
     * number. For example, pageNum 0 with CONTENT gives offset=0&type=2. Every failure branch also
     * stops the refresh spinner and hides the progress dialog, so the screen is not left busy.
     */
    private ApRequest newDataRequest(String goods_id, int pageNum,int type) {
        ApRequest request = new ApRequest();
        request.setUrl(MallApi.getHost() + "&app=comment&act=new_index" + "&goods_id=" + goods_id + "&size=" + 40 + "&offset=" + pageNum * 40 + "&type=" + type);
        request.setCallback(new IApCallback() {
            @Override
            public void onTimeout(ApRequest request) {
                refreshLayout.setRefreshing(false);
                setProgressDialogShow(false);
            }

            @Override
            public void onResponse(ApRequest request, final ApResponse response) {
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    refreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }

                JSONObject object = null;
                try {
                    object = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }

                final JSONObject finalObject = object;
                // A reply with no "error" key counts as success, and only a non-zero code shows
                // the server's "msg".
                if (finalObject.opt("error") != null && finalObject.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, finalObject.optString("msg"));
                    refreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }
                // The view updates run through the Handler built with the activity, which belongs
                // to the main thread's looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject json_data = finalObject.optJSONObject("data");
                        if (json_data == null) {
                            refreshLayout.setRefreshing(false);
                            setProgressDialogShow(false);
                            return;
                        }
                        int all_count = json_data.optInt("all_comments");
                        int content_count = json_data.optInt("has_content_comments");
                        int image_count = json_data.optInt("has_pic_comments");
                        estimate_all.setText("全部（"+all_count+"）");
                        estimate_content.setText("有内容（"+content_count+"）");
                        estimate_have_iamge.setText("有图（"+image_count+"）");

                        JSONArray json_array = json_data.optJSONArray("comments");
                        // A missing "comments" array gives size 0, so the list is cleared and the
                        // tab shows nothing.
                        int size = json_array == null ? 0 : json_array.length();
                        ArrayList<EstimateListBean> temp_list = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            Log.d("data","data:"+json_array.optString(i));
                            EstimateListBean bean = new Gson().fromJson(json_array.optString(i),EstimateListBean.class);
                            temp_list.add(bean);
                        }
                        // The same list object is refilled rather than replaced, because the
                        // adapter was given this instance in initView.
                        base_list.clear();
                        base_list.addAll(temp_list);
                        Log.d("base_list","base_list_size:"+base_list.size());
                        adapater.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                        setProgressDialogShow(false);
                    }
                });
            }
        });

        return request;
    }

    private void initUI() {
        // The title bar's cart icon is shown on this screen and opens CartActivity through the
        // listener set in initListener.
        image_cart.setVisibility(View.VISIBLE);
        name.setText("评价");

    }

    private void initView() {
        setContentView(R.layout.estimate);
        listview = (ListView) findViewById(R.id.estimate_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.estimate_sl);
        estimate_rg = (RadioGroup)findViewById(R.id.estimate_rg);
        estimate_all = (RadioButton)findViewById(R.id.estimate_all);
        estimate_content = (RadioButton)findViewById(R.id.estimate_content);
        estimate_have_iamge = (RadioButton)findViewById(R.id.estimate_have_image);

        // The default tab is checked before onStart attaches the change listener, so this sets the
        // initial state without sending a request.
        estimate_rg.check(R.id.estimate_all);

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        View title = findViewById(R.id.estimate_title);
        title_image = (ImageView) title.findViewById(R.id.percent_title_image);
        name = (TextView)title.findViewById(R.id.percent_title_text);
        image_more = (ImageView) title.findViewById(R.id.percent_title_image_more);
        image_cart = (ImageView) title.findViewById(R.id.percent_title_image_cart);
        adapater = new EstimateListAdapter(mActivity,base_list);
        listview.setAdapter(adapater);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.percent_title_image:
                finish();
                break;
        }
    }
}
