/*
 * Shows the discovery feed as a paged list with a top image carousel, loads its pages from the
 * mall host and opens the item that is tapped. onCreateView binds the views, wires pull-to-refresh
 * and the last-item-visible listener, then requests page 1. loadFirst and loadNext both go through
 * newReq, whose callback hands the parsed carousel and article list to updateVp and updateRv.
 * mPageNo is the only paging state: it records the last page that arrived, and loadNext asks for
 * the one after it. Taps on carousel entries and ad rows go through openSomething, which picks a
 * target screen by the ad's type, while article rows open the article detail activity; each row
 * tap first sends a click-count request.
 */
package com.alritro.lvyoumall.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.obtalio.lib.widget.pageview.OnLastItemVisibleListener;
import com.obtalio.lib.widget.pageview.PageRecyclerView;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.CarouselModel;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.SaleModel;
import com.alritro.lvyoumall.ui.activity.GoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.GoodsListActivity;
import com.alritro.lvyoumall.ui.activity.GroupbuyGoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.SaleDetailActivity;
import com.alritro.lvyoumall.ui.activity.WebActivity;
import com.alritro.lvyoumall.ui.fragment.BaseFragment;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

public class DiscoveryArticleListFragment extends BaseFragment {

    /**
     * Page name sent to both the analytics page-start and page-end calls, so the two calls must
     * use the same value.
     */
    private String TAG = "DiscoveryArticleListFragment";

    @BindView(R.id.srl)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.rv)
    PageRecyclerView mRv;

    /**
     * Number of the last page applied by updateRv; it starts at 0, so a loadNext before any
     * response asks for page 1.
     */
    private int mPageNo = 0;


    public static DiscoveryArticleListFragment newInstance() {
        return new DiscoveryArticleListFragment();
    }

    public DiscoveryArticleListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier onCreateView is returned as is, with no binding or loading
        // again, so the list keeps its pages; only a refresh spinner left running is stopped.
        if (mView != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            return mView;
        }

        mView = inflater.inflate(R.layout.discovery_article_list_fragment, container, false);
        ButterKnife.bind(mFragment, mView);

        initSwipeRefreshLayout();

        initRv();

        // The first request is sent only when the view is first inflated; later reloads come from
        // pull-to-refresh.
        loadFirst();
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks for page 1, which replaces the adapter rows instead of
                // appending to them.
                loadFirst();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme);
    }

    /**
     * 设置RecyclerView
     */
    private void initRv() {
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRv.setAdapter(new DiscoveryRvAdapter());

        mRv.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // When the list reports its last row as shown, this fetches the page after
                // mPageNo.
                loadNext();
            }
        });

        ((DiscoveryRvAdapter) mRv.getAdapter()).setOnItemClickListener(new DiscoveryRvAdapter.OnItemClickListener() {
            @Override
            public void onSliderItemClick(CarouselModel model) {
                openSomething(model);
            }

            @Override
            public void onItemClick(HashMap<String, Object> data) {
                // Rows whose "type" is the string 1 are ads and all others are articles; the value
                // must be a numeric string, because Integer.parseInt throws NumberFormatException
                // otherwise.
                if (Integer.parseInt((String) data.get("type")) == 1){
                    // The click is counted before the target opens; the result of the count
                    // request is ignored.
                    ApRequest countReq = newCountReq("discovery_ad", (String) data.get("ad_id"));
                    executeApRequest(countReq);
                    //打开广告
                    CarouselModel model = new CarouselModel();
                    // The ad row's map is copied into a CarouselModel so that it can share
                    // openSomething with carousel taps; data_type becomes the type that picks the
                    // target screen.
                    model.data = (String) data.get("data");
                    model.type = (String) data.get("data_type");
                    model.ad_link_url = (String) data.get("ad_link");
                    model.title = (String) data.get("title");
                    openSomething(model);
                } else {
                    //打开文章
                    ApRequest countReq = newCountReq("article", (String) data.get("article_id"));
                    executeApRequest(countReq);
                    openDiscoveryArticle(data);
                }
            }
        });

    }

    private void loadFirst() {
        ApRequest req = newReq(1);
        executeApRequest(req);
    }

    private void loadNext() {
        // Example: after page 2 has arrived mPageNo is 2, so this requests page 3.
        ApRequest req = newReq(mPageNo + 1);
        executeApRequest(req);
    }

    /**
     * 请求数据
     * @param pageNo
     * @return ApRequest
     */
    private ApRequest newReq(final int pageNo) {

        // Loading indicators are switched on when the request is built, not when it is sent, so
        // newReq is only called right before executeApRequest.
        setProgressDialogShow(true);
        mSwipeRefreshLayout.setRefreshing(true);
        mRv.setState(PageRecyclerView.State.LOADING);

        ApRequest req = new ApRequest();
        // The page number goes into the query string, appended straight after the host from
        // MallApi.getHost() as '&' parameters.
        req.setUrl(MallApi.getHost() + "&app=discovery&page=" + pageNo);
        req.setCallback(new IApCallback() {
            @Override public void onResponse(ApRequest request, ApResponse response) {
                // Indicators are cleared first so that they stop whatever the outcome.
                mSwipeRefreshLayout.setRefreshing(false);
                setProgressDialogShow(false);
                if (response.getStatusCode() == 200) {
                    Gson gson = new Gson();
                    // The body bytes become text in the platform default charset and are mapped by
                    // Gson onto DiscoveryResp.
                    DiscoveryResp resp = gson.fromJson(new String(response.getBody()), DiscoveryResp.class);

                    // A non-zero error code shows the server message and skips the update, so
                    // mPageNo and the adapter stay unchanged.
                    if (resp.error != 0) {
                        ToastUtils.showLong(mActivity, resp.msg);
                        return;
                    }

                    // The carousel is replaced only when the response carries images; an empty or
                    // missing list keeps the current slides.
                    if (resp.data.cycle_image != null && resp.data.cycle_image.size() > 0) {
                        updateVp(resp.data.cycle_image);
                    }

                    // pageNo is the argument captured by newReq, so each response is applied as
                    // the page it asked for.
                    updateRv(resp.data.ad_article, pageNo);
                } else {
                    ToastUtils.showLong(mActivity, "网络错误");
                }
            }

            @Override public void onTimeout(ApRequest request) {
                mSwipeRefreshLayout.setRefreshing(false);
                setProgressDialogShow(false);
                // On timeout the list goes back to IDLE so that scrolling to the end can ask for
                // the same page again, since mPageNo was not advanced.
                mRv.setState(PageRecyclerView.State.IDLE);
            }
        });
        return req;
    }

    private void updateVp(List<CarouselModel> cycleImages) {
        //更新ui
        ((DiscoveryRvAdapter) mRv.getAdapter()).setSliderData(cycleImages);
        mRv.getAdapter().notifyDataSetChanged();
    }

    private void updateRv(List<HashMap<String, Object>> articles, int pageNo) {
        // Page 1 replaces the rows, so a refresh starts over; any other page appends. Example:
        // pages 1 and 2 with 10 rows each give 20 rows, and a refresh brings the list back to the
        // 10 rows of the new page 1.
        if (pageNo == 1) {
            ((DiscoveryRvAdapter) mRv.getAdapter()).setData(articles);
        } else {
            ((DiscoveryRvAdapter) mRv.getAdapter()).addData(articles);
        }

        //更新ui
        mRv.getAdapter().notifyDataSetChanged();

        //更新PageNo
        mPageNo = pageNo;

        // An empty page marks the list END, so no later page is requested; mPageNo is still
        // advanced to that page.
        if (articles.size() == 0) {
            mRv.setState(PageRecyclerView.State.END);
        } else {
            mRv.setState(PageRecyclerView.State.IDLE);
        }
    }

    /**
     * 点击广告打开web，产品或其他
     */
    private void openSomething(CarouselModel model) {//打开广告

        // Types are matched exactly, and TextUtils.equals accepts null; a null or unknown type
        // falls through to the web page at ad_link_url.
        if (TextUtils.equals(model.type, "search")) {
            openGoodsList(model);
        } else if (TextUtils.equals(model.type, "tmh")) {
            openSaleList(model);
        } else if (TextUtils.equals(model.type, "tuan")) {
            openGroupGoodsDetail(model);
        } else if (TextUtils.equals(model.type, "goods")) {
            openGoodsDetail(model);
        } else {
            //web
            openWeb(model.ad_link_url, "活动");
        }
    }

    private void openGoodsList(CarouselModel model) {
        String keyword = "";

        // model.data holds query-style pairs; the first segment containing keyword= is used, split
        // only at its first '=' so an '=' inside the value is kept. Example:
        // "cat=3&keyword=red%20hat" gives "red%20hat"; with no such segment the keyword stays
        // empty.
        String[] data = model.data.split("&");
        for (int i = 0; i < data.length; i++) {
            if (data[i].indexOf("keyword=") != -1) {
                keyword = data[i].split("=", 2)[1];
                break;
            }
        }
        try {
            // Percent escapes and '+' are decoded as UTF-8, so "red%20hat" becomes "red hat"; Java
            // always supports UTF-8, so the catch is not expected to run.
            keyword = URLDecoder.decode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(mActivity, GoodsListActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
    }

    private void openSaleList(CarouselModel model) {
        SaleModel saleModel = new SaleModel();
        // The id is whatever follows the first seven characters, the length of "ads_id="; for
        // "ads_id=42" it is "42", and data shorter than seven characters throws
        // StringIndexOutOfBoundsException.
        saleModel.id = model.data.substring("ads_id=".length());
        saleModel.image_url = model.ad_image_url;
        Intent intent = new Intent(mActivity, SaleDetailActivity.class);
        intent.putExtra("sale", saleModel);
        startActivity(intent);
    }


    private void openGroupGoodsDetail(CarouselModel model) {
        if (model == null) {
            return;
        }
        GoodsModel goodsModel = new GoodsModel();
        // Only group_id carries data from the ad; show_count and spec_id are set to empty strings
        // rather than left null.
        goodsModel.show_count = "";
        goodsModel.group_id = model.data;
        goodsModel.spec_id = "";

        Intent intent = new Intent();
        intent.setClass(mActivity, GroupbuyGoodsDetailActivity.class);
        intent.putExtra("from", GroupbuyGoodsDetailActivity.FROM_MAIN);
        intent.putExtra("group_goods", goodsModel);
        startActivity(intent);
    }

    private void openGoodsDetail(CarouselModel model) {
        if (model == null) {
            return;
        }
        GoodsModel goodsModel = new GoodsModel();
        // For goods ads the whole data string is taken as the goods id.
        goodsModel.goods_id = model.data;

        Intent intent = new Intent();
        intent.setClass(mActivity, GoodsDetailActivity.class);
        intent.putExtra("goods", goodsModel);
        startActivity(intent);
    }

    private void openWeb(String url, String pageName) {
        Intent intent = new Intent();
        intent.putExtra("link_url", url);
        intent.putExtra("page_name", pageName);
        intent.setClass(mActivity, WebActivity.class);
        startActivity(intent);
    }

    /**
     * Copies the article's id, show_type, content link, title and image out of the row map; a
     * missing key gives a null extra.
     */
    private void openDiscoveryArticle(HashMap<String, Object> data) {
        Intent intent = new Intent(getActivity(), DiscoveryArticleDetailActivity.class);
        intent.putExtra("id", (String) data.get("article_id"));
        intent.putExtra("show_type", (String) data.get("show_type"));
        intent.putExtra("url", (String) data.get("content_link"));
        intent.putExtra("title", (String) data.get("title"));
        intent.putExtra("image", (String) data.get("image"));
        startActivity(intent);
    }

    /**
     * Builds a click-counter request for one item, with type "article" or "discovery_ad" from
     * onItemClick; both callbacks do nothing, so a failed count is dropped without notice.
     */
    private ApRequest newCountReq(String type, String id) {
        ApRequest req = new ApRequest();
        req.setUrl(MallApi.getHost() + "&app=discovery&act=click&type=" + type + "&id=" + id);
        req.setCallback(new IApCallback() {
            @Override public void onResponse(ApRequest request, ApResponse response) {
            }

            @Override public void onTimeout(ApRequest request) {

            }
        });
        return req;
    }

    /**
     * Gson fills these private fields by reflection, so the field names must match the JSON keys
     * error, msg and data.
     */
    private static class DiscoveryResp {
        private int error;
        private String msg;
        private DiscoveryData data;
    }

    private static class DiscoveryData {
        private List<CarouselModel> cycle_image;
        /**
         * Each article row stays a generic map; onItemClick and openDiscoveryArticle read its
         * values by key and cast them to String.
         */
        private List<HashMap<String, Object>> ad_article;
    }
}
