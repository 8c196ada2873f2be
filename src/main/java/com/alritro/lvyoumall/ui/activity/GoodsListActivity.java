/*
 * Shows a paged goods list filtered by keyword, category and brand, or coupon id, or in one mode a
 * login-only list, with sort tabs, a horizontal bar of attribute filter labels and a drop-down
 * grid of values for each label. onCreate reads the extras, binds views and calls
 * updateGoodsListData. That method resets mPageNo to 0 and sends a request built by
 * newGoodsListReq or newZunlvGoodsListReq. Scrolling to the last item calls
 * updateGoodsListDataNext for the next 40-item page. Each response callback parses JSON in an
 * AsyncTask, then updates mGoodsList, mSearchLabelList and mIsPageEnd and redraws through
 * updateView. Chosen filter values are kept in search_param and appended to every search URL until
 * their label is cleared.
 */
package com.alritro.lvyoumall.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.obtalio.lib.widget.pageview.LoadingFooter;
import com.obtalio.lib.widget.pageview.OnLastItemVisibleListener;
import com.obtalio.lib.widget.pageview.PageListView;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.CategoryModel;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.StatsAttrModel;
import com.alritro.lvyoumall.model.StatsAttrVModel;
import com.alritro.lvyoumall.model.StatsModel;
import com.alritro.lvyoumall.ui.adapter.SearchContentAdapter;
import com.alritro.lvyoumall.ui.adapter.SearchLabelAdapter;
import com.alritro.lvyoumall.ui.viewholder.GoodsSearchViewHolder;
import com.alritro.lvyoumall.util.DialogUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys read by initData(Bundle); ARG_CATEGORY holds a Parcelable CategoryModel, and the
     * other keys hold an int mode and plain strings.
     */
    public static final String ARG_MODE = "mode";
    public static final String ARG_KEYWORD = "keyword";
    public static final String ARG_QUANID = "quanId";
    public static final String ARG_CATEGORY = "category";
    /**
     * MODE_ZUNLV makes every page load use the token-carrying POST from newZunlvGoodsListReq; any
     * other value uses the search GET from newGoodsListReq.
     */
    public static final int MODE_DEFAULT = 0x00;
    public static final int MODE_ZUNLV = 0x01; //尊旅商品

    /**
     * Each sort tab is a TextView paired with an indicator View; updateToolBar makes only the
     * indicator of the current mOrderby visible.
     */
    @BindView(R.id.search_orderby_comprehensive_tv)
    TextView mOrderbyComprehensiveTv;
    @BindView(R.id.search_orderby_comprehensive_v)
    View mComprehensiveV;
    @BindView(R.id.search_sales_count_tv)
    TextView mOrderbySalesCountTv;
    @BindView(R.id.search_sales_count_v)
    View mCountV;
    @BindView(R.id.search_orderby_price_up_tv)
    TextView mOrderbyPriceUpTv;
    @BindView(R.id.search_orderby_price_up_v)
    View mPriceUpV;
    @BindView(R.id.search_orderby_price_down_tv)
    TextView mOrderbyPriceDownTv;
    @BindView(R.id.search_orderby_price_down_v)
    View mPriceDownV;
    @BindView(R.id.search_plv)
    PageListView mPageListView;
    @BindView(R.id.search_srl)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Shown while a filter popup is open; the label clicks, cover clicks, activity touches and
     * back key that close the popup also hide it and re-enable refresh and the list.
     */
    @BindView(R.id.search_label_cover_v)
    View mCoverV; //蒙板
    @BindView(R.id.search_label_bar_rv)
    RecyclerView mSearchLabelBarRv;

    @BindView(R.id.search_label_back_up_btn)
    Button mBackTopBtn;

    /**
     * Sort codes are turned into the server order string by both request builders:
     * ORDERBY_PRICE_DESC sends "price asc" and ORDERBY_PRICE_ASC sends "price desc", the reverse
     * of what their names suggest.
     */
    public static final int ORDERBY_DEFAULT = 0x00;
    public static final int ORDERBY_SALES_DESC = 0x01;
    public static final int ORDERBY_PRICE_DESC = 0x02;
    public static final int ORDERBY_PRICE_ASC = 0x03;
    public static final int ORDERBY_ADD_TIME_DESC = 0x04;

    private int mMode = MODE_DEFAULT;
    private int mOrderby = ORDERBY_DEFAULT;
    private String mKeyword = "";
    /**
     * Starts as an empty model so the request builders can read cate_id and brand_id when no
     * category extra is given; both are concatenated into the URL as they are, so a null field
     * becomes the text "null".
     */
    private CategoryModel mCategory = new CategoryModel();
    /**
     * Overwritten by initData(Bundle) with the extra's value, which is null when the key is
     * missing; it is concatenated into the search URL unencoded.
     */
    private String mQuanId = "";
    /**
     * At most one filter popup exists; showPopupWindow dismisses any earlier one before creating a
     * new one, and dismissPopupWindow clears the reference.
     */
    private PopupWindow mPopupWindow;

    /**
     * Filter labels from the last search response; is_check is "0" when idle, "1" while its popup
     * is open and "2" once a value is chosen. Only labels at "2" survive updateStats.
     */
    private ArrayList<StatsAttrModel> mSearchLabelList = new ArrayList<>();
    TextView mTitleBarTitleTv;
    private String mCateName;

    /**
     * Zero-based page index; the request offset is mPageNo * 40. It is incremented before a
     * next-page request and stepped back when that request fails.
     */
    private int mPageNo = 0;
    /**
     * True once a page comes back with fewer than 40 goods; it stops updateGoodsListDataNext and
     * switches the footer to TheEnd.
     */
    private boolean mIsPageEnd = false;
    private ArrayList<GoodsModel> mGoodsList = new ArrayList<>();
    private FHBaseAdapter mBaseAdapter;
    /**
     * Holds the content of the last value picked in a popup; showPopupWindow resets it to empty
     * each time a popup opens.
     */
    private String mSearchContent = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initData must set mCateName before initView builds the title bar, and
        // initView must bind the views before updateData touches mSwipeRefreshLayout.
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        initData(bundle, savedInstanceState);
        initView();
        updateData();
    }

    private void initView() {
        // setContentView has to run before ButterKnife.bind, otherwise the @BindView fields stay
        // null.
        setContentView(R.layout.activity_search);
        ButterKnife.bind(mActivity);
        search_param.clear();
        initTitleBar();
        initToolBar();
        initSearchLabelBar();
        initSwipeRefreshLayout();
        initPageListView();
    }

    /**
     * Takes the intent extras and then the saved state, and applies only the first bundle that is
     * not null. Example: when both are present the extras win; when both are null every field
     * keeps its initializer value.
     */
    private void initData(Bundle... bundles) {
        initData();

        for (Bundle bundle : bundles) {
            if (bundle != null) {
                initData(bundle);
                return;
            }
        }
    }

    /**
     * A missing key gives 0 for the mode and null for the keyword and coupon id. The title is the
     * category name unless that name is null, empty or the literal "null". With no category extra,
     * the title depends only on whether a coupon id is present.
     */
    private void initData(Bundle bundle) {
        mMode = bundle.getInt(ARG_MODE);
        mKeyword = bundle.getString(ARG_KEYWORD);
        mQuanId = bundle.getString(ARG_QUANID);
        if (bundle.getParcelable(ARG_CATEGORY) != null) {
            mCategory = bundle.getParcelable(ARG_CATEGORY);
            if (mCategory != null && mCategory.cate_name != null && !mCategory.cate_name.equals("") && !mCategory.cate_name.equals("null")) {
                mCateName = mCategory.cate_name;
            } else {
                mCateName = "搜索结果";
            }
        } else {
            if (bundle.getString(ARG_QUANID) == null || bundle.getString(ARG_QUANID).equals("")) {
                mCateName = "搜索结果";
            } else {
                mCateName = "优惠商品";
            }
        }
    }

    /**
     * The exit image closes the activity, and the title text is the mCateName chosen in initData.
     */
    private void initTitleBar() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_exit);
        TextView titleTextView = (TextView) findViewById(R.id.tv_goods);
        titleTextView.setText(mCateName);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each tab only sets mOrderby, redraws the indicators and reloads from page 0 through
     * updateGoodsListData.
     */
    private void initToolBar() {
        mOrderbySalesCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrderbySalesCount();
            }
        });
        mOrderbyPriceUpTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrderbyPriceUp();
            }
        });
        mOrderbyPriceDownTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrderbyPriceDown();
            }
        });
        mOrderbyComprehensiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrderbyComprehensive();
            }
        });
    }

    private void initSearchLabelBar() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.canScrollHorizontally();
        mSearchLabelBarRv.setLayoutManager(layoutManager);
        // The drawable is loaded once here and shared with the label adapter, which is built over
        // the same mSearchLabelList instance that updateStats later refills in place.
        Drawable drawable = getResources().getDrawable(R.drawable.tag_shape);
        final SearchLabelAdapter searchLabelAdapter = new SearchLabelAdapter(mActivity, mSearchLabelList, drawable);
        searchLabelAdapter.setOnSearchLabelClickListener(new SearchLabelAdapter.OnSearchLabelClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tapped label at "0" opens its popup and locks the list behind the cover; at
                // "1" it closes the popup; at "2" it clears the chosen value. Any other label left
                // at "1" is reset to "0", so only one label is open at a time.
                int itemCount = mSearchLabelList.size();
                for (int i = 0; i < itemCount; ++i) {
                    StatsAttrModel statsModel = mSearchLabelList.get(i);
                    if (i == position) {
                        if (statsModel.is_check.equals("0")) {
                            statsModel.is_check = "1";
                            mCoverV.setVisibility(View.VISIBLE);
                            mSwipeRefreshLayout.setEnabled(false);
                            mPageListView.setEnabled(false);
                            showPopupWindow(statsModel, searchLabelAdapter);
                        } else if (statsModel.is_check.equals("1")) {
                            statsModel.is_check = "0";
                            dismissPopupWindow();
                            mCoverV.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setEnabled(true);
                            mPageListView.setEnabled(true);
                        } else if (statsModel.is_check.equals("2")) {
                            statsModel.is_check = "0";
                            dismissPopupWindow();
                            mCoverV.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setEnabled(true);
                            mPageListView.setEnabled(true);
                            //删除该条件
                            if (search_param.containsKey(statsModel.k)) {
                                search_param.remove(statsModel.k);
                                mPageNo = 0;
                                setProgressDialogShow(true);
                                executeApRequest(newGoodsListReq(mPageNo, mKeyword, mOrderby, mCategory.cate_id, mCategory.brand_id, mQuanId));
                            }
                        }
                    } else {
                        if (statsModel.is_check.equals("1")) {
                            statsModel.is_check = "0";
                        }
                    }
                }
                // Notified once after the loop so that every label whose state changed is redrawn.
                searchLabelAdapter.notifyDataSetChanged();
            }
        });

        // Shown from the start; updateSearchView and dismissPopupWindow hide the bar later if a
        // response leaves no labels.
        mSearchLabelBarRv.setVisibility(View.VISIBLE);
        mSearchLabelBarRv.setAdapter(searchLabelAdapter);

        // Tapping outside the popup region closes it and restores touch and pull-to-refresh on the
        // list.
        mCoverV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
                mCoverV.setVisibility(View.GONE);
                mSwipeRefreshLayout.setEnabled(true);
                mPageListView.setEnabled(true);
            }
        });
    }


    /**
     * Builds a 3-column grid of the label's values (statsModel.v) and shows it as a full-width
     * drop-down anchored just below the label bar.
     */
    private void showPopupWindow(final StatsAttrModel statsModel, final SearchLabelAdapter searchLabelAdapter) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        // 清空查询
        mSearchContent = "";
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_dialog_search, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.layout_dialog_search_content_rv);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        final SearchContentAdapter searchContentAdapter = new SearchContentAdapter(mActivity, statsModel.v);
        searchContentAdapter.setOnSearchContentItemClickListener(new SearchContentAdapter.OnSearchContentItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                //获取数据
                TextView textView = (TextView) v.getTag();
                StatsAttrVModel statsAttrVModel = (StatsAttrVModel) textView.getTag();
                mSearchContent = statsAttrVModel.content;
                statsModel.selected_content = mSearchContent;
                statsModel.is_check = "2";
                // The ad_id is stored only when the key is absent, so an existing entry for the
                // same attribute is never replaced here.
                if (!search_param.containsKey(statsModel.k)) {
                    search_param.put(statsModel.k, statsAttrVModel.ad_id);
                }

                // Dismissed directly rather than through dismissPopupWindow, so mPopupWindow keeps
                // its reference until the next show or dismiss call. The label stays at "2" either
                // way.
                mPopupWindow.dismiss();
                searchLabelAdapter.notifyDataSetChanged();
                mCoverV.setVisibility(View.GONE);
                mSwipeRefreshLayout.setEnabled(true);
                mPageListView.setEnabled(true);

                // A new filter always restarts at page 0, so the list is replaced and the URL
                // gains the updated search_param.
                mPageNo = 0;
                setProgressDialogShow(true);

                executeApRequest(newGoodsListReq(mPageNo, mKeyword, mOrderby, mCategory.cate_id, mCategory.brand_id, mQuanId));
            }
        });
        recyclerView.setAdapter(searchContentAdapter);
        // A focusable popup takes touches and the back key, and outside touches dismiss it.
        mPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(mSearchLabelBarRv, 0, 0);
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads from page 0 with the current sort and filters.
                updateData();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme, android.R.color.holo_red_light);

        //返回顶部
        mBackTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps the list back to its first item.
                mPageListView.setSelection(0);
            }
        });
    }

    private void initPageListView() {
        // The adapter is built over mGoodsList itself, so updateGoodsListData(list, bool) only
        // needs to change that list and call notifyDataSetChanged.
        mBaseAdapter = new FHBaseAdapter<GoodsModel>(mActivity, mGoodsList, GoodsSearchViewHolder.class, this);
        mPageListView.setAdapter(mBaseAdapter);

        mPageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsModel goods = (GoodsModel) parent.getAdapter().getItem(position);
                // Items with ext_activity_flag "1" and ext_activity_type "3" open the group-buy
                // detail screen. The literal-first equals calls also accept null fields.
                if ("1".equals(goods.ext_activity_flag) && "3".equals(goods.ext_activity_type)) {
                    //团购
                    openGroupGoodsDetail(goods);
                } else {
                    openGoodsDetail(goods);
                }
            }
        });
        mPageListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Paging is triggered here; updateGoodsListDataNext ignores the call at the end of
                // the list or while a load is running.
                updateGoodsListDataNext();
            }
        });
    }


    /**
     * Runs after every successful response, once the lists have been updated.
     */
    private void updateView() {
        updatePageListView();
        updateToolBar();
        updateSearchView();
    }

    private void updateSearchView() {
        // An empty label list hides the bar so no empty strip is shown.
        if (mSearchLabelList.size() == 0) {
            mSearchLabelBarRv.setVisibility(View.GONE);
        } else {
            mSearchLabelBarRv.setVisibility(View.VISIBLE);
            ((SearchLabelAdapter) mSearchLabelBarRv.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Each toggle sets mOrderby first so that updateToolBar and the request both see the new sort.
     */
    private void toggleOrderbySalesCount() {
        mOrderby = ORDERBY_SALES_DESC;
        updateToolBar();
        updateGoodsListData();
    }


    private void toggleOrderbyPriceUp() {
        mOrderby = ORDERBY_PRICE_DESC;
        updateToolBar();
        updateGoodsListData();
    }

    private void toggleOrderbyPriceDown() {
        mOrderby = ORDERBY_PRICE_ASC;
        updateToolBar();
        updateGoodsListData();
    }

    private void toggleOrderbyComprehensive() {
        mOrderby = ORDERBY_DEFAULT;
        updateToolBar();
        updateGoodsListData();
    }

    /**
     * Every case clears the compound drawables on all four tabs. ORDERBY_ADD_TIME_DESC changes no
     * indicator, so the previous one stays visible, and unknown codes change nothing.
     */
    private void updateToolBar() {
        switch (mOrderby) {
            case ORDERBY_DEFAULT: // 默认
                mOrderbySalesCountTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mOrderbyPriceUpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mOrderbyPriceDownTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mOrderbyComprehensiveTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                mComprehensiveV.setVisibility(View.VISIBLE);
                mCountV.setVisibility(View.INVISIBLE);
                mPriceUpV.setVisibility(View.INVISIBLE);
                mPriceDownV.setVisibility(View.INVISIBLE);
                break;
            case ORDERBY_SALES_DESC: // 按销量
                mOrderbySalesCountTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mOrderbyPriceUpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mOrderbyPriceDownTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mOrderbyComprehensiveTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                mComprehensiveV.setVisibility(View.INVISIBLE);
                mCountV.setVisibility(View.VISIBLE);
                mPriceUpV.setVisibility(View.INVISIBLE);
                mPriceDownV.setVisibility(View.INVISIBLE);
                break;
            case ORDERBY_PRICE_DESC: // 价格低-高
                mOrderbySalesCountTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mOrderbyPriceUpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mOrderbyPriceDownTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mOrderbyComprehensiveTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                mComprehensiveV.setVisibility(View.INVISIBLE);
                mCountV.setVisibility(View.INVISIBLE);
                mPriceUpV.setVisibility(View.VISIBLE);
                mPriceDownV.setVisibility(View.INVISIBLE);

                break;
            case ORDERBY_PRICE_ASC:  // 价格高-低
                mOrderbySalesCountTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mOrderbyPriceUpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mOrderbyPriceDownTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mOrderbyComprehensiveTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                mComprehensiveV.setVisibility(View.INVISIBLE);
                mCountV.setVisibility(View.INVISIBLE);
                mPriceUpV.setVisibility(View.INVISIBLE);
                mPriceDownV.setVisibility(View.VISIBLE);

                break;
            case ORDERBY_ADD_TIME_DESC: // 按添加时间
                mOrderbySalesCountTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mOrderbyPriceUpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mOrderbyPriceDownTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mOrderbyComprehensiveTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * The footer shows TheEnd after a short page and Idle otherwise, so the last-item listener can
     * load again.
     */
    private void updatePageListView() {
        mBaseAdapter.notifyDataSetChanged();
        if (mIsPageEnd) {
            mPageListView.setState(LoadingFooter.State.TheEnd);
        } else {
            mPageListView.setState(LoadingFooter.State.Idle);
        }
    }

    private void updateData() {
        updateGoodsListData();
    }

    /**
     * Resets to page 0 and shows both progress indicators before sending. In MODE_ZUNLV without a
     * login it hides them again and opens the login dialog, so no request is sent.
     */
    private void updateGoodsListData() {
        mPageNo = 0;
        setProgressDialogShow(true);
        mSwipeRefreshLayout.setRefreshing(true);

        if (mMode == MODE_ZUNLV) {
            if (SignAnt.getInstance(mActivity).isLogin()) {
                executeApRequest(newZunlvGoodsListReq(SignAnt.getInstance(mActivity).getToken(), mPageNo, mOrderby));
            } else {
                setProgressDialogShow(false);
                mSwipeRefreshLayout.setRefreshing(false);
                DialogUtils.login(mActivity);
            }
        } else {
            executeApRequest(newGoodsListReq(mPageNo, mKeyword, mOrderby, mCategory.cate_id, mCategory.brand_id, mQuanId));
        }
    }

    /**
     * isCleanBefore replaces the list and false appends a page. The end flag depends only on the
     * size of this page.
     */
    private void updateGoodsListData(ArrayList<GoodsModel> goodsModelList, boolean isCleanBefore) {
        if (isCleanBefore) {
            mGoodsList.clear();
        }
        mGoodsList.addAll(goodsModelList);
        // A page shorter than the 40-item page size marks the end. Example: 40 items means more
        // may follow, while 12 items sets TheEnd and blocks further loads. A final page of exactly
        // 40 is detected only when the next request returns fewer.
        mIsPageEnd = goodsModelList.size() < 40 ? true : false;
    }

    /**
     * Keeps the labels that have a chosen value ("2"), then appends every label from the new
     * response reset to "0". Example: [A at "2", B at "0"] plus response [C, D] gives [A, C, D].
     */
    private void updateStats(StatsModel statsModel) {
        int count = mSearchLabelList.size();
        //检查
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                if (mSearchLabelList.get(i).is_check.equals("2")) {

                } else {
                    // Removing at i shifts later items left, so i and count are both decremented
                    // and the same index is checked again.
                    mSearchLabelList.remove(i);
                    i--;
                    count--;
                }
            }
        }

        //添加数据
        if (statsModel.by_attr != null) {
            int attrSize = statsModel.by_attr.size();
            for (int i = 0; i < attrSize; ++i) {
                StatsAttrModel statsAttrModel = statsModel.by_attr.get(i);
                statsAttrModel.is_check = "0";
                mSearchLabelList.add(statsAttrModel);
            }

        }
    }

    private void updateGoodsListDataNext() {
        // isRefreshing works as the in-flight flag, because every load sets refreshing to true and
        // every callback path clears it.
        if (mIsPageEnd || mSwipeRefreshLayout.isRefreshing()) {
            return;
        }

        // The page is advanced before the request is built so the offset covers the next 40 items.
        // The increment is undone if no request can be sent.
        mPageNo++;
        setProgressDialogShow(true);
        mSwipeRefreshLayout.setRefreshing(true);
        if (mMode == MODE_ZUNLV) {
            if (SignAnt.getInstance(mActivity).isLogin()) {
                executeApRequest(newZunlvGoodsListReq(SignAnt.getInstance(mActivity).getToken(), mPageNo, mOrderby));
            } else {
                mPageNo--;
                setProgressDialogShow(false);
                mSwipeRefreshLayout.setRefreshing(false);
                DialogUtils.login(mActivity);
            }
        } else {
            executeApRequest(newGoodsListReq(mPageNo, mKeyword, mOrderby, mCategory.cate_id, mCategory.brand_id, mQuanId));
        }
    }


    /**
     * Builds the GET search request for one page. The response callback is tied to this pageNo, so
     * a late failure only rolls back mPageNo when it still equals that page.
     */
    private ApRequest newGoodsListReq(int pageNo, String keyword, int orderBy, String cateId, String brandId, String quanId) {
        String order = "";
        switch (orderBy) {
            case ORDERBY_DEFAULT:// 默认
                order = "";
                break;
            case ORDERBY_SALES_DESC:// 按销量由高至低
                order = "sales desc";
                break;
            case ORDERBY_ADD_TIME_DESC:// 按上架时间由晚至早
                order = "add_time desc";
                break;
            case ORDERBY_PRICE_DESC:// 价格由低到高
                order = "price asc";
                break;
            case ORDERBY_PRICE_ASC:// 价格由高到低
                order = "price desc";
                break;
        }

        // An empty or null keyword sends an empty keyword parameter; otherwise the keyword is
        // UTF-8 URL-encoded.
        String keyword_encode = "";
        if (!TextUtils.isEmpty(keyword)) {
            try {
                keyword_encode = URLEncoder.encode(keyword, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.GET);
        // Example: pageNo 2 gives offset=80&size=40. The order string is encoded, but brandId,
        // cateId and quanId are appended as they are.
        String requestUrl = MallApi.getHost() + "&app=search&offset=" + (pageNo * 40) + "&size=40" + "&keyword=" + keyword_encode + "&order=" + Uri.encode(order) + "&brand_id=" + brandId + "&cate_id=" + cateId + "&quan_id=" + quanId;
        if (!search_param.isEmpty()) {
            // Each active filter is appended as an extra query parameter after the fixed ones.
            requestUrl = addSearchKeyToUrl(requestUrl);
        }
        request.setUrl(requestUrl);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                // Any status other than 200 shows a network error toast, hides the progress
                // dialog and spinner, and steps a failed next page back.
                if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (mPageNo > 0) mPageNo--;
                    return;
                }

                JSONObject jo = null;
                try {
                    // The body is decoded with the platform default charset. A JSON parse failure
                    // leaves jo null, which is handled two checks below.
                    jo = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An "error" field that is present and not 0 is a server-side failure, and its
                // "msg" is shown as a toast.
                if (jo != null && jo.opt("error") != null && jo.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (mPageNo > 0) mPageNo--;
                    return;
                }
                if (jo == null) {
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // This rollback only applies when mPageNo still equals this request's page, so
                    // a later reset to 0 is never undone.
                    if (pageNo > 0 && mPageNo == pageNo) mPageNo--;
                    return;
                }

                final JSONObject finalJo = jo;
                // Parsing runs in the background; the lists are updated and the adapters notified
                // in onPostExecute.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                    @Override
                    protected Object doInBackground(Object... params) {

                        // The search response must carry data.stats and data.list; the parsed
                        // stats feed the label bar and the list feeds the goods.
                        JSONObject jo_data = finalJo.optJSONObject("data");

                        JSONObject jo_stats = jo_data.optJSONObject("stats");
                        Gson gson = new Gson();
                        StatsModel statsModel = gson.fromJson(jo_stats.toString(), StatsModel.class);

                        ArrayList<GoodsModel> goodsModelList = new ArrayList<>();
                        JSONArray ja_data = jo_data.optJSONArray("list");

                        for (int i = 0; i < ja_data.length(); ++i) {
                            GoodsModel goodsModel = gson.fromJson(ja_data.optString(i), GoodsModel.class);
                            goodsModelList.add(goodsModel);
                        }
                        // The two results travel as an array, which onPostExecute unpacks by
                        // index: 0 is the stats and 1 is the goods list.
                        return new Object[]{statsModel, goodsModelList};
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        Object[] parsed = (Object[]) result;
                        updateStats((StatsModel) parsed[0]);
                        // Whether to replace or append is decided by mPageNo when the task
                        // finishes, not by the pageNo this request was built for.
                        updateGoodsListData((ArrayList<GoodsModel>) parsed[1], mPageNo == 0);
                        setProgressDialogShow(false);
                        mSwipeRefreshLayout.setRefreshing(false);
                        updateView();
                    }
                });

            }

            @Override
            public void onTimeout(ApRequest request) {
                setProgressDialogShow(false);
                mSwipeRefreshLayout.setRefreshing(false);
                // A timeout hides both indicators and gives back the page number under the same
                // condition as a parse failure.
                if (pageNo > 0 && mPageNo == pageNo) mPageNo--;
            }
        });
        return request;
    }

    /**
     * Maps each attribute key to the ad_id chosen in its popup. initView clears it, the popup
     * click adds to it, and clearing a label at "2" removes from it.
     */
    private HashMap<String, String> search_param = new HashMap<String, String>();

    /**
     * Appends "&key=value" for each entry in HashMap iteration order, without encoding. Example:
     * {k1: 7} turns url into url + "&k1=7".
     */
    private String addSearchKeyToUrl(String url) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(url);
        Set<Map.Entry<String, String>> entrySet = search_param.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String key = next.getKey().toString();
            String value = next.getValue().toString();
            stringBuffer.append("&");
            stringBuffer.append(key);
            stringBuffer.append("=");
            stringBuffer.append(value);
        }
        return stringBuffer.toString();
    }

    /**
     * Builds a POST whose only form field is the login token, with the same offset, size and order
     * as the search request but without the keyword, category, coupon or attribute filters.
     */
    private ApRequest newZunlvGoodsListReq(String token, int pageNo, int orderBy) {
        HashMap<String, String> formData = new HashMap<String, String>();
        formData.put("token", token);
        String order = "";
        switch (orderBy) {
            case ORDERBY_DEFAULT:// 默认
                order = "";
                break;
            case ORDERBY_SALES_DESC:// 按销量由高至低
                order = "sales desc";
                break;
            case ORDERBY_ADD_TIME_DESC:// 按上架时间由晚至早
                order = "add_time desc";
                break;
            case ORDERBY_PRICE_DESC:// 价格由低到高
                order = "price asc";
                break;
            case ORDERBY_PRICE_ASC:// 价格由高到低
                order = "price desc";
                break;
        }

        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost() + "&app=zunlv" + "&offset=" + (pageNo * 40) + "&size=40" + "&order=" + Uri.encode(order));
        System.out.println("zunlv->> " + MallApi.getHost() + "&app=zunlv" + "&offset=" + (pageNo * 40) + "&size=40" + "&order=" + order);
        request.setFormData(formData);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (pageNo > 0 && mPageNo == pageNo) mPageNo--;
                    return;
                }

                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jo != null && jo.opt("error") != null && jo.optInt("error") != 0) {
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (pageNo > 0 && mPageNo == pageNo) mPageNo--;
                    // One specific server message opens a dialog that can lead to
                    // openZunlvTeamList; any other error message is shown as a toast. Both paths
                    // have already hidden the indicators.
                    if (TextUtils.equals("请先加入尊驴团队，再查看尊驴商品", jo.optString("msg"))) {
                        new AlertDialog.Builder(mActivity).setTitle("您还没加入尊驴团队，去加入吧？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openZunlvTeamList();
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        ToastUtils.showLong(mActivity, jo.optString("msg"));
                    }
                    return;
                }
                if (jo == null) {
                    setProgressDialogShow(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (pageNo > 0 && mPageNo == pageNo) mPageNo--;
                    return;
                }

                final JSONObject finalJo2 = jo;
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                    @Override
                    protected Object doInBackground(Object... params) {
                        ArrayList<GoodsModel> goodsModelList = new ArrayList<>();

                        // In this response "data" is itself the goods array, unlike the search
                        // response, and no stats are returned, so the label bar is not refilled.
                        JSONArray ja_data = finalJo2.optJSONArray("data");
                        System.out.println("zunlv->> " + ja_data.toString());

                        Gson gson = new Gson();
                        for (int i = 0; i < ja_data.length(); ++i) {
                            GoodsModel goodsModel = gson.fromJson(ja_data.optString(i), GoodsModel.class);
                            goodsModelList.add(goodsModel);
                        }

                        return goodsModelList;
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        // The same replace-or-append rule as the search callback: the list is
                        // replaced only if mPageNo is 0 when parsing finishes.
                        updateGoodsListData((ArrayList<GoodsModel>) result, mPageNo == 0);
                        setProgressDialogShow(false);
                        mSwipeRefreshLayout.setRefreshing(false);
                        updateView();
                    }
                });
            }

            @Override
            public void onTimeout(ApRequest request) {
                setProgressDialogShow(false);
                mSwipeRefreshLayout.setRefreshing(false);
                if (pageNo > 0 && mPageNo == pageNo) mPageNo--;
            }
        });
        return request;
    }

    /**
     * This activity is passed as the listener to FHBaseAdapter in initPageListView. No view id is
     * handled, so every click falls through to default.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;

        }
    }

    private void openGoodsDetail(GoodsModel goodsModel) {
        // The detail screen receives the whole GoodsModel under the "goods" extra.
        Intent intent = new Intent();
        intent.setClass(mActivity, GoodsDetailActivity.class);
        intent.putExtra("goods", goodsModel);
        startActivity(intent);
    }

    /**
     * 打开团购商品详细界面
     */
    private void openGroupGoodsDetail(GoodsModel goodsModel) {
        // The group-buy screen receives the goods under "group_goods" and is told it was opened
        // from search.
        Intent intent = new Intent();
        intent.setClass(mActivity, GroupbuyGoodsDetailActivity.class);
        intent.putExtra("group_goods", goodsModel);
        intent.putExtra("from", GroupbuyGoodsDetailActivity.FROM_SEARCH);
        startActivity(intent);
    }

    private void openZunlvTeamList() {
        Intent intent = new Intent(mActivity, ZunlvTeamListActivity1.class);
        startActivity(intent);
    }

    /**
     * Acts only when a popup is showing. It resets labels at "1" to "0" and leaves labels at "2"
     * alone. The cover and list state are left for the caller to restore.
     */
    private void dismissPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            int count = mSearchLabelList.size();
            for (int i = 0; i < count; ++i) {
                StatsAttrModel statsAttrModel = mSearchLabelList.get(i);
                if (statsAttrModel.is_check.equals("1")) {
                    statsAttrModel.is_check = "0";
                }
            }
            if (mSearchLabelList.size() == 0) {
                mSearchLabelBarRv.setVisibility(View.GONE);
            } else {
                mSearchLabelBarRv.setVisibility(View.VISIBLE);
                ((SearchLabelAdapter) mSearchLabelBarRv.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity close any popup and unlock the list before normal
        // handling continues.
        dismissPopupWindow();
        mCoverV.setVisibility(View.GONE);
        mSwipeRefreshLayout.setEnabled(true);
        mPageListView.setEnabled(true);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the popup state first, then the event still goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissPopupWindow();
            mCoverV.setVisibility(View.GONE);
            mSwipeRefreshLayout.setEnabled(true);
            mPageListView.setEnabled(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs before any bundle is applied and changes nothing, so the field initializers act as the
     * defaults.
     */
    private void initData() {
    }

}
