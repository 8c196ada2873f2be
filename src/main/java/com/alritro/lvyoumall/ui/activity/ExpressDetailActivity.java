/*
 * Shows the shipment tracking for one order. The order id, order number and product image paths
 * arrive in the intent's "data" bundle, and the order id is posted to the express endpoint. Each
 * element of the returned "data" array becomes one page of a ViewPager, and each page lists that
 * shipment's tracking entries. mList is the one list shared by the activity and the pager adapter.
 * Changing pages updates the left and right arrows and the header fields from mList. Views and
 * adapters must exist before the request is sent, because its callback fills mList and notifies
 * the pager adapter.
 */
package com.alritro.lvyoumall.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.ExpressMessageModel;
import com.alritro.lvyoumall.ui.adapter.MyRecyclerViewAdapter;
import com.alritro.lvyoumall.ui.adapter.UniversalAdapter;
import com.alritro.lvyoumall.ui.controller.MyGridView;
import com.alritro.lvyoumall.ui.viewholder.UniversalViewHolder;
import com.alritro.lvyoumall.util.GsonTools;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressDetailActivity extends BaseActivity {

	
	/**
	 * This is the same list instance that initView hands to MyViewPagerAdapter. Appending to it
	 * and then calling notifyDataSetChanged is how shipments reach the pager, one page per
	 * element.
	 */
	private ArrayList<ExpressMessageModel> mList = new ArrayList<>();
	private TextView order_code1,order_code2,express_name;
	/**
	 * The order number comes from the intent and is written unchanged into the header on every
	 * page.
	 */
	private String order_sn;
	private MyGridView express_grid;
	private UniversalAdapter<String> imageAdapter;
	/**
	 * Holds relative image paths from the bundle's "key" list; convert prefixes each one with
	 * MallApi.getHostImage() before loading it.
	 */
	private List<String> imageList = new ArrayList<String>();
	private ViewPager pagre;
	private ImageView image_finish,image_left,image_right;
	private TextView express_data_null;
	private MyViewPagerAdapter viewPagerAdapter;
	private MyRecyclerViewAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData. initData notifies imageAdapter and starts the request
		// whose callback uses viewPagerAdapter, and both are created in initView.
		initView();
		initData();
		initListener();

	}

	private void initListener() {
		//返回
		image_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.finish();
				
			}
		});
		pagre.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				//判断左右图标是否显示
				isShow(position);
				// Position indexes mList directly, so the header always shows the shipment on the
				// selected page.
				showName_Code(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
     //判断左右图标是否显示
	private void isShow(int position) {
		// With 3 shipments, position 0 hides the left arrow, position 2 hides the right arrow, and
		// position 1 shows both.
		if (position==0) {
			image_left.setVisibility(View.INVISIBLE);
			image_right.setVisibility(View.VISIBLE);
		}else if (position==mList.size()-1) {
			image_right.setVisibility(View.INVISIBLE);
			image_left.setVisibility(View.VISIBLE);
		}else if (position>=1&&position<mList.size()-1) {
			image_right.setVisibility(View.VISIBLE);
			image_left.setVisibility(View.VISIBLE);
		}
	}
	private void initData() {
		// If the bundle is missing, no request is sent and the screen stays empty.
		Bundle bun = getIntent().getBundleExtra("data");
		if (bun != null) {
			String orderId = bun.getString("order_id","");
			order_sn = bun.getString("order_sn","");
			Log.d("order_id", "order_id:"+orderId);
			// The request and the image grid are both skipped when the order id is empty, which is
			// the default when the key is absent.
			if (!TextUtils.isEmpty(orderId)) {
				updateData(orderId);
				imageList.addAll(bun.getStringArrayList("key"));
				imageAdapter.notifyDataSetChanged();
			}
		}
	}
	private void initView() {
		setContentView(R.layout.express_message);
		image_finish = (ImageView) findViewById(R.id.express_title_bar).findViewById(R.id.title_bar_icon_iv);
		TextView tv_title = (TextView) findViewById(R.id.title_bar_title_tv);
		tv_title.setText("快递详情");
		order_code1 = (TextView) findViewById(R.id.express_order_code1);
		order_code2 = (TextView) findViewById(R.id.express_order_code2);
		express_name = (TextView) findViewById(R.id.express_name);
		express_grid = (MyGridView) findViewById(R.id.express_grid);
		pagre = (ViewPager) findViewById(R.id.express_pager);
		image_left = (ImageView) findViewById(R.id.express_image_left);
		image_right = (ImageView) findViewById(R.id.express_image_right);
		express_data_null = (TextView) findViewById(R.id.express_data_null);
		imageAdapter = new UniversalAdapter<String>(ExpressDetailActivity.this, imageList, R.layout.photo_item) {
			@Override
			protected void convert(UniversalViewHolder holder, String orderGoodsModel) {
				// Only the path is stored per item; the image host is added at display time.
				holder.setImageUrl(R.id.photo_image, MallApi.getHostImage() + orderGoodsModel);
			}
		};
		express_grid.setAdapter(imageAdapter);
		//viewpager
		viewPagerAdapter = new MyViewPagerAdapter(mList);
		pagre.setAdapter(viewPagerAdapter);
	}
	   
	private void updateData(String order_id) {
		// The call returns at once, and the shipments arrive later through the callback built in
		// newOrderExpressReq.
		executeApRequest(newOrderExpressReq(SignAnt.getInstance(mActivity).getToken(), order_id));
		
	}
	
	private ApRequest newOrderExpressReq(String token, String order_id) {
		// The progress dialog is shown as the request is built. Every callback branch hides it:
		// timeout, non-200 status, unparsable JSON, server error, and success after the list is
		// updated.
		setProgressDialogShow(true);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("token", token);
		paramMap.put("order_id", order_id);
		paramMap.put("is_new_edition", "1");
		ApRequest apRequest = new ApRequest();
		apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
		apRequest.setUrl(MallApi.getHost() + "&app=gorder&act=express");
		apRequest.setFormData(paramMap);
		apRequest.setCallback(new IApCallback() {
			
			@Override
			public void onTimeout(ApRequest apRequest) {
				setProgressDialogShow(false);
			}
			
			@Override
			public void onResponse(ApRequest apRequest, ApResponse apResponse) {
				
				if (apResponse.getStatusCode() == 200) {;
					JSONObject jo = null;
					try {
						jo = new JSONObject(new String(apResponse.getBody()));
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showLong(mActivity,"网络错误");
						setProgressDialogShow(false);
						return;
					}
					// The call counts as a success when the "error" key is absent or equals 0;
					// otherwise the server's "msg" is shown as a toast.
					if (jo.opt("error") == null || jo.optInt("error") == 0) {
						final JSONObject finalJo = jo;
						// mList and the pager adapter are changed only on the UI thread, because
						// the ViewPager reads the list through getCount and instantiateItem.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								
								ArrayList<ExpressMessageModel> tempList = 
										GsonTools.fromJsonList(finalJo.optJSONArray("data").toString(), ExpressMessageModel.class);
								mList.addAll(tempList);
								viewPagerAdapter.notifyDataSetChanged();
								updateUI();
								
							    setProgressDialogShow(false);
							}
						});
					} else {
						ToastUtils.showLong(mActivity,jo.optString("msg"));
						setProgressDialogShow(false);
					}
				} else {
					ToastUtils.showLong(mActivity,"网络错误");
					setProgressDialogShow(false);
				}
			}
		});
		return apRequest;
		
	}
	//数据加载后的一些操作
	private void updateUI() {
		// The right arrow is made visible once there are at least two shipments to swipe to. The
		// header is filled for shipment 0 here because the pager shows page 0 without calling
		// onPageSelected.
		if (mList != null && mList.size() >1 ) {
			image_right.setVisibility(View.VISIBLE);
		}
		
		if (mList != null && mList.size() > 0) {
			showName_Code(0);
			
		}
		
	}

	private void showName_Code(int position) {
		// Callers must pass a valid index: 0 only after checking that the list is non-empty, or a
		// position coming from the pager.
		ExpressMessageModel model = mList.get(position);
		order_code1.setText(order_sn);
		order_code2.setText(model.getInvoice_no());
		express_name.setText(model.getInvoice_inc()+": ");
	}

	class MyViewPagerAdapter extends PagerAdapter{
		
		private List<ExpressMessageModel> list;
		
        public MyViewPagerAdapter(List<ExpressMessageModel> list) {
		   this.list = list ;
		}

		//页卡个数
		@Override
		public int getCount() {
			return list.size();
		}

		//移除Item方法
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object returned by instantiateItem is the page view itself, so it can be removed
			// directly.
			container.removeView((View) object);
		}

		//创建Item
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A shipment whose data is null gets the empty placeholder; an empty data list falls
			// through to the else branch below.
			if (list == null || list.get(position).getData() == null) {
				View view = LayoutInflater.from(mActivity).inflate(R.layout.data_null_layout, container,false);
				container.addView(view);
				return view;
			}
               if (list != null && list.get(position).getData().size()>0) {
            	    RecyclerView recyler = new RecyclerView(mActivity);
            		LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            		recyler.setLayoutManager(layoutManager); // 布局管理器。
            		List<ExpressMessageModel.DataBean> list2 = new ArrayList<>();
            		List<ExpressMessageModel.DataBean> data = list.get(position).getData();
            		// Reverses the entries, so data [a, b, c] is listed as [c, b, a]: the loop
            		// adds indexes 2 and 1, then index 0 is appended.
            		for (int i = data.size() - 1; i > 0; i--) {
						list2.add(data.get(i));
					}
            		list2.add(data.get(0));
            		// The adapter field is overwritten for each page, so it refers to the most
            		// recently created page.
            		adapter = new MyRecyclerViewAdapter(mActivity, list2);
            		recyler.setAdapter(adapter); // 设置Adapter
            		container.addView(recyler);
            		return recyler;
		        }else {
					View view = LayoutInflater.from(mActivity).inflate(R.layout.data_null_layout, container,false);
					container.addView(view);
					return view;
				}
		}

		//判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Works because instantiateItem returns the view as the page key.
			return arg0 == arg1;
		}
	}
}
