/*
 * Lists the reviews of one goods item, with filter buttons for all reviews, reviews with text and
 * reviews with pictures, each labelled with its count. initView builds the widgets and an adapter
 * over base_list, initListener wires the filter group and pull-to-refresh, and initData sends the
 * first request. Every filter change or refresh goes through newData to newDataRequest. The
 * request callback parses the JSON reply, updates the labels and base_list inside a Runnable
 * posted to handler, and stops the refresh spinner and progress dialog on success, error and
 * timeout. current keeps the selected filter so a refresh repeats it.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsEstimateFragment extends BaseFragment {

    private String TAG = "GoodsEstimateFragment";
    public static final String ARG_GOODS = "goods";
    private ListView listview;
    private SwipeRefreshLayout refreshLayout;
    private RadioGroup estimate_rg;
    private RadioButton estimate_all;
    private RadioButton estimate_content;
    private RadioButton estimate_have_iamge;
    /**
     * Created with the fragment, so posted work runs on the thread that constructed it.
     */
    private Handler handler = new Handler();
    private GoodsModel model = new GoodsModel();
    /**
     * Filter codes, sent unchanged as the type parameter of the request.
     */
    private final int ALL = 1;
    private final int CONTENT = 2;
    private final int HAVE_IMAGE = 3;
    private int current = ALL;
    private EstimateListAdapter adapater;
    private ArrayList<EstimateListBean> base_list = new ArrayList<EstimateListBean>();
    /**
     * Page index; the offset sent is mPageNo * 40. Nothing in this class changes it, so each
     * request reads the first 40 reviews.
     */
    private int mPageNo = 0;

    public GoodsEstimateFragment(GoodsModel goods) {
        // Copies the given goods into the fragment's own model; only goods_id is read here.
        model.update(goods);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On a later call the earlier view is returned as it is, with only the spinner stopped, so
        // no new request is sent.
        if (null != mView) {
            refreshLayout.setRefreshing(false);
            return mView;
        }
        mView = inflater.inflate(R.layout.fragment_estimate, container, false);

        // initView checks the "all" button before initListener attaches the listener, so that
        // check fires no request; initData then sends the first request with type 1.
        initView(mView);
        initListener();
        initData();
        return mView;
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
        setProgressDialogShow(true);
        // The literal 1 equals ALL.
        executeApRequest(newDataRequest(model.goods_id,mPageNo,1));
    }

    private void newData(int type) {
        setProgressDialogShow(true);
        executeApRequest(newDataRequest(model.goods_id,mPageNo,type));
    }


    private void initListener() {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-requests with whichever filter is selected; the three branches cover every
                // value that current takes.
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        estimate_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The filter is stored before the request so that a later pull-to-refresh repeats
                // it.
                switch (i) {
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
        });
    }

    /**
     * Passes the first non-null bundle to initData(Bundle) and ignores the rest; if every bundle
     * is null it does nothing.
     */
    private void initData(Bundle... bundles) {
        for (Bundle bundle : bundles) {
            if (null != bundle) {
                initData(bundle);
                return;
            }
        }

    }

    private ApRequest newDataRequest(String goodsId, int pageNo, int type) {

        ApRequest apRequest = new ApRequest();

        // Example: goods_id 12, page 0 and type 3 append
        // "&app=comment&act=new_index&goods_id=12&size=40&offset=0&type=3" to the host.
        apRequest.setUrl(MallApi.getHost() + "&app=comment&act=new_index&goods_id=" + goodsId + "&size=" + 40 + "&offset=" + (pageNo * 40) + "&type=" + type);

        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                // Any status other than 200 ends with a toast, and both indicators are stopped.
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    refreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                } else {
                    JSONObject jo = null;
                    try {
                        // The body bytes are decoded with the platform default charset.
                        jo = new JSONObject(new String(apResponse.getBody()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showLong(mActivity, "网络错误");
                        refreshLayout.setRefreshing(false);
                        setProgressDialogShow(false);
                        return;
                    }
                    // A reply with no error field, or with error 0, counts as success; any other
                    // error shows the server's msg as a toast.
                    if (jo.opt("error") == null || jo.optInt("error") == 0) {
                        final JSONObject finalJo = jo;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject data = finalJo.optJSONObject("data");
                                // Without a data object the three labels show 0 and the list is
                                // left as it was.
                                if (data == null) {
                                    estimate_all.setText("全部（" + "0" + "）");
                                    estimate_content.setText("有内容（" + "0" + "）");
                                    estimate_have_iamge.setText("有图（" + "0" + "）");
                                    refreshLayout.setRefreshing(false);
                                    setProgressDialogShow(false);
                                    return;
                                }
                                int all_comments = data.optInt("all_comments");
                                int has_content_comments = data.optInt("has_content_comments");
                                int has_pic_comments = data.optInt("has_pic_comments");
                                estimate_all.setText("全部（" + all_comments + "）");
                                estimate_content.setText("有内容（" + has_content_comments + "）");
                                estimate_have_iamge.setText("有图（" + has_pic_comments + "）");

                                // A missing comments array counts as zero entries, which empties
                                // the list below.
                                JSONArray comments_array = data.optJSONArray("comments");

                                int len = comments_array == null ? 0 : comments_array.length();
                                ArrayList<EstimateListBean> comments = new ArrayList<EstimateListBean>();

                                for (int i = 0; i < len; i++) {
                                    Log.d("data", "data:" + comments_array.optString(i));
                                    // Each entry is parsed on its own from its JSON text into an
                                    // EstimateListBean, with a new Gson instance per entry.
                                    EstimateListBean esimateBean = new Gson().fromJson(comments_array.optString(i), EstimateListBean.class);
                                    comments.add(esimateBean);
                                }

                                // The list is refilled rather than appended to, so each reply
                                // replaces what was shown.
                                base_list.clear();
                                base_list.addAll(comments);

                                Log.d("base_list", "base_list_size:" + base_list.size());
                                adapater.notifyDataSetChanged();
                                refreshLayout.setRefreshing(false);
                                setProgressDialogShow(false);
                            }
                        });
                    } else {
                        ToastUtils.showLong(mActivity, jo.optString("msg"));
                        refreshLayout.setRefreshing(false);
                        setProgressDialogShow(false);
                        return;
                    }
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                refreshLayout.setRefreshing(false);
                setProgressDialogShow(false);
            }
        });
        return apRequest;
    }


    private void initData(Bundle bundle) {

    }

    private void initView(View mView) {

        listview = (ListView) mView.findViewById(R.id.estimate_list);
        refreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.estimate_sl);
        estimate_rg = (RadioGroup) mView.findViewById(R.id.estimate_rg);
        estimate_all = (RadioButton) mView.findViewById(R.id.estimate_all);
        estimate_content = (RadioButton) mView.findViewById(R.id.estimate_content);
        estimate_have_iamge = (RadioButton) mView.findViewById(R.id.estimate_have_image);

        estimate_rg.check(R.id.estimate_all);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        mView.findViewById(R.id.estimate_title);

        // The adapter is built over base_list, which the callback refills before calling
        // notifyDataSetChanged.
        adapater = new EstimateListAdapter(mActivity, base_list);
        listview.setAdapter(adapater);

    }

}
