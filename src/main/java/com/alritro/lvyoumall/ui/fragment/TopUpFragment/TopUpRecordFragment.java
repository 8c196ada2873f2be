/*
 * Lists the user's past top-ups in pages of 20, with pull-to-refresh, load-more on reaching the
 * end, cancelling a record and handing a record to an edit listener. Each onResume clears the list
 * and reloads from offset 0; loading and noMore gate further page requests, and each page is
 * appended through the handler. The static offset holds the current page start and is rolled back
 * when a page request fails, so the same page is asked for again. Row views with the delete and
 * edit ids call onClick with their list position in the view tag.
 */
package com.alritro.lvyoumall.ui.fragment.TopUpFragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.JavaBean.Recharge;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.ui.adapter.TopUpRecordItemAdapter;
import com.alritro.lvyoumall.ui.fragment.BaseFragment;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopUpRecordFragment extends BaseFragment implements View.OnClickListener {
	private String TAG = "TopUpRecordFragment";
	private ListView listView;
	/**
	 * Argument keys shared with TopUpFragment, which reads them in edit mode.
	 */
	public static final String PAYMENT_ID = "payment_id";
	public static final String MONEY = "money";
	public static final String HID_ID = "hid_id";
	/**
	 * Static, so the page position is shared by every instance of this fragment; initData resets
	 * it to 0 and each scroll load adds size.
	 */
	private static int offset = 0;
	private final int size = 20;
	private final String MORE = "加载更多中....";
	private final String LOAD = "加载中....";
	private final String DELETE = "删除中....";
	private ArrayList<Recharge> list = new ArrayList<>();
	private TopUpRecordItemAdapter adapter;
	private SwipeRefreshLayout srl;
	private TurEditListener listener;
	private Handler handler = new Handler();
	/**
	 * True while a page request is in flight; blocks another scroll-triggered load.
	 */
	private boolean loading = false;
	/**
	 * Set when a page returns fewer than size records, stopping scroll loads until the next full
	 * reload.
	 */
	private boolean noMore = false;

	/**
	 * Receives payment id, money and record id when a row's edit button is tapped; with no
	 * listener set the tap does nothing.
	 */
	public void setTEListener(TurEditListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_top_up_record, container, false);
		initView(view);
		return view;
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		// Resuming starts from an empty list so the first page is not appended twice; initListener
		// also reruns, replacing both listeners.
		if(list != null && list.size() > 0){
			list.clear();
		}
		initData();
		initListener();

	}

	private void initData() {
		// Full reload from the first page with paging flags reset; loading is set before sending
		// so a scroll cannot start a second request.
		setDIYProgressDialogShow(true, LOAD);
		offset = 0;
		noMore = false;
		loading = true;
		executeApRequest(newTURRequest(offset, size));
	}

	private void initView(View view) {


		View title = view.findViewById(R.id.tur_title);
		TextView tv_title = (TextView) title.findViewById(R.id.title_bar_title_tv);
		ImageView iv_icon = (ImageView) title.findViewById(R.id.title_bar_icon_iv);

		TextView tv_right = (TextView) title.findViewById(R.id.title_top_up);
		tv_right.setVisibility(View.GONE);

		tv_title.setText("充值记录");
		iv_icon.setOnClickListener(this);

		listView = (ListView) view.findViewById(R.id.tp_record_list);
		srl = (SwipeRefreshLayout) view.findViewById(R.id.tur_srl);
		srl.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// The adapter wraps this same list, so changes show after notifyDataSetChanged; this
		// fragment is passed in as the click handler for the row buttons.
		adapter = new TopUpRecordItemAdapter(list, getActivity(), this);
		listView.setAdapter(adapter);
	}

	private void initListener() {

		srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clears first so the refreshed first page replaces the rows instead of extending
				// them.
				list.clear();
				initData();

			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// An idle stop on the last row requests the next page unless a load is running
					// or the last page has arrived. Offsets run 0, 20, 40
					// and so on.
					if (!loading && !noMore && view.getLastVisiblePosition() == (view.getCount() - 1)) {
						offset = offset + size;
						loadMoreData();

					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

	}

	private void loadMoreData() {
		setDIYProgressDialogShow(true, MORE);
		loading = true;
		executeApRequest(newTURRequest(offset, size));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_bar_icon_iv:
				getFragmentManager().popBackStack();
				break;

			case R.id.linear_record_delete:
				// Row buttons carry their list position as the tag.
				int i = (int) v.getTag();
				executeApRequest(newCancelTouUp(i));
				break;
			case R.id.linear_record_edit:
				int position = (int) v.getTag();

				if(listener != null) {
					// Passes the record's payment id, amount and id, which TopUpFragment reads as
					// PAYMENT_ID, MONEY and HID_ID.
					listener.onTURListener(list.get(position).getPayment_id(), list.get(position).getMoney(),list.get(position).getId());
				}
				break;
		}
	}

	//取消充值订单
	private ApRequest newCancelTouUp(final int position) {
		setDIYProgressDialogShow(true, DELETE);
		Map<String, String> map = new HashMap<>();
		map.put("token", SignAnt.getInstance(getActivity()).getToken());
		// The position is captured when the request is built and removed through the handler once
		// getNetWork returns 0.
		map.put("id", list.get(position).getId());

		ApRequest apRequest = new ApRequest();
		apRequest.setFormData(map);
		apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
		apRequest.setUrl(MallApi.getHost() + "&app=my_money&act=cancel_recharge");
		apRequest.setCallback(new IApCallback() {
			@Override
			public void onResponse(ApRequest apRequest, ApResponse apResponse) {
				int netWork = StringTextUtils.getNetWork(getActivity(), apResponse);
				if (netWork == 0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							list.remove(position);
							adapter.notifyDataSetChanged();
							setDIYProgressDialogShow(false, DELETE);
							srl.setRefreshing(false);
						}
					});

				}else{
					setDIYProgressDialogShow(false, DELETE);
					srl.setRefreshing(false);
				}
			}


			@Override
			public void onTimeout(ApRequest apRequest) {
				setDIYProgressDialogShow(false, DELETE);
			}
		});
		return apRequest;
	}


	//充值记录请求
	private ApRequest newTURRequest(final int offset, final int size) {
		Map<String, String> map = new HashMap<>();
		map.put("token", SignAnt.getInstance(getActivity()).getToken());

		ApRequest apRequest = new ApRequest();
		apRequest.setFormData(map);
		apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
		// Paging goes in the URL and the token in the form body. Example: the third page asks for
		// offset=40&size=20.
		apRequest.setUrl(MallApi.getHost() + "&app=my_money&act=recharge_record&offset=" + offset + "&size=" + size);
		apRequest.setCallback(new IApCallback() {
			@Override
			public void onResponse(ApRequest apRequest, ApResponse apResponse) {
				int netWork = StringTextUtils.getNetWork(getActivity(), apResponse);
				if (netWork == 0) {

					JSONObject object;
					try {
						object = new JSONObject(new String(apResponse.getBody(), "utf-8"));

						JSONArray array = object.optJSONArray("data");
						final ArrayList<Recharge> page = new ArrayList<>();
						for (int i = 0; i < array.length(); i++) {
							Recharge recharge = new Gson().fromJson(array.optJSONObject(i).toString(), Recharge.class);
							page.add(recharge);
						}
						// Fewer rows than requested marks the last page: 13 of 20 sets noMore,
						// while exactly 20 allows one more request, which may return none.
						final boolean last = array.length() < size;
						// The page is collected off the list and merged in one handler post, with
						// the flag updates and hiding both dialog texts.
						handler.post(new Runnable() {
							@Override
							public void run() {
								list.addAll(page);
								noMore = last;
								loading = false;
								adapter.notifyDataSetChanged();
								setDIYProgressDialogShow(false, LOAD);
								setDIYProgressDialogShow(false, MORE);
								srl.setRefreshing(false);
							}
						});

					} catch (JSONException e) {
						loading = false;
						e.printStackTrace();
						// Rolls the shared offset back one page only if it still equals this
						// request's offset, so a reload that reset it is left alone; e.g. a failed
						// offset 40 returns it to 20, and the next scroll to the end asks for 40
						// again. Offset 0 is never rolled back.
						if (offset > 0 && TopUpRecordFragment.offset == offset) TopUpRecordFragment.offset -= size;
						setDIYProgressDialogShow(false, LOAD);
						setDIYProgressDialogShow(false, MORE);
						srl.setRefreshing(false);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{
					loading = false;
					// Same rollback and cleanup as for a parse failure.
					if (offset > 0 && TopUpRecordFragment.offset == offset) TopUpRecordFragment.offset -= size;
					setDIYProgressDialogShow(false, LOAD);
					setDIYProgressDialogShow(false, MORE);
					srl.setRefreshing(false);
				}
			}


			@Override
			public void onTimeout(ApRequest apRequest) {
				loading = false;
				// A timeout resets the same state, so scrolling to the end can request the page
				// again.
				if (offset > 0 && TopUpRecordFragment.offset == offset) TopUpRecordFragment.offset -= size;
				setDIYProgressDialogShow(false, LOAD);
				setDIYProgressDialogShow(false, MORE);
				srl.setRefreshing(false);
			}
		});
		return apRequest;
	}

	public interface TurEditListener {
		public void onTURListener(String payment_id, String money, String id);
	}

}
