/*
 * Shows a second-level category screen built from a category id and name passed in the launching
 * Intent. initView sets up the title bar, an empty category container and a horizontal brand grid;
 * updateData then sends one request. Its callback parses the JSON "data" object into brand and
 * category lists, refills the fields the views read, and redraws. The redraw creates one titled
 * four-column grid per category and refreshes the brand adapter. Tapping a brand or a child
 * category opens GoodsListActivity with a CategoryModel, and initView must run before updateData
 * because the callback writes into the views and lists that initView wires up.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.alritro.lvyoumall.ui.adapter.BrandListAdapter;
import com.alritro.lvyoumall.ui.adapter.CategoryL2Adapter;
import com.alritro.lvyoumall.ui.controller.CategoryTitleView;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryL2Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys read in initView; when an extra is missing the field stays null, and a
	 * null id is concatenated into the request URL as the text "null".
	 */
	public static final String ARG_CATEID = "cate_id";
	public static final String ARG_CATENAME = "cate_name";

	@BindView(R.id.activity_category_l2_brand_rv)
	RecyclerView mBrandsView;

	@BindView(R.id.activity_category_l2_category_ll)
	LinearLayout mCategoryll;

	/**
	 * Not bound by ButterKnife; initTitleBar looks it up inside the included title bar, and its
	 * text is set only after a successful response.
	 */
	TextView mTitleBarTitleTv;

	private String mCateId;
	private String mCateName;

	/**
	 * The brand click listener and BrandListAdapter both receive this same list object, so
	 * updateBrandsData refills it in place rather than assigning a new list.
	 */
	private ArrayList<BrandModel> mBrandsList = new ArrayList<BrandModel>(); // 品牌列表
	/**
	 * Filled by updateCategoryData and read by updateCategoryView, which builds one section per
	 * entry.
	 */
	private ArrayList<CategoryModel> mCategoryList = new ArrayList<CategoryModel>(); // 类目列表

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		initView();
		updateData();
	}

	@Override
	public void onClick( View view ) {
	}

	// 初始化View
	private void initView() {
		setContentView(R.layout.activity_category_l2);
		// Must follow setContentView, because the binding looks up mBrandsView and mCategoryll in
		// the inflated layout.
		ButterKnife.bind(mActivity);

		/*** 头部部分 ***/
		Intent intent = getIntent();

		mCateId = intent.getStringExtra(ARG_CATEID);
		mCateName = intent.getStringExtra(ARG_CATENAME);

		initTitleBar();

		/*** 类目部分初始化 ***/
		initCategoryView();

		/*** 品牌部分初始化 ***/
		initBrandsView();

	}

	private void initTitleBar() {
		View titleView = mActivity.findViewById(R.id.title_bar);
		mTitleBarTitleTv = (TextView) titleView.findViewById(R.id.title_bar_title_tv);

		ImageView backIv = (ImageView) titleView.findViewById(R.id.title_bar_icon_iv);
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				finish();
			}
		});
	}

	private void initCategoryView() {
		// Starts the container empty so that it holds only the sections updateCategoryView adds
		// later.
		mCategoryll.removeAllViews();
	}

	// 初始化品牌显示View
	private void initBrandsView() {
		mBrandsView.setHasFixedSize(true);
		// Three spans laid out horizontally, so brands fill three rows and scroll sideways.
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
		mBrandsView.setLayoutManager(layoutManager);

		BrandListAdapter adapter = new BrandListAdapter(mActivity, mBrandsList);
		adapter.setOnBrandListItemClickListener(new BrandListAdapter.OnBrandListItemClickListener() {
			@Override
			public void onBrandListItemClick( int position ) {
				// The adapter position indexes mBrandsList directly. The new model carries the
				// current category id plus the brand id, and the name falls back to "品牌", so
				// cate_name is never null.
				BrandModel brandModel = mBrandsList.get(position);
				CategoryModel model = new CategoryModel();
				model.cate_id = mCateId;
				model.brand_id = brandModel.brand_id;
				if( null == brandModel.brand_name ){
					model.cate_name = "品牌";
				}else{
					model.cate_name = brandModel.brand_name;
				}
				openGoodsList(model);
			}
		});

		mBrandsView.setAdapter(adapter);
	}

	// 更新数据
	private void updateData() {

		ApRequest request = newCategoryL2Req();
		executeApRequest(request);
	}

	private ApRequest newCategoryL2Req() {
		ApRequest request = new ApRequest();

		// Only the category name is percent-encoded; the id is inserted into the query as it is.
		request.setUrl(MallApi.getHost() + "&act=get_gcategory_23&cate_id=" + mCateId + "&cate_name=" + Uri.encode(mCateName));
		request.setCallback(new IApCallback() {
			@Override
			public void onTimeout( ApRequest request ) {

			}

			@Override
			public void onResponse( ApRequest request, ApResponse response ) {
				// Any status other than 200 shows a toast, hides the progress dialog and leaves
				// the current lists and views unchanged.
				if( response.getStatusCode() != 200 ){
					ToastUtils.showLong(mActivity, "网络错误");
					setProgressDialogShow(false);
					return;
				}

				// responseJson
				JSONObject resObj = null;

				try{
					resObj = new JSONObject(new String(response.getBody()));
				}catch( JSONException e ){
					e.printStackTrace();
					ToastUtils.showLong(mActivity, "网络错误");
					setProgressDialogShow(false);
					return;
				}

				// An error counts only when an "error" key exists and is nonzero:
				// {"error":3,"msg":"x"} toasts "x", while a body without "error" goes on to parse
				// data.
				if( (resObj.opt("error") != null) && resObj.optInt("error") != 0 ){
					ToastUtils.showLong(mActivity, resObj.optString("msg"));
					setProgressDialogShow(false);
					return;

				}else{

					ArrayList<CategoryModel> cateList = new ArrayList<CategoryModel>();
					ArrayList<BrandModel> brandList = new ArrayList<BrandModel>();

					JSONObject dataObj = resObj.optJSONObject("data");

					// A missing "data" object or missing arrays leave both lists empty, which
					// still clears what the screen showed before.
					JSONArray cateArray = dataObj == null ? null : dataObj.optJSONArray("category"); // 分类
					JSONArray brandArray = dataObj == null ? null : dataObj.optJSONArray("brands"); // 品牌

					if( brandArray != null ){
						for( int index = 0; index < brandArray.length(); index++ ){

							String brandJson = brandArray.optString(index);
							Gson gson = new Gson();
							BrandModel brandModel = gson.fromJson(brandJson, BrandModel.class);
							brandList.add(brandModel);
						}
					}

					if( cateArray != null ){
						for( int index = 0; index < cateArray.length(); index++ ){
							String sJson = cateArray.optString(index);
							Gson gson = new Gson();
							CategoryModel cateModel = gson.fromJson(sJson, CategoryModel.class);
							cateList.add(cateModel);
						}
					}

					// Both field lists are replaced before updateView runs, because the redraw
					// reads only the fields.
					updateBrandsData(brandList);
					updateCategoryData(cateList);
					setProgressDialogShow(false);
					updateView();
				}
			}
		});

		return request;
	}

	private void updateView() {
		updateTitleBar();
		updateCategoryView();
		updateBrandsView();
	}

	private void updateTitleBar() {
		mTitleBarTitleTv.setText(mCateName);
	}

	// 类目刷新
	private void updateCategoryView() {
		mCategoryll.removeAllViews();
		// Each category adds two views in order, its CategoryTitleView and then a grid of its
		// children, with 20dp side padding converted by dip2px.
		int size = mCategoryList.size();
		if( size > 0 ){
			for( int index = 0; index < size; index++ ){
				final CategoryModel model = mCategoryList.get(index);
				CategoryTitleView titleView = new CategoryTitleView(mActivity);
				titleView.setTitle(model.cate_name);

				GridView gridView = new GridView(mActivity);
				gridView.setNumColumns(4);
				final CategoryL2Adapter adapter = new CategoryL2Adapter(mActivity, model.children);
				gridView.setAdapter(adapter);
				gridView.setPadding(dip2px(this, 20), 0, dip2px(this, 20), 0);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick( AdapterView<?> parent, View view, int position, long l) {
						// The final model captured from the loop lets each grid look up the tapped
						// child in its own children list.
						CategoryModel model2 = model.children.get(position);
						openGoodsList(model2);
					}
				});
				adapter.notifyDataSetChanged();
				mCategoryll.addView(titleView);
				mCategoryll.addView(gridView);
				// Called after addView, because setHeight edits the LayoutParams the container
				// assigned and sizes the grid to show every row inside the LinearLayout.
				setHeight(gridView);
			}
		}
	}

	// 品牌刷新
	private void updateBrandsView() {

		((BrandListAdapter) mBrandsView.getAdapter()).notifyDataSetChanged();

	}

	private void updateCategoryData( ArrayList<CategoryModel> caList ) {
		mCategoryList.clear();
		mCategoryList.addAll(caList);
	}

	private void updateBrandsData( ArrayList<BrandModel> brList ) {
		mBrandsList.clear();
		mBrandsList.addAll(brList);
	}

	private void openGoodsList( CategoryModel model ) {
		Intent intent = new Intent();
		intent.setClass(mActivity, GoodsListActivity.class);
		intent.putExtra("category", model);
		startActivity(intent);
	}

	public static int dip2px( Context context, float dipValue ) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 13dp at density 1.5 gives 19.5
		// + 0.5 = 20px.
		return (int) (dipValue * scale + 0.5f);
	}

	//设置高度
	private void setHeight( GridView listview ) {
		CategoryL2Adapter listAdapter = (CategoryL2Adapter) listview.getAdapter();
		if( null == listAdapter )
			return;

		// Measures the first cell with unspecified size (0, 0) and treats that height as the
		// height of every cell.
		View listItem = listAdapter.getView(0, null, listview);
		listItem.measure(0, 0);
		int height1 = listItem.getMeasuredHeight();
		// Must match the setNumColumns(4) used in updateCategoryView.
		int num = 4;
		int count = listview.getCount();
		// The row count is count divided by 4, rounded up: 10 items leave a remainder of 2, giving
		// 8/4 + 1 = 3 rows, and 8 items give 2 rows. The height is then rows times the cell
		// height, plus 32 px.
		int remainNum = count % num;
		int height = 0;
		if( remainNum > 0 ){
			height = height1 * ((count - remainNum) / num + 1);
		}else{
			height = height1 * (count / num);
		}
		// 获取listview的布局参数
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		// 设置高度
		params.height = height + 32;
		// 设置参数
		listview.setLayoutParams(params);
	}
}
