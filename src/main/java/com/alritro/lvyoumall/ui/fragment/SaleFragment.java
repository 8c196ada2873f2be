/*
 * Shows a paged list of sale items fetched over HTTP, 40 per page, and opens a detail screen when
 * an item is tapped. onCreateView inflates and binds the view only the first time, then loads page
 * 0. Pull-to-refresh reloads page 0, and reaching the last row loads the next page unless a short
 * page has already arrived. Each response is checked for errors, sets the red image's visibility
 * from "hb", and turns "data" into SaleModel objects on a background task. The results then
 * replace or extend mSaleList before the adapter is refreshed. mPageNo is shared between the
 * loaders and the callbacks, and it is rolled back when a next-page request fails.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.alritro.lvyoumall.model.SaleModel;
import com.alritro.lvyoumall.ui.activity.SaleDetailActivity;
import com.alritro.lvyoumall.ui.viewholder.SaleViewHolder;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleFragment extends BaseFragment implements View.OnClickListener{
	private static final String ARG_PARAM1 = "param1";

	/**
	 * Page name passed to the analytics start and end calls in onResume and onPause.
	 */
	private String TAG = "SaleFragment";
	private String mParam1;

	/**
	 * Created when the fragment is constructed, so the runnables posted to it run on that thread's
	 * looper.
	 */
	private Handler handler = new Handler();

	@BindView(R.id.sale_srl)
	SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Not bound by annotation; initTitleBar looks it up inside the title bar view.
	 */
	TextView mTitleBarTitleTv;

	private ImageView main_image;

	private FHBaseAdapter mBaseAdapter;

	@BindView(R.id.sale_pgv)
	PageListView mPageListView;
	
	/**
	 * Zero-based page index; the request offset is 40 times this value.
	 */
	private int mPageNo = 0; 
	/**
	 * Becomes true once a page returns fewer than 40 items, and loadNext does nothing while it is
	 * true.
	 */
	private boolean mIsPageEnd = false;

	/**
	 * The adapter is built on this same list object, so in-place changes here show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<SaleModel> mSaleList = new ArrayList<SaleModel>();

	/**
	 * Only param1 is stored in the arguments; onCreate reads it back into mParam1.
	 */
	public static SaleFragment newInstance(String param1, String param2) {
		SaleFragment fragment = new SaleFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		fragment.setArguments(args);
		return fragment;
	}

	public SaleFragment() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
		}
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// On later calls the cached view is returned as is, skipping binding and loading; only the
		// refresh spinner is stopped.
		if (mView != null) {
			mSwipeRefreshLayout.setRefreshing(false);
			return mView;
		}

		mView = inflater.inflate(R.layout.fragment_sale, container, false);
		
		main_image = (ImageView) mView.findViewById(R.id.sale_red);
		main_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showPopupWindow(true, main_image);
			}
		});

		// Binding fills the annotated refresh layout and list fields from mView, so the init calls
		// that use those fields must come after it.
		ButterKnife.bind(mFragment, mView);

		initTitleBar();
		initSwipeRefreshLayout();
		initPageListView();

		updateData();

		return mView;
	}

	private void initTitleBar() {
		View titleBar = mView.findViewById(R.id.title_bar);

		mTitleBarTitleTv = (TextView) titleBar.findViewById(R.id.title_bar_title_tv);
		mTitleBarTitleTv.setText("特卖会");

		// The icon is hidden with INVISIBLE, not GONE, so it still takes up its space in the title
		// bar.
		View backBtn = titleBar.findViewById(R.id.title_bar_icon_iv);
		backBtn.setVisibility(View.INVISIBLE);
	}

	private void initSwipeRefreshLayout() {
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				updateData();
			}
			});

		mSwipeRefreshLayout.setColorSchemeResources(
			android.R.color.holo_blue_bright,
			android.R.color.holo_green_light,
			android.R.color.holo_orange_light,
			android.R.color.holo_red_light);

	}

	private void initPageListView() {
		// The adapter is built on mSaleList and this fragment as its click listener.
		mBaseAdapter = new FHBaseAdapter<SaleModel>(mActivity, mSaleList, SaleViewHolder.class, this);
		mPageListView.setAdapter(mBaseAdapter);

		mPageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				SaleModel sale = (SaleModel) adapterView.getAdapter().getItem(position);
				openSaleDetail(sale);
			}
		});

		mPageListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				loadNext();
			}
		});
	}

	private void updateView() {
		updateSwipeRefreshLayout();
		updatePageListView();
	}

	private void updateSwipeRefreshLayout() {
		
	}

	private void updatePageListView() {
		// The adapter is notified first, then the footer is set: TheEnd after a short page,
		// otherwise Idle so that scrolling can load more.
		mBaseAdapter.notifyDataSetChanged();
		if (mIsPageEnd) {
			mPageListView.setState(LoadingFooter.State.TheEnd);
		} else {
			mPageListView.setState(LoadingFooter.State.Idle);
		}
	}
	
	private void updateData() {
		updateSaleListData();
	}

	private void updateSaleListData() {
		loadFirst();
		
	}

	/**
	 * clearFlag is true only for page 0, which replaces the list. For example, page 0 with 40
	 * items gives 40 rows and no end. Page 1 with 12 items then gives 52 rows and sets mIsPageEnd.
	 */
	private void updateSaleListData(ArrayList<SaleModel> dataArray, boolean clearFlag) {
		if (clearFlag) {
			mSaleList.clear();	
		}		
		mSaleList.addAll(dataArray);
		// A page of exactly 40 leaves mIsPageEnd false, so one more request is made; if that page
		// returns 0 items, the end is marked then.
		mIsPageEnd = dataArray.size() < 40;
	}

	private void loadFirst() {
		// mIsPageEnd is not reset here; it is recomputed only when the page-0 response is applied.
		mPageNo = 0;
		setProgressDialogShow(true);
		mSwipeRefreshLayout.setRefreshing(true);
		executeApRequest(newSaleListReq(mPageNo));
	}

	private void loadNext() {
		if (mIsPageEnd) {
			return;
		}
		// The counter is advanced before the request so the callback can compare it with its own
		// pageNo and undo the step if the request fails.
		mPageNo++;
		setProgressDialogShow(true);
		mSwipeRefreshLayout.setRefreshing(true);
		executeApRequest(newSaleListReq(mPageNo));
	}

	private ApRequest newSaleListReq(final int pageNo) {
		ApRequest req = new ApRequest();
		// The offset is derived from the page number; for example, pageNo 2 gives offset=80.
		String url = MallApi.getHost()+"&app=tmh&size=40&offset=" + 40*pageNo;
		req.setUrl(url);
		req.setCallback(new IApCallback() {
			@Override
			public void onResponse(ApRequest apRequest, ApResponse apResponse) {
				if (apResponse.getStatusCode() != 200) {
					ToastUtils.showLong(mActivity, "网络错误");
					// Rolls the counter back only for a next-page request that is still the latest
					// one, and page 0 is never decremented. Example: loadNext sets mPageNo to 3,
					// that request fails, and mPageNo returns to 2, so the next scroll asks for
					// page 3 again.
					if (pageNo > 0 && mPageNo == pageNo) mPageNo--;
					mSwipeRefreshLayout.setRefreshing(false);
					setProgressDialogShow(false);
					return;
				}
				JSONObject jo = null;
				try {
					jo = new JSONObject(new String(apResponse.getBody()));
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showLong(mActivity, "网络错误");
					if (pageNo > 0 && mPageNo == pageNo) mPageNo--;
					mSwipeRefreshLayout.setRefreshing(false);
					setProgressDialogShow(false);
					return;
				}
				// A present, nonzero "error" field counts as failure, and the server's "msg" is
				// shown.
				if (jo.opt("error") != null && jo.optInt("error") != 0) {
					ToastUtils.showLong(mActivity, jo.optString("msg"));
					if (pageNo > 0 && mPageNo == pageNo) mPageNo--;
					mSwipeRefreshLayout.setRefreshing(false);
					setProgressDialogShow(false);
					return;
				}

				//hb为1时显示红包入口，否则隐藏
				if(jo.opt("hb")!=null&&jo.optInt("hb")==1){
							// The visibility change is posted to the handler's thread rather than
							// applied directly inside the network callback.
							handler.post(new Runnable() {
								@Override
								public void run() {
									main_image.setVisibility(View.VISIBLE);
								}
							});
				}else{
					handler.post(new Runnable() {
						@Override
						public void run() {
							main_image.setVisibility(View.GONE);
						}
					});
				}
				// jo is copied into a final local so the anonymous task can capture it.
				final JSONObject finalJo = jo;
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>(){
					@Override
					protected Object doInBackground(Object... objects) {
						JSONArray dataArray = finalJo.optJSONArray("data");
						ArrayList<SaleModel> list = new ArrayList<>();
						for (int i = 0; i <dataArray.length() ; i++) {
							// Each element is read back as a JSON string and parsed with Gson;
							// this runs in doInBackground, off the main thread.
							list.add(new Gson().fromJson(dataArray.optString(i),SaleModel.class));
						}
						return list;
					}

					@Override
					protected void onPostExecute(Object o) {
						super.onPostExecute(o);
						// onPostExecute runs on the main thread, so the list, spinner and adapter
						// are all updated there; a response for page 0 replaces the list.
						updateSaleListData((ArrayList<SaleModel>) o, pageNo == 0);
						mSwipeRefreshLayout.setRefreshing(false);
						setProgressDialogShow(false);
						updateView();
					}
				});
			}

			@Override
			public void onTimeout(ApRequest apRequest) {
				// A timeout shows no message but applies the same rollback and stops the spinner
				// and dialog.
				if (pageNo > 0 && mPageNo == pageNo) mPageNo--;
				mSwipeRefreshLayout.setRefreshing(false);
				setProgressDialogShow(false);
			}
		});
		return req;
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){

		}
	}

	private void openSaleDetail(SaleModel sale) {
		Intent intent = new Intent();
		intent.setClass(mActivity, SaleDetailActivity.class);
		// This putExtra overload compiles only because SaleModel is Serializable or Parcelable.
		intent.putExtra("sale", sale);
		startActivity(intent);


	}
}
