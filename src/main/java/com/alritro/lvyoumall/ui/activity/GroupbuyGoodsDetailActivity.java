/*
 * Shows a group-buy goods detail screen: it reads goods ids from the launch extras, requests the
 * goods detail and builds the three tabs from the reply, and handles buy, add-to-cart, cart count,
 * sharing and the customer-service call. onCreate runs initData, initview, the detail request, the
 * cart-count request and the telephone request in that order. The field mGoods is shared by every
 * step: initData seeds its ids, the detail reply merges the full goods into it, and the spec
 * picked in the info tab is merged in again before buying or adding to the cart. Buy and
 * add-to-cart read groupGoodsInfoFragment, which exists only after the detail reply has been
 * handled. ISLINE decides whether cart requests send the login token or the device token.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.gxz.PagerSlidingTabStrip;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.PrefAnt;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.dialog.ShareYogerSportDialog;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.NewCartBundleItemModel;
import com.alritro.lvyoumall.model.NewCartBundleModel;
import com.alritro.lvyoumall.model.ShareInfo;
import com.alritro.lvyoumall.model.SpecModel;
import com.alritro.lvyoumall.ui.adapter.ItemTitlePagerAdapter;
import com.alritro.lvyoumall.ui.fragment.GoodsEstimateFragment;
import com.alritro.lvyoumall.ui.fragment.GroupGoodsDetailFragment;
import com.alritro.lvyoumall.ui.fragment.GroupGoodsInfoFragment;
import com.alritro.lvyoumall.ui.view.NoScrollViewPager;
import com.alritro.lvyoumall.util.DialogUtils;
import com.alritro.lvyoumall.util.Util;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购中心-团购商品详情页面
 */

public class GroupbuyGoodsDetailActivity extends BaseActivity {
	/**
	 * Launch sources read from ARG_FROM; newGroupGoodsDetailReq compares mFrom only against these
	 * three values.
	 */
	public static final int FROM_MAIN = 0;
	public static final int FROM_SEARCH = 1;
	public static final int FROM_GOODS_DETAIL = 2;

	/**
	 * These values overlap FROM_MAIN (0), so an extra carrying one of them is handled as
	 * FROM_MAIN.
	 */
	public static final int FROM_GROUP_CART = 0;
	public static final int FROM_ORDER_LIST = 1;
	public static final int FROM_GROUP_BUY_LIST = 0;


	private ImageView back;
	
	public static final String ARG_FROM = "from";

	public static final String ARG_GROUP_GOODS = "group_goods";

	public static final String GROUP_ID = "group_id";

	private Timer mTimer = null;

	private TimerTask mTimerTask = null;

	/**
	 * Defaults to 0 (FROM_MAIN) when the extras carry no ARG_FROM, because Bundle.getInt returns 0
	 * for a missing key.
	 */
	private int mFrom;

	/**
	 * Color and size text of the default spec, set when the detail reply names a target spec.
	 */
	private String mColorStr = "";

	private String mSizeStr = "";

	private String mShowCount;

	private String mImageUrl;

	private TextView mCheckoutTv;

	private TextView mAddToCartTv;

	private TextView mCartCountTv;

	private GoodsEstimateFragment goodsCommentFragment;

	private GroupGoodsDetailFragment goodsDetailFragment;

	private GroupGoodsInfoFragment groupGoodsInfoFragment;

	public PagerSlidingTabStrip psts_tabs;

	public NoScrollViewPager vp_content;
	
	public TextView tv_title;

	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	private TextView mTitleBarTitleTv;

	/**
	 * One goods model for the whole screen: it starts with only the ids from the extras and is
	 * filled in by later merges through update.
	 */
	private GoodsModel mGoods = new GoodsModel();

	/**
	 * Login flag that picks token or device_token in the cart requests; refreshed in onCreate,
	 * onResume and addToCart.
	 */
	private boolean ISLINE;
	
	private String spec_2_id = "";

	private String spec_1_id = "";

	public LinearLayout groupBuyAdd;

	public TextView groupBuy;
	
	public TextView groupbuy_status;
	
	LinearLayout rlMain;    //分享
	
	/**
	 * Reports each stage of a share by toast; onActivityResult forwards the result to the share
	 * SDK so these callbacks can fire.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			Toast.makeText(GroupbuyGoodsDetailActivity.this, "分享中...", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(GroupbuyGoodsDetailActivity.this, "分享成功", Toast.LENGTH_LONG).show();
			
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(GroupbuyGoodsDetailActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(GroupbuyGoodsDetailActivity.this, "取消了", Toast.LENGTH_LONG).show();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are not restored from saved state: they take their goods in their
		// constructors, and updateview builds them again once the goods arrive.
		super.onCreate(null);

		setContentView(R.layout.activity_group_goods_detail1);
		// 初始化数据
		initData(getIntent().getExtras(), savedInstanceState);
		
		ISLINE = SignAnt.getInstance(mActivity).isLogin();

		// 初始化控件
		initview();

		// 初始化goods detail的请求
		executeApRequest(newGroupGoodsDetailReq(mGoods));

		updateCartData();
		
		executeApRequest(newWelcomeReq());
		
	}
	
	/**
	 * Display and dial numbers, filled in by the telephone reply; until then dialNum is null and
	 * the dial button opens the dialer with an empty "tel:" number.
	 */
	String showPhoneNum;
	
	String dialNum;
	
	private ApRequest newWelcomeReq() {
		ApRequest request = new ApRequest();
		// The app version name goes into the query so the server can answer per version.
		request.setUrl(MallApi.getHost() + "&act=telephone&version=" + Util.getVersionName(mActivity));
		request.setCallback(new IApCallback() {

			@Override
			public void onResponse(ApRequest request, ApResponse response) {
				int code = response.getStatusCode();
				JSONObject jo = null;

				if (code != 200) {
					ToastUtils.showLong(mActivity, "网络错误");
					return;
				}
				String bodyStr = new String(response.getBody());

				try {
					jo = new JSONObject(bodyStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// A non-zero "error" field means the server refused, and its "msg" is shown; a
				// body that failed to parse skips this check.
				if (jo != null && jo.opt("error") != null && jo.optInt("error") != 0) {
					ToastUtils.showLong(mActivity, jo.optString("msg"));
					return;
				}

				final JSONObject finalJo = jo;
				// The two numbers are copied on a background task; nothing reads them until the
				// customer-service button is tapped.
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

					@Override
					protected Object doInBackground(Object... params) {
						if (finalJo != null) {
							JSONObject object = finalJo.optJSONObject("data");
							showPhoneNum = object.optString("telephone_display");
							dialNum = object.optString("telephone_dial");
						}
						return null;
					}

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						Log.d("welcome", "welcome:newWelcomeReq");
					}
				});
			}

			@Override
			public void onTimeout(ApRequest request) {
				ToastUtils.showLong(mActivity, "连接超时，请重试！");
			}
		});

		return request;
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		rlMain = (LinearLayout) findViewById(R.id.activity_group_goods_detail);
		psts_tabs = (PagerSlidingTabStrip) findViewById(R.id.psts_tabs);
		vp_content = (NoScrollViewPager) findViewById(R.id.vp_content);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		mCheckoutTv = (TextView) findViewById(R.id.goods_detail_checkout_tv);
		mAddToCartTv = (TextView) findViewById(R.id.goods_detail_add_to_cart_tv);
		mCartCountTv = (TextView) findViewById(R.id.goods_detail_cart_count_tv);

		groupBuy = (TextView) findViewById(R.id.group_buy);
		groupbuy_status = (TextView) findViewById(R.id.groupbuy_status);

		groupBuyAdd = (LinearLayout) findViewById(R.id.group_buy_add);
		
		back = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 初始化title bar
		initTitleBar();

		initBottomBar();
	}
	/**
	 * Builds the three tabs from the goods of the detail reply; the fragment order must match the
	 * titles 商品, 详情 and 评价. Each call appends to fragmentList, and an offscreen limit of 3 keeps
	 * every page alive when switching tabs.
	 */
	private void updateview(GoodsModel me) {
		//初始化fragment
		groupGoodsInfoFragment = new GroupGoodsInfoFragment(me);
		fragmentList.add(groupGoodsInfoFragment);
		goodsDetailFragment = new GroupGoodsDetailFragment(me);
		fragmentList.add(goodsDetailFragment);
		goodsCommentFragment = new GoodsEstimateFragment(me);
		fragmentList.add(goodsCommentFragment);
		
		vp_content.setAdapter(new ItemTitlePagerAdapter(getSupportFragmentManager(), fragmentList, new String[] {
				"商品", "详情", "评价"}));
		
		vp_content.setOffscreenPageLimit(3);
		
		psts_tabs.setViewPager(vp_content);
	}

	/**
	 * 使用第一个不为空的Bundle初始化数据
	 */
	private void initData(Bundle... savedInstanceStates) {
		// Initialises from the first non-null bundle; if every bundle is null, mGoods keeps its
		// empty ids and mFrom stays 0.
		for (Bundle bundle : savedInstanceStates) {
			if (bundle != null) {
				initData(bundle);
				return;
			}
		}
	}

	/**
	 * Only the ids needed for the detail request are copied; the rest of the goods comes from the
	 * server reply.
	 */
	private void initData(Bundle bundle) {
		GoodsModel goods = bundle.getParcelable(ARG_GROUP_GOODS);
		mShowCount = goods.show_count;
		mGoods.group_id =goods.group_id;
		mGoods.spec_id = goods.spec_id;
		mGoods.goods_id = goods.goods_id;
		mFrom = bundle.getInt(ARG_FROM);
	}

	private void initTitleBar() {
		TextView title_bar_item_1_tv = (TextView) findViewById(R.id.title_bar_item_1_tv);
		title_bar_item_1_tv.setVisibility(View.VISIBLE);
		title_bar_item_1_tv.setBackgroundResource(R.drawable.ic_title_bar_share);
		title_bar_item_1_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Share link, image and text come from mGoods, so they are complete only after the
				// detail reply has been merged.
				String url =  "http://tuan.mall.example/goods-" + mGoods.group_id ;
				ShareInfo shareInfo = new ShareInfo();
				shareInfo.setImage(MallApi.getHostImage() + mGoods.image_url);
				shareInfo.setUrl(url);
				shareInfo.setText(mGoods.group_name);
				shareInfo.setTitle(mGoods.group_name);
				
				final UMWeb web = new UMWeb(url);
				web.setTitle(mGoods.group_name);//标题
				web.setThumb(new UMImage(GroupbuyGoodsDetailActivity.this, MallApi.getHostImage() + mGoods.image_url));  //缩略图
				web.setDescription(mGoods.group_name);//描述
				final ShareYogerSportDialog shareDialog = new ShareYogerSportDialog(mActivity);
				final String mTounamentTitle =  mGoods.group_name;
				// The dialog reports the platform the user picked, and the web page built above is
				// then shared there with shareListener watching.
				shareDialog.setOnGetShareInfoListener(new ShareYogerSportDialog.OnGetShareInfoListener() {
					
					@Override
					public void shareType(SHARE_MEDIA type) {
						new ShareAction(GroupbuyGoodsDetailActivity.this)
						.withText(mGoods.group_name)
						.withMedia(web)
						.setPlatform(type)
						.setCallback(shareListener)
						.share();
					}
				});
				shareDialog.showDialog(rlMain, shareInfo);
			}
		});
	}

	private ApRequest newGroupGoodsDetailReq(final GoodsModel gm) {
		String data;
		// Main and search launches prefer group_id and fall back to item_id, which is still sent
		// as group_id; for example, group_id null, item_id "12" and spec_id "5" give
		// "&group_id=12&spec_id=5". A goods-detail launch sends only goods_id.
		switch (mFrom) {
		case FROM_MAIN:
			if (gm.group_id != null) {
				data = "&group_id=" + gm.group_id + "&spec_id=" + gm.spec_id;
			} else if (gm.item_id != null) {
				data = "&group_id=" + gm.item_id + "&spec_id="+gm.spec_id;
			} else {
				data = null;
			}
			break;
		case FROM_SEARCH:
			if (gm.group_id != null) {
				data = "&group_id=" + gm.group_id + "&spec_id=" + gm.spec_id;
			} else if (gm.item_id != null) {
				data = "&group_id=" + gm.item_id + "&spec_id="+gm.spec_id;
			} else {
				data = null;
			}
			break;
		case FROM_GOODS_DETAIL:
			data = "&goods_id=" + gm.goods_id;
			break;
		default:
			data = null;
			break;
		}
		ApRequest request = new ApRequest();
		// With no query data, the request is returned without a URL or a callback.
		if (data != null) {
			request.setUrl(MallApi.getHost() + "&app=ggoods" + data);
			// 获取返回的数据
			request.setCallback(new IApCallback() {

				@Override
				public void onResponse(ApRequest request, final ApResponse response) {
					int code = response.getStatusCode();
					JSONObject jo = null;
					if (code != 200) {
						setProgressDialogShow(false);
						ToastUtils.showLong(mActivity, "网络错误");
						return;
					}

					String bodyStr = new String(response.getBody());

					try {
						jo = new JSONObject(bodyStr);
					} catch (JSONException e) {
						e.printStackTrace();
						setProgressDialogShow(false);
						ToastUtils.showLong(mActivity, "网络错误");
						return;
					}
					final JSONObject finalJo = jo;
					if (finalJo.opt("error") != null && finalJo.optInt("error") != 0) {
						setProgressDialogShow(false);
						ToastUtils.showLong(mActivity, finalJo.optString("msg"));
						return;
					}
					GoodsModel goods1;
					JSONObject object = finalJo.optJSONObject("data");
					Gson gson = new Gson();
					goods1 = gson.fromJson(object.toString(), GoodsModel.class);
					// When range is set and target holds a number, target is the index of the
					// default spec; for example, target "2" takes _specs.get(2), whose ids and
					// color/size text become the defaults.
					if(!goods1.range.equals("") && !TextUtils.isEmpty(goods1.target)) {
						SpecModel sm =goods1._specs.get(Integer.parseInt(goods1.target));
						goods1.spec_id = sm.spec_id;
						goods1.store_id = sm.store_id;
						goods1.spec_1_id = sm.spec_1_id;
						goods1.spec_2_id = sm.spec_2_id;
						mColorStr = sm.spec_1;
						mSizeStr = sm.spec_2;
					}

					final JSONObject finalObject = object;
					// Type 4 shows the single groupBuy button and hides the add-to-cart bar; any
					// other type does the reverse.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (finalObject.optInt("type_id") == 4) {
								groupBuy.setVisibility(View.VISIBLE);
								groupBuyAdd.setVisibility(View.GONE);
							} else {
								groupBuy.setVisibility(View.GONE);
								groupBuyAdd.setVisibility(View.VISIBLE);
							}
						}
					});
					updateview(goods1);
					// This must run before the type check below, because mGoods.type_id is set
					// only by this merge; type "4" gives the zhongchou popup and any other type
					// gives the tuangou popup.
					updateGroupGoodsData(goods1);
					// 根据类型显示不同popUpWindow商品信息
					if (mGoods.type_id.equals("4")) {
						groupGoodsInfoFragment.setPopGoodType("zhongchou");
					} else {
						groupGoodsInfoFragment.setPopGoodType("tuangou");
					}
					setProgressDialogShow(false);
				}

				@Override
				public void onTimeout(ApRequest request) {

				}
			});

		}

		return request;
	}

	private void updateGroupGoodsData(GoodsModel goods) {
		mGoods.update(goods);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the login state and refreshes the cart count each time the screen returns, for
		// example after a login or after cart changes made on another screen.
		ISLINE = SignAnt.getInstance(mActivity).isLogin();
		updateCartData();
	}

	/**
	 * 初始化底部按钮
	 */
	private void initBottomBar() {

		mCheckoutTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentBuy();
			}

		});
		mAddToCartTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addToCart(mGoods);
			}

		});
		findViewById(R.id.goods_detail_cart_lo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openCart();
			}

		});
		findViewById(R.id.rl_custom_service).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the dialer with the number from the telephone reply; it does not place the
				// call itself.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (dialNum != null ? dialNum : "")));
			    startActivity(intent);
			}
		});

	}

	/**
	 * A logged-in user with no spec chosen gets the spec popup in buy mode. Otherwise the choice
	 * is merged into mGoods, and group_id, spec_id, type "2" and quantity go to the order
	 * confirmation in the "get_bundle" extra. A guest is sent to login.
	 */
	private void currentBuy() {
		
		if(SignAnt.getInstance(mActivity).isLogin()) {
			
			GoodsModel fmd = groupGoodsInfoFragment.getSelectGood();
			if(fmd==null){
				groupGoodsInfoFragment.showPoP("FROM_BUY");
			}else {
				mGoods.update(fmd);
				Intent intent = new Intent(mActivity,OrderInsertConfirmActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("group_id", mGoods.group_id);
				bundle.putString("spec_id",mGoods.spec_id);
				bundle.putString("type", "2");
				bundle.putString("quantity", mGoods.quantity);
				intent.putExtra("get_bundle", bundle);
				startActivity(intent);
			}
			
		}else {
			DialogUtils.login(mActivity);
		}
	}

	private void openCart() {
		Intent intent = new Intent();
		intent.setClass(mActivity, CartActivity.class);
		startActivity(intent);
	}

	private void addToCart(final GoodsModel goods) {
		// Refreshed here because newCartInsertReq picks token or device_token from this flag.
		ISLINE = SignAnt.getInstance(mActivity).isLogin();
		cartInsert(goods, false);
	}

	/**
	 * 插入购物车
	 * 
	 * @param goods
	 * @param isOpenCart
	 *            true: 添加成功后打开购物车
	 */
	private void cartInsert(final GoodsModel goods, final boolean isOpenCart) {
		// A logged-in user must have chosen a spec with a non-empty spec_id; a guest needs only a
		// chosen goods. The choice is merged into mGoods before the request is built, so when
		// goods is mGoods (as from addToCart), spec_id and quantity come from that choice.
		GoodsModel fmd = groupGoodsInfoFragment.getSelectGood();
		if(SignAnt.getInstance(mActivity).isLogin()){
			if(fmd == null) {
				groupGoodsInfoFragment.showPoP("FROM_ADD_CART");
				return;
			}else {
				if(TextUtils.isEmpty(fmd.spec_id)) {
					groupGoodsInfoFragment.showPoP("FROM_ADD_CART");
					return;
				}
				mGoods.update(fmd);
				setProgressDialogShow(true);
				executeApRequest(newCartInsertReq(goods, isOpenCart));
			}
		}else {
			if(fmd == null) {
				groupGoodsInfoFragment.showPoP("FROM_ADD_CART");
				return;
			}else {

				mGoods.update(fmd);
				setProgressDialogShow(true);
				executeApRequest(newCartInsertReq(goods, isOpenCart));
			}
		}
	}

	/**
	 * POSTs spec_id and quantity to the cart, identified by the login token or by the device token
	 * for guests.
	 */
	private ApRequest newCartInsertReq(final GoodsModel goods, final boolean isOpenCart) {
		final HashMap<String, String> formData = new HashMap<String, String>();
		if (ISLINE) {
			formData.put("token", SignAnt.getInstance(mActivity).getToken());
		} else {
			formData.put("device_token", PrefAnt.getInstance(mActivity).getDeviceToken());
		}
		formData.put("spec_id", goods.spec_id);
		formData.put("quantity", goods.quantity);
		ApRequest request = new ApRequest();
		request.setMethod(ApRequest.HTTP_METHOD.POST);
		request.setUrl(MallApi.getHost() + "&app=gcart&act=add");
		request.setFormData(formData);
		request.setCallback(new IApCallback() {

			@Override
			public void onResponse(ApRequest request, ApResponse response) {

				int code = response.getStatusCode();
				JSONObject jo = null;
				if (code != 200) {
					ToastUtils.showLong(mActivity, "网络错误");
					setProgressDialogShow(false);
					return;
				}

				String bodyStr = new String(response.getBody());

				try {
					jo = new JSONObject(bodyStr);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showLong(mActivity, "网络错误");
					setProgressDialogShow(false);
					return;
				}

				if (jo.opt("error") != null && jo.optInt("error") != 0) {
					ToastUtils.showLong(mActivity, jo.optString("msg"));
					setProgressDialogShow(false);
					return;
				}

				setProgressDialogShow(false);
				// On success it either opens the cart or shows a toast and re-requests the cart
				// count so the badge stays current.
				if (isOpenCart) {
					openCart();
				} else {
					setProgressDialogShow(false);
					ToastUtils.showLong(mActivity, "添加购物车成功");
					updateCartData();
				}
			}

			@Override
			public void onTimeout(ApRequest request) {
				setProgressDialogShow(false);
				ToastUtils.showLong(mActivity, "连接超时，请重试！");
			}
		});
		return request;
	}

	/**
	 * 更新购物车商品数量
	 */
	private void updateCartData() {
		setProgressDialogShow(true);
		executeApRequest(newCartBundleListReq());
	}

	/**
	 * 请求购物车数据
	 */
	private ApRequest newCartBundleListReq() {
		// Uses the same identity rule as the cart insert, so a guest's cart is read by device
		// token.
		HashMap<String, String> formData = new HashMap<String, String>();
		if (ISLINE) {
			formData.put("token", SignAnt.getInstance(mActivity).getToken());
		} else {
			formData.put("device_token", PrefAnt.getInstance(mActivity).getDeviceToken());
		}
		ApRequest request = new ApRequest();
		request.setMethod(ApRequest.HTTP_METHOD.POST);
		request.setUrl(MallApi.getHost() + "&app=all_cart");
		request.setFormData(formData);
		request.setCallback(new IApCallback() {

			@Override
			public void onResponse(ApRequest request, ApResponse response) {

				int code = response.getStatusCode();
				JSONObject jo = null;
				if (code != 200) {
					ToastUtils.showLong(mActivity, "网络错误");
					setProgressDialogShow(false);
					return;
				}

				String bodyStr = new String(response.getBody());

				try {
					jo = new JSONObject(bodyStr);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showLong(mActivity, "网络错误");
					setProgressDialogShow(false);
					return;
				}

				if (jo.opt("error") != null && jo.optInt("error") != 0) {
					ToastUtils.showLong(mActivity, jo.optString("msg"));
					setProgressDialogShow(false);
					return;
				}
				// The "data" string is parsed into the mall, tmh and tuan groups that
				// updateCartView counts.
				NewCartBundleModel cartBundleModel = new Gson().fromJson(jo.optString("data"),
						NewCartBundleModel.class);
				setProgressDialogShow(false);
				updateCartView(cartBundleModel);
			}

			@Override
			public void onTimeout(ApRequest request) {
				setProgressDialogShow(false);
			}
		});

		return request;
	}

	/**
	 * The badge shows the item count of every mall bundle plus every tmh bundle plus the number of
	 * tuan entries; for example, mall bundles of 2 and 1 items, one tmh bundle of 3 and 2 tuan
	 * entries show 8.
	 */
	private void updateCartView(NewCartBundleModel cartBundleModel) {
		int mall = 0, tmh = 0, tg = 0;
		for (NewCartBundleItemModel item : cartBundleModel.mall) {
			mall += item.list.size();
		}
		for (NewCartBundleItemModel item : cartBundleModel.tmh) {
			tmh += item.list.size();
		}
		tg = cartBundleModel.tuan.size();
		mCartCountTv.setText(String.valueOf(mall + tmh + tg));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Needed so that platforms which return through an activity result can deliver the share
		// outcome to shareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

	}
}
