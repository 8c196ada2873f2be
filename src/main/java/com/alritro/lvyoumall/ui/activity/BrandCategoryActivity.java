/*
 * Shows brands grouped by tag, with a list of tags on the left and a three-column grid of the
 * brands under the selected tag. onCreate builds the views, then sends one request for the
 * brand_all action. Its callback stores each tag's raw JSON array of brands in mBrandsMap, putting
 * a "推荐品牌" (recommended) entry first, and then selects that entry. Tapping a tag turns that tag's
 * array into BrandModel objects in mAllBrandsList and refreshes the grid. Tapping a brand opens
 * the goods list for that brand. Both adapters are built once over the field lists, so those lists
 * are cleared and refilled in place and never replaced.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.BrandModel;
import com.alritro.lvyoumall.model.CategoryModel;
import com.alritro.lvyoumall.ui.adapter.AllBrandAdapter;
import com.alritro.lvyoumall.ui.adapter.BrandListAdapter;
import com.alritro.lvyoumall.ui.controller.DividerItemDecoration;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandCategoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key; its string value becomes the title bar text.
     */
    public static final String PAGE_NAME = "brand_name";
    @BindView(R.id.layout_brand_category_all_rv)
    RecyclerView mAllBrandRv;
    @BindView(R.id.layout_brand_category_all_lv)
    ListView mBrandTagLv;
    /**
     * Not bound by annotation; initTitleBar looks it up inside the title bar layout.
     */
    TextView mTitleBarTitleTv;
    /**
     * Tag names shown in the left list. The tag adapter holds this same list object, so it is only
     * changed in place.
     */
    private ArrayList<String> mBrandTagList = new ArrayList<String>();
    private ArrayList<BrandModel> mRecommendedList = new ArrayList<BrandModel>();
    /**
     * Brands currently shown in the grid. The grid adapter holds this list, and it is rebuilt each
     * time a tag is selected.
     */
    private ArrayList<BrandModel> mAllBrandsList = new ArrayList<BrandModel>();
    /**
     * Maps each tag name to its unparsed JSON array of brands, so parsing waits until the tag is
     * selected. Entries are put and never removed, so a later response overwrites tags with the
     * same name.
     */
    private HashMap<String, JSONArray> mBrandsMap = new HashMap<String, JSONArray>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs first because the response callback uses the adapters that initView sets
        // up.
        initView();
        updateData();
    }

    private void initView() {
        setContentView(R.layout.layout_brand_category);
        // Must follow setContentView, since the binding looks the annotated views up in the
        // content that was just set.
        ButterKnife.bind(mActivity);
        initTitleBar();
        initAllBrandView();
    }

    private void initTitleBar() {
        View titleBar = mActivity.findViewById(R.id.title_bar);
        mTitleBarTitleTv = (TextView) titleBar.findViewById(R.id.title_bar_title_tv);

        //左边icon
        ImageView titleBarIcon = (ImageView) titleBar.findViewById(R.id.title_bar_icon_iv);
        titleBarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // If the extra is absent, getStringExtra returns null.
        mTitleBarTitleTv.setText(getIntent().getStringExtra(PAGE_NAME));
    }

    private void initAllBrandView() {
        // 全部品牌
        AllBrandAdapter adapter = new AllBrandAdapter(mActivity, mBrandTagList);
        mBrandTagLv.setAdapter(adapter);
        mBrandTagLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row as selected in the tag adapter before the grid is refilled.
                adapter.changeSelected(position);
                // The row's text is the key into mBrandsMap, so it must match exactly the tag
                // string the callback put there.
                String tag = parent.getItemAtPosition(position).toString();
                updateAllBrandView(tag);
            }
        });
        mBrandTagLv.setDivider(new ColorDrawable(Color.WHITE));
        mBrandTagLv.setDividerHeight(1);   //分割线
        // 品牌列表
        mAllBrandRv.setHasFixedSize(true);
        // Three brands per grid row.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        mAllBrandRv.setLayoutManager(layoutManager);
        mAllBrandRv.addItemDecoration(new DividerItemDecoration(mActivity));

        BrandListAdapter allBrandAdapter = new BrandListAdapter(mActivity, mAllBrandsList);
        allBrandAdapter.setOnBrandListItemClickListener(new BrandListAdapter.OnBrandListItemClickListener() {
            @Override
            public void onBrandListItemClick(int position) {
                // The position indexes the grid adapter's own list, so it matches the brand that
                // was tapped.
                BrandModel brand = mAllBrandsList.get(position);
                // Carries the brand id and puts the brand name in cate_name, so the brand travels
                // through the same "category" extra that openGoodsList sends.
                CategoryModel category = new CategoryModel();
                category.brand_id = brand.brand_id;
                category.cate_name = brand.brand_name;
                openGoodsList(category);
            }
        });
        mAllBrandRv.setAdapter(allBrandAdapter);

    }

    private void updateData() {
        executeApRequest(newBrandCategoryReq());
    }

    /**
     * Builds the request for the host URL plus act=brand_all. The caller executes it.
     */
    private ApRequest newBrandCategoryReq() {
        ApRequest req = new ApRequest();
        req.setUrl(MallApi.getHost() + "&act=brand_all");
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                // Runs on every response, including the error returns below, so after a failed
                // response the tag list stays empty.
                mBrandTagList.clear();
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

                // Treated as an error only when the key exists and is non-zero. For example
                // {"error":3,"msg":"x"} shows the toast "x", while a missing key or 0 counts as
                // success.
                if (jsonObject.opt("error") != null &&
                        jsonObject.optInt("error") != 0) {                                 // 检查json数据错误码
                    ToastUtils.showLong(mActivity, jsonObject.optString("msg"));
                    setProgressDialogShow(false);
                    return;
                }

                ArrayList<String> tagList = new ArrayList<>();
                ArrayList<BrandModel> recommendedList = new ArrayList<BrandModel>();

                JSONObject jObject = jsonObject.optJSONObject("data");
                JSONArray jRecommendedArr = jObject.optJSONArray("recommended");
                JSONArray jTagArr = jObject.optJSONArray("tag");
                JSONObject jAllObject = jObject.optJSONObject("all");

                // Recommended brands are parsed right away, each element converted from its string
                // form by Gson.
                for (int i = 0; i < jRecommendedArr.length(); i++) {
                    BrandModel brandModel = new Gson().fromJson(jRecommendedArr.optString(i), BrandModel.class);
                    recommendedList.add(brandModel);
                }

                // The recommended pseudo-tag always heads the tag list and maps to the same
                // recommended array.
                String recommended = "推荐品牌";
                tagList.add(recommended);
                mBrandsMap.put(recommended, jRecommendedArr);

                // Tags keep the server's order. Each tag's brands are looked up in the "all"
                // object by the tag name, so tag "A" takes data.all.A.
                for (int i = 0; i < jTagArr.length(); i++) {
                    String tag = jTagArr.optString(i);
                    tagList.add(tag);
                    JSONArray jArr = jAllObject.optJSONArray(tag);
                    mBrandsMap.put(tag, jArr);
                }

                updateBrandTagData(tagList);
                updateRecommendedData(recommendedList);

                // Copies the recommended brands into the grid list. The next call then clears that
                // list, parses the same recommended array again and notifies the grid.
                updateRecommendedView();
                updateAllBrandView(recommended);

                setProgressDialogShow(false);
                // The tag list is refreshed last, after the progress dialog is hidden, so the left
                // list shows the new tags.
                updateBrandTagListView();
            }

            @Override
            public void onTimeout(ApRequest request) {
            }
        });

        return req;
    }

    /**
     * Refills in place so the tag adapter keeps seeing the same list.
     */
    private void updateBrandTagData(ArrayList<String> tagList) {
        mBrandTagList.clear();
        mBrandTagList.addAll(tagList);
    }

    private void updateRecommendedData(ArrayList<BrandModel> recommendList) {
        mRecommendedList.clear();
        mRecommendedList.addAll(recommendList);
    }

    private void updateBrandTagListView() {
        AllBrandAdapter adapter = (AllBrandAdapter) mBrandTagLv.getAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks up the tag's array, clears the grid list, parses each element with Gson and notifies
     * the grid adapter. The tag must be a key that the callback stored.
     */
    private void updateAllBrandView(String tag) {
        JSONArray jArr = mBrandsMap.get(tag);
        mAllBrandsList.clear();
        for (int i = 0; i < jArr.length(); i++) {
            BrandModel brandModel = new Gson().fromJson(jArr.optString(i), BrandModel.class);
            mAllBrandsList.add(brandModel);
        }
        BrandListAdapter adapter = (BrandListAdapter) mAllBrandRv.getAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills the grid list without notifying the adapter; the caller refreshes the view afterwards.
     */
    private void updateRecommendedView() {
        mAllBrandsList.clear();
        mAllBrandsList.addAll(mRecommendedList);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Passes the model under the "category" extra to GoodsListActivity.
     */
    private void openGoodsList(CategoryModel category) {
        Intent intent = new Intent();
        intent.setClass(mActivity, GoodsListActivity.class);
        intent.putExtra("category", category);
        startActivity(intent);
    }
}
