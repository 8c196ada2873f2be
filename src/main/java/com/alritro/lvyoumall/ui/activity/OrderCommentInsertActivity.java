/*
 * Lets a logged-in user rate one order's store and goods and post comments. The order from the
 * ARG_ORDER extra supplies the id. updateData posts the token to new_comment_goods, and its
 * callback replaces mOrder, rebuilds mGoodsList from data.order_goods and refreshes the header and
 * list. The title-bar post item collects each goods' star, title and content by goods id, plus the
 * header's store rating, into one form sent to new_comment_add, and the activity finishes on
 * success.
 */
package com.alritro.lvyoumall.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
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
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.OrderModel;
import com.alritro.lvyoumall.ui.adapter.EditFHBaseAdapter;
import com.alritro.lvyoumall.ui.viewholder.OrderCommentViewHolder;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommentInsertActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key of the Parcelable OrderModel extra that initData(Bundle) reads.
     */
    public static final String ARG_ORDER = "order";

    @BindView(R.id.list_srl)
    SwipeRefreshLayout mSrl;
    @BindView(R.id.list_plv)
    PageListView mPlv;

    private EditFHBaseAdapter mBaseAdapter;

    private View mStoreView;
    private TextView mStoreNameTv;
    private RatingBar mStoreRb;

    /**
     * Starts as an empty model so updateStoreView can run before data arrives. It is then replaced
     * by the extra, and later by each server response.
     */
    private OrderModel mOrder = new OrderModel();
    private int mPageNo = 0;
    /**
     * Set true when a response holds fewer than 40 goods; updateListView then shows the TheEnd
     * footer.
     */
    private boolean mIsPageEnd = false;

    /**
     * Backing list shared with mBaseAdapter. It is cleared and refilled in place, so the adapter
     * sees the changes after notifyDataSetChanged.
     */
    private ArrayList<GoodsModel> mGoodsList = new ArrayList<GoodsModel>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must come first because it inflates and binds mSrl and mPlv, which updateData
        // uses. initData must come before updateView, which reads mOrder.
        initView();
        initData(getIntent().getExtras(), savedInstanceState);
        updateView();
        updateData();
    }

    /**
     * Runs the no-argument initData, then uses only the first non-null bundle. With onCreate's
     * arguments, intent extras win over saved state; if both are null, mOrder keeps its empty
     * default.
     */
    private void initData(Bundle... bundles) {
        // 初始化数据
        initData();

        // 载入参数
        for (Bundle bundle : bundles) {
            if (bundle != null) {
                initData(bundle);
                break;
            }
        }
    }

    private void initData(Bundle bundle) {
        // Reads the order from the activity's intent, not from the given bundle. If the extra is
        // missing, getParcelableExtra returns null.
        mOrder = getIntent().getParcelableExtra(ARG_ORDER);
    }

    private void initView() {
        setContentView(R.layout.activity_list);
        // Fills the @BindView fields; this must follow setContentView so the views exist.
        ButterKnife.bind(mActivity);

        initTitleBar();
        initSwipeRefreshLayout();
        initListView();
    }

    private void initTitleBar() {
        View titleBarVi = findViewById(R.id.title_bar);
        TextView title = (TextView) titleBarVi.findViewById(R.id.title_bar_title_tv);
        title.setText("发表评论");

        View iconVi = titleBarVi.findViewById(R.id.title_bar_icon_iv);
        iconVi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView itemTv = (TextView) titleBarVi.findViewById(R.id.title_bar_item_tv);
        itemTv.setVisibility(View.VISIBLE);
        itemTv.setText("发表");
        itemTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderCommentInsert();
            }
        });
    }

    private void initSwipeRefreshLayout() {
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateData();
            }
        });
        mSrl.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private void initListView() {
        //listView header view
        initStoreView();
        // The header is added before setAdapter. parent.getAdapter() in the click listener then
        // wraps the header, so positions count it as position 0.
        mPlv.addHeaderView(mStoreView);
        //listView adapter
        mBaseAdapter = new EditFHBaseAdapter(mActivity, mGoodsList, OrderCommentViewHolder.class, this);
        mPlv.setAdapter(mBaseAdapter);
        //listView on item click listener
        mPlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsModel item = (GoodsModel) parent.getAdapter().getItem(position);
            }
        });
        //listView onScroll listener
        mPlv.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadNext();
            }
        });
    }

    private void initStoreView() {
        mStoreView = LayoutInflater.from(mActivity).inflate(R.layout.list_header_store, null);

        mStoreNameTv = (TextView) mStoreView.findViewById(R.id.list_header_store_name_tv);
        mStoreRb = (RatingBar) mStoreView.findViewById(R.id.list_header_store_star_rb);
        // The store rating starts at five stars, and orderCommentInsert reads whatever value the
        // user leaves.
        mStoreRb.setRating(5);
    }


    private void updateView() {
        updateStoreView();
        updateListView();
    }

    private void updateStoreView() {
        mStoreNameTv.setText(mOrder.seller_name);
    }

    private void updateListView() {
        mBaseAdapter.notifyDataSetChanged();

        if (mIsPageEnd) {
            mPlv.setState(LoadingFooter.State.TheEnd);
        } else {
            mPlv.setState(LoadingFooter.State.Idle);
        }
    }

    private void updateData() {
        // Turns on both busy indicators. The response, the timeout and the not-logged-in branch
        // each turn them off again.
        mSrl.setRefreshing(true);
        setProgressDialogShow(true);

        if (SignAnt.getInstance(mActivity).isLogin()) {
            // Always asks for page 0, so every refresh replaces the whole list.
            executeApRequest(newOrderCommentListReq(SignAnt.getInstance(mActivity).getToken(), mOrder.order_id, 0));
        } else {
            setProgressDialogShow(false);
            mSrl.setRefreshing(false);
            ToastUtils.showLong(mActivity, "该操作需要登录");
        }
    }

    /**
     * The order id goes in the query string and the token in the POST form. pageNo is not sent;
     * the callback only uses it to decide whether to clear the list first.
     */
    private ApRequest newOrderCommentListReq(String token, String orderId, final int pageNo) {
        // form data
        final Map<String, String> formData = new HashMap<String, String>();
        formData.put("token", token);

        // ap request
        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost() + "&app=comment&act=new_comment_goods&order_id=" + orderId);
        request.setFormData(formData);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                setProgressDialogShow(false);
                mSrl.setRefreshing(false);

                // A non-200 status shows a network error and keeps the current list and order.
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                //json object 转化成Gson
                JSONObject json = null;
                try {
                    json = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                // An error is reported only when the "error" key is present and non-zero; its msg
                // is toasted and the screen closes. A missing key or 0 counts as success.
                if (json.opt("error") != null && json.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, json.optString("msg"));
                    finish();
                    return;
                }

                // Gson builds the OrderModel from the whole data object. Then each element of
                // data.order_goods is parsed into its own GoodsModel.
                OrderModel order = new Gson().fromJson(json.optString("data"), OrderModel.class);
                ArrayList<GoodsModel> goodsList = new ArrayList<GoodsModel>();
                JSONArray orderGoodsArray = json.optJSONObject("data").optJSONArray("order_goods");
                for (int i = 0; i < orderGoodsArray.length(); i++) {
                    goodsList.add(new Gson().fromJson(orderGoodsArray.optString(i), GoodsModel.class));
                }

                updateStoreData(order);
                // Page 0 clears the list first; any other page would append.
                updateGoodsList(goodsList, pageNo == 0);
                updateView();
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
                mSrl.setRefreshing(false);
                ToastUtils.showLong(mActivity, "网络错误");
            }
        });
        return request;
    }

    private void updateStoreData(OrderModel order) {
        this.mOrder = order;
    }

    /**
     * Example: a response with 12 goods sets mIsPageEnd true (12 < 40). Exactly 40 leaves it
     * false, and the footer stays Idle.
     */
    private void updateGoodsList(ArrayList<GoodsModel> goodsList, boolean isNewData) {
        if (isNewData) {
            mGoodsList.clear();
        }
        mGoodsList.addAll(goodsList);
        mIsPageEnd = goodsList.size() < 40;
    }

    private void orderCommentInsert() {
        // The int cast drops the fraction, so 3.5 stars is sent as 3.
        int storeStar = (int) mStoreRb.getRating();
        Map<String, String> goodsCommentStar = getGoodsCommentStar();
        Map<String, String> goodsCommentTitle = getGoodsCommentTitle();
        Map<String, String> goodsCommentContent = getGoodsCommentContent();

        setProgressDialogShow(true);
        // The maps are built before the login check, so they are built even when the user is not
        // logged in.
        if (SignAnt.getInstance(mActivity).isLogin()) {
            executeApRequest(newOrderCommentInsertReq(SignAnt.getInstance(mActivity).getToken(), mOrder.order_id, storeStar, goodsCommentStar, goodsCommentTitle, goodsCommentContent));
        } else {
            setProgressDialogShow(false);
            ToastUtils.showLong(mActivity, "该操作需要登录");
        }
    }

    /**
     * Keyed by goods_id, so goods sharing an id keep only the last value. Every goods must have a
     * non-null comment; the title and content getters below follow the same rules.
     */
    private Map<String, String> getGoodsCommentStar() {
        Map<String, String> goodsCommentStar = new HashMap<String, String>();
        for (GoodsModel goods : mGoodsList) {
            goodsCommentStar.put(goods.goods_id, goods.comment.star_level);
        }
        return goodsCommentStar;
    }

    private Map<String, String> getGoodsCommentTitle() {
        Map<String, String> goodsCommentTitle = new HashMap<String, String>();
        for (GoodsModel goods : mGoodsList) {
            goodsCommentTitle.put(goods.goods_id, goods.comment.title);
        }
        return goodsCommentTitle;
    }

    private Map<String, String> getGoodsCommentContent() {
        Map<String, String> goodsCommentContent = new HashMap<String, String>();
        for (GoodsModel goods : mGoodsList) {
            goodsCommentContent.put(goods.goods_id, goods.comment.content);
        }
        return goodsCommentContent;
    }

    /**
     * Besides the fixed keys token, order_id and store_star, each goods id X adds star_level_X,
     * title_X and content_X. For example, goods "17" with star "4" becomes star_level_17=4.
     */
    private ApRequest newOrderCommentInsertReq(String token, String orderId, int storeStar, Map<String, String> goodsCommentStar, Map<String, String> goodsCommentTitle, Map<String, String> goodsCommentContent) {
        // form data
        final Map<String, String> formData = new HashMap<String, String>();
        formData.put("token", token);
        formData.put("order_id", orderId);
        formData.put("store_star", String.valueOf(storeStar));
        //star
        for (Map.Entry<String, String> entry : goodsCommentStar.entrySet()) {
            formData.put("star_level_" + entry.getKey(), entry.getValue());
        }
        //title
        for (Map.Entry<String, String> entry : goodsCommentTitle.entrySet()) {
            formData.put("title_" + entry.getKey(), entry.getValue());
        }
        //content
        for (Map.Entry<String, String> entry : goodsCommentContent.entrySet()) {
            formData.put("content_" + entry.getKey(), entry.getValue());
        }
        // ap request
        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost() + "&app=comment&act=new_comment_add");
        request.setFormData(formData);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                setProgressDialogShow(false);

                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                JSONObject json = null;
                try {
                    json = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                // On a server error the msg is toasted and the screen stays open with the entered
                // comments.
                if (json.opt("error") != null && json.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, json.optString("msg"));
                    return;
                }

                // Only a successful post closes the screen, and no result is passed back.
                finish();
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
                ToastUtils.showLong(mActivity, "网络错误");
            }
        });
        return request;
    }


    @Override
    public void onClick(View v) {

    }

    private void initData() {

    }

    private void loadNext() {

    }
}
