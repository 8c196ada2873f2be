/*
 * Category screen with two grids, hot categories and all categories. onCreate sets up adapters
 * over two field lists, then sends one request with act=gcategory_index. Its callback parses
 * cate_hot and cate_list into those lists in place and calls updateView, which sets the title,
 * refreshes both adapters and sets each grid's height from its rows. Tapping a hot category opens
 * the goods list. Tapping an entry in the full list opens the second-level category screen with
 * that category's id and name.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.CategoryModel;
import com.alritro.lvyoumall.ui.adapter.AllCategoryAdapter;
import com.alritro.lvyoumall.ui.adapter.HotCategoryAdapter;
import com.alritro.lvyoumall.ui.controller.SubTitleView;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;
import com.alritro.machao.common.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends BaseActivity implements
        View.OnClickListener {    //全部分类界面的试图
    @BindView(R.id.layout_category_hot_stv)
    SubTitleView mHotTitle;
    @BindView(R.id.layout_hot_mgv)
    GridView mHotView;
    @BindView(R.id.layout_category_all_stv)
    SubTitleView mAllTitle;
    @BindView(R.id.layout_all_mgv)
    GridView mAllView;
    /**
     * Looked up in initTitleBar; its text is set only in updateTitleBar, after data arrives.
     */
    TextView mTitleBarTitleTv;

    /**
     * Both lists are held by their adapters, so the callback refills them in place.
     */
    private ArrayList<CategoryModel> mHotCategoryList=
            new ArrayList<>();

    private ArrayList<CategoryModel> mAllCategoryList=
            new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        updateData();
    }

    private void initView() {
        setContentView(R.layout.activity_category);
        ButterKnife.bind(mActivity);
        initTitleBar();
        initHotView();
        initAllView();

    }

    private void initTitleBar() {
        View titleBar=mActivity.findViewById(R.id.title_bar);
        mTitleBarTitleTv
                =(TextView)titleBar.findViewById(R.id.title_bar_title_tv);
        ImageView titleBarIcon=(ImageView)titleBar.findViewById(R.id.title_bar_icon_iv);
        titleBarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initHotView() {
        mHotTitle.setTitle("热门分类");
        // INVISIBLE hides the "more" view but keeps its space in the layout.
        mHotTitle.setMoreViewVisibility(View.INVISIBLE);
        HotCategoryAdapter adapter = new HotCategoryAdapter(mActivity, mHotCategoryList);
        mHotView.setAdapter(adapter);
        mHotView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The cast works because the hot adapter's items are CategoryModel objects.
                CategoryModel category = (CategoryModel) parent.getItemAtPosition(position);
                openGoodsList(category);

            }
        });

    }

    private void initAllView() {
        mAllTitle.setTitle("全部分类");
        mAllTitle.setMoreViewVisibility(View.INVISIBLE);

        AllCategoryAdapter adapter = new AllCategoryAdapter(mActivity, mAllCategoryList);
        mAllView.setAdapter(adapter);
        mAllView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                CategoryModel category = (CategoryModel) parent.getItemAtPosition(position);
                openCategoryL2(category);

            }
        });

    }

    /**
     * Title first, then the empty refresh hook, then both grids, each refreshed before its height
     * is set.
     */
    private void updateView() {
        updateTitleBar();
        updateSwipeRefreshLayout();
        updateHotView();
        updateAllView();

    }

    private void updateSwipeRefreshLayout() {

    }

    private void updateTitleBar() {
        mTitleBarTitleTv.setText("分类");
    }

    private void updateHotView() {
        HotCategoryAdapter adapter = (HotCategoryAdapter) mHotView.getAdapter();
        adapter.notifyDataSetChanged();
        // Sized after the notify so the measured item reflects the new data.
        setHotViewHeight(mHotView);
    }

    private void updateAllView() {
        AllCategoryAdapter adapter = (AllCategoryAdapter) mAllView.getAdapter();
        adapter.notifyDataSetChanged();
        setAllViewHeight(mAllView);
    }

    private void updateData() {
        executeApRequest(newCategoryListReq());
    }

    private void updateHotCategoryData(ArrayList<CategoryModel> hotList) {
        mHotCategoryList.clear();
        mHotCategoryList.addAll(hotList);
    }

    private void updateAllCategoryData(ArrayList<CategoryModel> allList) {
        mAllCategoryList.clear();
        mAllCategoryList.addAll(allList);

    }

    /**
     * Builds the request for the host URL plus act=gcategory_index. The caller executes it.
     */
    private ApRequest newCategoryListReq() {
        ApRequest req = new ApRequest();
        req.setUrl(MallApi.getHost()
                + "&act=gcategory_index");
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request,
                                   ApResponse response) {
                // A non-200 status shows a network error toast, hides the progress dialog and
                // stops.
                if (response.getStatusCode() != 200) {                                             // 校验http状态码
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }

                String entityContent = null;
                JSONObject jsonObject = null;

                try {
                    entityContent = new String(response.getBody());
                    jsonObject = new JSONObject(entityContent);                            // 转成json
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }

                // Treated as an error only when the key exists and is non-zero; a missing key or 0
                // counts as success.
                if (jsonObject.opt("error") != null &&
                        jsonObject.optInt("error") != 0) {                                 // 检查json数据错误码
                    ToastUtils.showLong(mActivity, jsonObject.optString("msg"));
                    setProgressDialogShow(false);
                    return;
                }

                ArrayList<CategoryModel> hotList=new ArrayList<CategoryModel>();
                ArrayList<CategoryModel> allList=new ArrayList<CategoryModel>();
                JSONObject jObject = jsonObject.optJSONObject("data");
                JSONArray jHotArr = jObject.optJSONArray("cate_hot");
                JSONArray jAllArr = jObject.optJSONArray("cate_list");
                // Each element is converted from its string form into a CategoryModel by Gson.
                for (int i = 0; i < jHotArr.length(); i++) {
                    CategoryModel category = new Gson().fromJson(jHotArr.optString(i),
                            CategoryModel.class);
                    hotList.add(category);
                }
                for (int i = 0; i < jAllArr.length(); i++) {
                    CategoryModel category = new Gson().fromJson(jAllArr.optString(i),
                            CategoryModel.class);
                    allList.add(category);
                }

                // The dialog is hidden before the lists and views are updated.
                setProgressDialogShow(false);

                updateHotCategoryData(hotList);
                updateAllCategoryData(allList);
                updateView();

            }

            @Override
            public void onTimeout(ApRequest request) {

            }
        });

        return req;
    }

    @Override
    public void onClick(View v) {
        v.getId();

    }

    private void openGoodsList(CategoryModel category) {
        Intent intent = new Intent();
        intent.setClass(mActivity, GoodsListActivity.class);
        intent.putExtra("category", category);
        startActivity(intent);
    }

    /**
     * Sends the id and name as two separate string extras, "cate_id" and "cate_name", rather than
     * the whole model.
     */
    private void openCategoryL2(CategoryModel category) {
        String cateID=category.cate_id;
        String cateName=category.cate_name;
        Intent intent=new Intent();
        intent.setClass(mActivity,CategoryL2Activity.class);
        intent.putExtra("cate_id",cateID);
        intent.putExtra("cate_name",cateName);
        startActivity(intent);

    }

    /**
     * Sets the grid's height from the first item's measured height times the number of rows, plus
     * 130dp. This assumes every item is as tall as the first. measure(0, 0) passes UNSPECIFIED
     * specs, so the item reports its natural size.
     */
    private void setAllViewHeight(GridView gridView) {
        AllCategoryAdapter listAdapter = (AllCategoryAdapter) mAllView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // 获取视图
        View item = listAdapter.getView(0, null, mAllView);
        // 测量视图
        item.measure(0, 0);
        int height = item.getMeasuredHeight();

        // 每行4个，按行数计算总高度
        int count = mAllView.getCount();
        // Rows are count/4 rounded up. For 10 items, remain is 2, so (10-2)/4+1 gives 3 rows, and
        // a 200px item gives 600px before the 130dp is added.
        int remain = count % 4;
        if (remain > 0) {
            height *= (count - remain) / 4 + 1;
        } else {
            height *= count / 4;
        }

        ViewGroup.LayoutParams layoutParams = mAllView.getLayoutParams();
        // dp2px turns 130dp into pixels for this device before it is added to the row height.
        int titleHeight = Utils.dp2px(mActivity, 130);
        layoutParams.height = height + titleHeight;
        mAllView.setLayoutParams(layoutParams);
    }

    /**
     * Always sizes the hot grid to two item heights plus 48dp, whatever the item count.
     */
    private void setHotViewHeight(GridView gridView) {
        HotCategoryAdapter adapter = (HotCategoryAdapter) mHotView.getAdapter();
        if (adapter == null) {
            return;
        }
        // 获取视图
        View item = adapter.getView(0, null, mHotView);
        // 测量视图
        item.measure(0, 0);
        int height = item.getMeasuredHeight();
        height *= 2;
        ViewGroup.LayoutParams layoutParams = mHotView.getLayoutParams();
        int titleHeight = Utils.dp2px(mActivity, 48);
        layoutParams.height = height + titleHeight;
        mHotView.setLayoutParams(layoutParams);
    }
}
