/*
 * A bottom popup for choosing one variant of a goods item by color (spec_1) and size (spec_2), a
 * quantity, and for ordinary goods a store, then buying it, adding it to the cart or confirming.
 * Each change of selection rebuilds the color or size FlowLayout, enabling only buttons whose
 * combination has stock (and, when the goods lists stores, a store with a matching s_gid). Once
 * both are chosen, setStoreListForId fills the store list and updateData resolves selectGood and
 * shows its price, stock and picture. The purchase buttons either open OrderInsertConfirmActivity
 * or post a cart request, and dismiss reports the result to the GoodConfigLsitener. setGoodType
 * supplies goodType and from, which dismiss, updateData and the button handlers compare with
 * equals, so it has to run before those do.
 */
package com.alritro.lvyoumall.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApRequest.HTTP_METHOD;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.lvyoumall.app.PrefAnt;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.NewCartBundleModel;
import com.alritro.lvyoumall.model.SpecModel;
import com.alritro.lvyoumall.model.StoreModel;
import com.alritro.lvyoumall.ui.activity.CartActivity;
import com.alritro.lvyoumall.ui.activity.OrderInsertConfirmActivity;
import com.alritro.lvyoumall.ui.adapter.GoodListAdapter;
import com.alritro.lvyoumall.util.DialogUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TelephoneUtils;
import com.alritro.machao.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the fixed buttons and for item clicks on the store list; initevent
 * registers both.
 */
public class GoodSelectPoPWindow extends PopupWindow implements OnClickListener, OnItemClickListener {

	private View mView;
	private Context mContext;
	private TextView good_stock;
	private TextView good_frieight;
	private TextView goods_price;
	private TextView good_amount;
	private TextView good_amount_btn_decrease;
	private TextView good_amount_btn_increase;
	private TextView zhuan_xiang;
	private FlowLayout sku_color_ly;
	private FlowLayout sku_size_ly;
	private Button buy_now;
	private Button buy_now_1;
	private Button add_cart;
	private Button sure;
	private RelativeLayout cancle;
	private ImageView goodImg;
	private FrameLayout select_store;
	/** 是否在线登录 */
	public boolean ISLINE;
	/**
	 * Entry mode set by setGoodType (FROMSELECT, FROM_ADD_CART or FROM_BUY); it decides which
	 * buttons are visible and what bt_sure does.
	 */
	private String from;
	/**
	 * The constructor's from argument; when not empty it is sent as the "from" intent extra and as
	 * goods_from in the ordinary cart form.
	 */
	private String mFrom;


	/** 购买数量 */
	int amount = 1;
	/** 全部商品的数据 */
	ArrayList<SpecModel> specList = null;
	/** 全部规格数据，尺码，颜色 */
	ArrayList<SpecModel> colorList = null;
	/** 选择的规格数据，尺码，颜色 */
	SpecModel selectColor = null;
	/**
	 * Chosen size; compared with spec rows by spec_2 text when checking availability and by
	 * spec_2_id when resolving selectGood.
	 */
	SpecModel selectSize = null;
	/**
	 * The concrete spec row resolved from the chosen color, size and, for ordinary goods, the
	 * first listed store; every purchase and quantity handler returns early while it is null.
	 */
	SpecModel selectGood = null;
	
	/**
	 * The goods' store_inf list; when it is empty, availability is judged from stock alone and no
	 * store matching is done.
	 */
	private ArrayList<StoreModel> storeList;

	public GoodConfigLsitener goodConfigLsitener;

	/**
	 * One of PU_TONG, TUAN_GOU or ZHONG_CHOU, set by setGoodType; group-buy and crowdfunding goods
	 * skip store matching.
	 */
	private String goodType;

	private GoodsModel goods;

	/**
	 * Filled from the all_cart response after an add-to-cart and handed to the listener on
	 * dismiss; stays null until then.
	 */
	private NewCartBundleModel newCartBundleModel;

	/**
	 * Size entries, one per size button; only spec_2 of each is read.
	 */
	private final ArrayList<SpecModel> sizeList;

	private NoScrollListView select_store_list;

	private GoodListAdapter goodListAdapter;
	/**
	 * Stores carrying the chosen variant; the adapter displays this list, and index 0 is the store
	 * used by updateData, onItemClick and dismiss.
	 */
	ArrayList<StoreModel> storeListForId = new ArrayList<StoreModel>();

	/**
	 * Scratch lists reused by each color or size button; only whether they end up non-empty is
	 * used.
	 */
	ArrayList<StoreModel> tempStoreForColor = new ArrayList<StoreModel>();
	ArrayList<StoreModel> tempStoreForsize = new ArrayList<StoreModel>();

	/** 颜色按钮的点击 */
	OnClickListener colorBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Any tap invalidates the resolved spec and the stepper's limit flags, so updateData
			// below has to look the spec up again.
			hasToastDEC = false;
			hasToastINC = false;
			selectGood = null;

			TextView clickBtn = (TextView) v;
			SpecModel model = (SpecModel) clickBtn.getTag();
			// Tapping the color that is already selected deselects it: its button is found by its
			// SpecModel tag, both rows are rebuilt to show every available combination, the
			// display falls back to goods-level values and the store list is emptied.
			if (selectColor != null && model != null && selectColor.spec_1.equals(model.spec_1)) {
				((TextView) mView.findViewWithTag(selectColor)).setSelected(false);
				selectColor = null;
				initColorButton();
				initSizeButton();
				updateData();
				
				storeListForId.clear();
				goodListAdapter.notifyDataSetChanged();
				return;
			} else if ((selectColor != null && model != null && !selectColor.spec_1.equals(model.spec_1))) {
				((TextView) mView.findViewWithTag(selectColor)).setSelected(false);
			}

			if (model == null) {
				selectColor = null;
				
			} else {
				selectColor = model;
				clickBtn.setSelected(true);
			}

			// Only the size row is rebuilt, because size availability depends on the color;
			// rebuilding the color row would recreate its views and drop the selected state just
			// set on clickBtn.
			initSizeButton();
			// The store list must be filled before updateData, since its ordinary-goods branch
			// matches against storeListForId.get(0).
			if (selectColor != null && selectSize != null ) {
				setStoreListForId();
				updateData();
			}

			refreshBtnLeft();
			refreshBtnRight();
			goodListAdapter.notifyDataSetChanged();

		}
	};

	@Override
	public void dismiss() {
		super.dismiss();
		// Group-buy and crowdfunding goods report with a null store; ordinary goods report only
		// when at least one store matched, passing the first.
		if (goodType.equals("tuangou") || goodType.equals("zhongchou")) {
			if (selectGood != null) {
				goodConfigLsitener.onGoodConfig(selectGood, newCartBundleModel, String.valueOf(amount), null);
			}
		} else {
			if (selectGood != null && storeListForId.size() != 0) {
				 goodConfigLsitener.onGoodConfig(selectGood, newCartBundleModel, String.valueOf(amount),
				 storeListForId.get(0));
			}
		}
	}

	/** 尺码按钮的点击 */
	OnClickListener sizeBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			hasToastDEC = false;
			hasToastINC = false;
			selectGood = null;

			TextView clickBtn = (TextView) v;
			SpecModel model = (SpecModel) clickBtn.getTag();
			if (selectSize != null && model != null && selectSize.spec_2.equals(model.spec_2)) {
				((TextView) mView.findViewWithTag(selectSize)).setSelected(false);
				selectSize = null;
				initColorButton();
				initSizeButton();
				updateData();

				storeListForId.clear();
				goodListAdapter.notifyDataSetChanged();
				return;
			} else if ((selectSize != null && model != null && !selectSize.spec_2.equals(model.spec_2))) {
				((TextView) mView.findViewWithTag(selectSize)).setSelected(false);
			}

			// Unlike the color handler, a size tap also resets the quantity: 1 with a size chosen,
			// 0 when cleared.
			if (model == null) {
				selectSize = null;
				amount = 0;
			} else {
				selectSize = model;
				amount = 1;
				clickBtn.setSelected(true);
			}

			// Only the color row is rebuilt, mirroring the color handler, so this button keeps its
			// selected state.
			initColorButton();

			if (selectColor != null && selectSize != null) {
				setStoreListForId();
				updateData();
			}

			refreshBtnLeft();
			refreshBtnRight();
			// Written after updateData, which may already have set amount back to 1.
			good_amount.setText(String.valueOf(amount));
		}
	};
	private ProgressDialog mProgressDialog;
	/**
	 * Limit flags for the stepper; refreshBtnRight uses hasToastINC so that the first refresh at
	 * the stock limit greys the increase button but leaves it enabled, and the next one disables
	 * it. Rebuilding either spec row clears both.
	 */
	private boolean hasToastDEC = false;
	private boolean hasToastINC = false;
	/** 从选择 */
	public static final String FROMSELECT = "FROMSELECT";
	/** 从加入购物车 */
	public static final String FROM_ADD_CART = "FROM_ADD_CART";
	/** 从立即购买 */
	public static final String FROM_BUY = "FROM_BUY";
	/** 普通商品 */
	public static final String PU_TONG = "putong";
	/** 团购 */
	public static final String TUAN_GOU = "tuangou";
	/** 众筹 */
	public static final String ZHONG_CHOU = "zhongchou";

	/**
	 * Receives the outcome of the popup; quantity is amount as text and checkStore may be null.
	 */
	public interface GoodConfigLsitener {
		public void onGoodConfig(SpecModel selectGood, NewCartBundleModel data, String quantity, StoreModel checkStore);
	}

	/**
	 * Same as the four-argument constructor with no from value.
	 */
	public GoodSelectPoPWindow(Context context, GoodsModel goods, GoodConfigLsitener lsitener) {
		this(context, goods, lsitener, null);
	}

	/**
	 * Takes the spec, color, size and store lists from goods, inflates and binds the layout, then
	 * attaches the store adapter; the spec buttons themselves are only built when showAtLocation
	 * runs.
	 */
	public GoodSelectPoPWindow(Context context, GoodsModel goods, GoodConfigLsitener lsitener, String from) {
		super(context);
		mContext = context;
		this.goods = goods;
		this.specList = goods._specs;
		colorList = goods.color;
		 storeList = goods.store_inf;
		this.sizeList = goods.spec;
		goodConfigLsitener = lsitener;

		initview();
		initevent();

		// Created after initview because select_store_list comes from the inflated layout; the
		// adapter shares storeListForId, so later edits to that list only need
		// notifyDataSetChanged.
		goodListAdapter = new GoodListAdapter(mContext,storeListForId);
		select_store_list.setAdapter(goodListAdapter);

		/** 设置弹出窗体的View */
		this.setContentView(mView);
		/* 设置弹出窗体的宽和高 */
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		/** 设置弹出窗体可点击 */
		this.setFocusable(true);
		/** 设置弹出窗体动画效果 */
		this.setAnimationStyle(R.style.selec_pop_anim);
		/**
		 * 实例化一个ColorDrawable颜色为半透明
		 */
		ColorDrawable dw = new ColorDrawable(0xbb000000);
		/** 设置弹出窗体的背景 */
		this.setBackgroundDrawable(dw);
		// A finger lifted above the top of goods_select_pop (the translucent area) closes the
		// window; returning true consumes every touch on the root view.
		mView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mView.findViewById(R.id.goods_select_pop).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		mFrom = from;
	}

	/**
	 * Empty arguments keep the previously stored values, but the visibility checks below read the
	 * arguments themselves. The mode block runs after the type block, so for crowdfunding with
	 * FROMSELECT the type block hides add_cart and buy_now and the mode block shows them again.
	 */
	public void setGoodType(String goodType,String from) {
		if (!TextUtils.isEmpty(goodType)) {
			this.goodType = goodType;
		}
		if(!TextUtils.isEmpty(from)){
			this.from = from;
		}
		if(goodType.equals(TUAN_GOU)){
			select_store.setVisibility(View.GONE);
		}else if(goodType.equals(ZHONG_CHOU)){
			select_store.setVisibility(View.GONE);
			buy_now_1.setVisibility(View.VISIBLE);
			add_cart.setVisibility(View.GONE);
			buy_now.setVisibility(View.GONE);
		}
		
		if(from.equals(FROMSELECT)){
			sure.setVisibility(View.GONE);
			add_cart.setVisibility(View.VISIBLE);
			buy_now.setVisibility(View.VISIBLE);
		}else if(from.equals(FROM_ADD_CART) ||from.equals(FROM_BUY)){
			sure.setVisibility(View.VISIBLE);
			add_cart.setVisibility(View.GONE);
			buy_now.setVisibility(View.GONE);
		}
	}
	/**
	 * Inflates goods_sku_layout, looks up every view, and sets the first picture, price and stock
	 * from goods-level fields before any variant is chosen.
	 */
	private void initview() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.goods_sku_layout, null);
		goodImg = (ImageView) mView.findViewById(R.id.iv_goods_img);
		// image_url is preferred; default_image is used only when image_url is null.
		if(goods.image_url != null){
			ImageLoader.getInstance().displayImage(MallApi.getHostImage() + goods.image_url, goodImg, 
					GlobalData.sDisplayImageOptions);
		}else{
			ImageLoader.getInstance().displayImage(MallApi.getHostImage() + goods.default_image, goodImg, 
					GlobalData.sDisplayImageOptions);
		}
		
		cancle = (RelativeLayout) mView.findViewById(R.id.rl_cancle);
		zhuan_xiang = (TextView) mView.findViewById(R.id.tv_zhuan_xiang);
		goods_price = (TextView) mView.findViewById(R.id.tv_goods_price);
		// A range other than "0" replaces the single price and shows the zhuan_xiang label.
		if (goods.range.equals("0") || TextUtils.isEmpty(goods.range)) {
			zhuan_xiang.setVisibility(View.GONE);
			goods_price.setText("￥" + goods.price);
		} else {
			zhuan_xiang.setVisibility(View.VISIBLE);
			goods_price.setText("￥" + goods.range);
		}
		good_stock = (TextView) mView.findViewById(R.id.tv_stock);
		// total_stock is shown when present, otherwise stock.
		if(goods.total_stock == null){
			good_stock.setText("剩余库存:" + goods.stock);
		}else{
			good_stock.setText("剩余库存:" + goods.total_stock);
		}
		good_frieight = (TextView) mView.findViewById(R.id.tv_frieight);

		sku_size_ly = (FlowLayout) mView.findViewById(R.id.id_sku_size_ly);
		sku_color_ly = (FlowLayout) mView.findViewById(R.id.id_sku_color_ly);
		good_amount_btn_decrease = (TextView) mView.findViewById(R.id.id_good_amount_btn_decrease);
		good_amount = (TextView) mView.findViewById(R.id.id_good_amount);
		good_amount.setText(String.valueOf(amount));
		good_amount_btn_increase = (TextView) mView.findViewById(R.id.id_sku_amount_btn_increase);
		buy_now = (Button) mView.findViewById(R.id.bt_buy_now);
		buy_now_1 = (Button) mView.findViewById(R.id.bt_buy_now_1);
		add_cart = (Button) mView.findViewById(R.id.bt_add_cart);
		sure = (Button) mView.findViewById(R.id.bt_sure);
		select_store = (FrameLayout) mView.findViewById(R.id.rl_select_store);
		select_store_list = (NoScrollListView) mView.findViewById(R.id.ll_select_store);

	}

	/**
	 * Rebuilds both spec rows each time the window is shown, so availability and selected states
	 * match the current selection.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		initColorButton();
		initSizeButton();
		super.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * Recreates one button per colorList entry; a button gets colorBtnListener only when its color
	 * is available, so out-of-stock colors cannot be tapped.
	 */
	private void initColorButton() {
		hasToastDEC = false;
		hasToastINC = false;
		sku_color_ly.removeAllViews();
		int textHeight = TelephoneUtils.dp2px(mContext, 40);
		int textPadding = TelephoneUtils.dp2px(mContext, 15);
		int vSpace = TelephoneUtils.dp2px(mContext, 10);

		sku_color_ly.setDividerHeight(vSpace);
		sku_color_ly.setDividerWidth(vSpace);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, textHeight);
		for (int i = 0; i < colorList.size(); i++) {
			boolean hasStock = false;
			TextView text = new TextView(mContext);
			 // An empty color name is shown with a placeholder label but still matched by its
			 // empty text.
			 String colorText = colorList.get(i).spec_1;
			if (TextUtils.isEmpty(colorText)) {
				text.setText("默认");
			} else {
				text.setText(colorText);
			}
			
			// Without stores, a color is available if some spec row with this color and a size
			// (the selected one, or any size in sizeList when none is selected) has stock other
			// than "0". For example, with size M chosen, rows (red, M, "0") and (red, L, "5")
			// leave red unavailable.
			if(storeList.size() == 0){
				for (int j = 0; j < specList.size(); j++) {
						if(selectSize == null){
							for (int k= 0;k<sizeList.size();k++) {
								if(sizeList.get(k).spec_2.equals(specList.get(j).spec_2) && colorText.equals(specList.get(j).spec_1) && !specList.get(j).stock.equals("0")){
									hasStock = true;
								}
							}
						}else{
							if (selectSize.spec_2.equals(specList.get(j).spec_2) && colorText.equals(specList.get(j).spec_1) && !specList.get(j).stock.equals("0")) {
								hasStock = true;
							}
						}
				}
				if (hasStock) {
					text.setTextColor(mContext.getResources().getColorStateList(
							R.color.color_product_sku_btn_size));
					text.setBackgroundResource(R.drawable.product_sku_btn_size_bg);
					text.setOnClickListener(colorBtnListener);
				} else {
					text.setTextColor(mContext.getResources().getColor(
							R.color.product_sku_btn_size_oos));
					text.setBackgroundResource(R.drawable.product_sku_btn_size_oos_bg);
				}
			}else{
				// With stores, the matching in-stock row must also share an s_gid with a store;
				// matching stores are collected and only their count is checked.
				tempStoreForColor.clear();
				for (int j = 0; j < specList.size(); j++) {
					if(selectSize == null){
						for (int k= 0;k<sizeList.size();k++) {
							if(sizeList.get(k).spec_2.equals(specList.get(j).spec_2) && colorText.equals(specList.get(j).spec_1)){
								for(int m = 0;m < storeList.size();m++){
									if(specList.get(j).s_gid.equals(storeList.get(m).s_gid) && !specList.get(j).stock.equals("0")){
										tempStoreForColor.add(storeList.get(m));
									}
								}
							}
						}
					}else{
						if (selectSize.spec_2.equals(specList.get(j).spec_2) && colorText.equals(specList.get(j).spec_1)) {
							for(int k = 0;k<storeList.size();k++){
								if(specList.get(j).s_gid.equals(storeList.get(k).s_gid) && !specList.get(j).stock.equals("0")){
									tempStoreForColor.add(storeList.get(k));
								}
							}
						}
					}
				}
				if(tempStoreForColor.size() > 0){
					text.setTextColor(mContext.getResources().getColorStateList(
							R.color.color_product_sku_btn_size));
					text.setBackgroundResource(R.drawable.product_sku_btn_size_bg);
					text.setOnClickListener(colorBtnListener);
				}else{
					text.setTextColor(mContext.getResources().getColor(
							R.color.product_sku_btn_size_oos));
					text.setBackgroundResource(R.drawable.product_sku_btn_size_oos_bg);
				}
			}
			
			text.setGravity(Gravity.CENTER);
			text.setPadding(textPadding, 0, textPadding, 0);
			text.setLayoutParams(params);
			// The SpecModel is the tag so the click handlers and findViewWithTag can recover it
			// from the button.
			text.setTag(colorList.get(i));
			// Views are recreated on every rebuild, so the selected state is restored by comparing
			// spec_1.
			if (selectColor != null) {
				if (selectColor.spec_1.equals(colorText)) {
					text.setSelected(true);
				}
			}
		
			sku_color_ly.addView(text);
		}
	}

	/**
	 * Recreates the size row the same way as the color row, with sizes and colors swapped, plus
	 * one exception for a single unnamed size.
	 */
	private void initSizeButton() {
		hasToastINC = false;
		hasToastDEC = false;
		sku_size_ly.removeAllViews();
		int textHeight = TelephoneUtils.dp2px(mContext, 40);
		int textPadding = TelephoneUtils.dp2px(mContext, 15);
		int vSpace = TelephoneUtils.dp2px(mContext, 10);

		sku_size_ly.setDividerHeight(vSpace);
		sku_size_ly.setDividerWidth(vSpace);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, textHeight);

		for (int i = 0; i < sizeList.size(); i++) {
			boolean stock = false;
			TextView text = new TextView(mContext);
			String sizeText = sizeList.get(i).spec_2;
			if (TextUtils.isEmpty(sizeText)) {
				text.setText("默认");
			} else {
				text.setText(sizeText);
			}

			if(storeList.size() == 0){
				// Styling is applied inside this loop over specList, so the last pass decides it;
				// because stock only ever turns true, that equals a check after the loop, except
				// that an empty specList leaves the button with default styling and no listener.
				for (int j = 0; j < specList.size(); j++) {
					if(selectColor == null){
						for (int k= 0;k<colorList.size();k++) {
							if(colorList.get(k).spec_1.equals(specList.get(j).spec_1) && sizeText.equals(specList.get(j).spec_2) && !specList.get(j).stock.equals("0")){
								stock = true;
							}
						}
					}else{
						if (selectColor.spec_1.equals(specList.get(j).spec_1) && sizeText.equals(specList.get(j).spec_2) && !specList.get(j).stock.equals("0")) {
							stock = true;
						}
					}
					if (stock) {
						text.setTextColor(mContext.getResources().getColorStateList(
								R.color.color_product_sku_btn_size));
						text.setBackgroundResource(R.drawable.product_sku_btn_size_bg);
						text.setOnClickListener(sizeBtnListener);
					} else {
						// A lone size with an empty name stays tappable even without stock, so
						// goods that have no sizes can still be chosen.
						if(TextUtils.isEmpty(sizeText) && sizeList.size() == 1){
							text.setTextColor(mContext.getResources().getColorStateList(
									R.color.color_product_sku_btn_size));
							text.setBackgroundResource(R.drawable.product_sku_btn_size_bg);
							text.setOnClickListener(sizeBtnListener);
						}else{
							text.setTextColor(mContext.getResources().getColor(
									R.color.product_sku_btn_size_oos));
							text.setBackgroundResource(R.drawable.product_sku_btn_size_oos_bg);
						}
					}
			}
			}else{
				// As in the no-store branch, styling runs per spec row, and tempStoreForsize only
				// grows, so the final pass decides the button.
				tempStoreForsize.clear();
				for (int j = 0; j < specList.size(); j++) {
					if(selectColor == null){
						for (int k= 0;k<colorList.size();k++) {
							if(colorList.get(k).spec_1.equals(specList.get(j).spec_1) && sizeText.equals(specList.get(j).spec_2)){
								for(int m = 0;m < storeList.size();m++){
									if(specList.get(j).s_gid.equals(storeList.get(m).s_gid) && !specList.get(j).stock.equals("0")){
										tempStoreForsize.add(storeList.get(m));
									}
								}
							}
						}
					}else{
						if (selectColor.spec_1.equals(specList.get(j).spec_1) && sizeText.equals(specList.get(j).spec_2)) {
							for(int k = 0;k<storeList.size();k++){
								if(specList.get(j).s_gid.equals(storeList.get(k).s_gid) && !specList.get(j).stock.equals("0")){
									tempStoreForsize.add(storeList.get(k));
								}
							}
						}
					}
					if(tempStoreForsize.size() > 0){
						text.setTextColor(mContext.getResources().getColorStateList(
								R.color.color_product_sku_btn_size));
						text.setBackgroundResource(R.drawable.product_sku_btn_size_bg);
						text.setOnClickListener(sizeBtnListener);
					}else{
						if(TextUtils.isEmpty(sizeText) && sizeList.size() == 1){
							text.setTextColor(mContext.getResources().getColorStateList(
									R.color.color_product_sku_btn_size));
							text.setBackgroundResource(R.drawable.product_sku_btn_size_bg);
							text.setOnClickListener(sizeBtnListener);
						}else{
							text.setTextColor(mContext.getResources().getColor(
									R.color.product_sku_btn_size_oos));
							text.setBackgroundResource(R.drawable.product_sku_btn_size_oos_bg);
						}
					}
			}
			}
			text.setGravity(Gravity.CENTER);
			text.setPadding(textPadding, 0, textPadding, 0);
			text.setLayoutParams(params);
			text.setTag(sizeList.get(i));
			// Restores the selected state by spec_2; a single size whose selected name is empty is
			// also marked selected.
			if (selectSize != null) {
				if (selectSize.spec_2.equals(sizeText)) {
					text.setSelected(true);
				} else if (selectSize.spec_2.equals("") && sizeList.size() == 1) {
					text.setSelected(true);
				}

			}
			sku_size_ly.addView(text);
		}
	}

	/**
	 * Needs both selectColor and selectSize. Adds every store whose s_gid matches an in-stock spec
	 * row for that color and size, and writes the row's phone_goods_price, or its price when that
	 * is empty, into the store's phone_price. For example, a row with price "99" and
	 * phone_goods_price "" gives phone_price "99". The stores are the objects from
	 * goods.store_inf, so that field changes on the goods' own models.
	 */
	private void setStoreListForId() {
		storeListForId.clear();
		for(int i = 0;i < specList.size();i++){
			if (selectColor.spec_1.equals(specList.get(i).spec_1) && selectSize.spec_2.equals(specList.get(i).spec_2)) {
				for(int j = 0;j < storeList.size();j++){
					if(specList.get(i).s_gid.equals(storeList.get(j).s_gid) && !specList.get(i).stock.equals("0")){
						if(specList.get(i).phone_goods_price.equals("")){
							storeList.get(j).phone_price = specList.get(i).price;
						}else{
							storeList.get(j).phone_price = specList.get(i).phone_goods_price;
						}
						storeListForId.add(storeList.get(j));
					}
				}
			}
		}
		goodListAdapter.notifyDataSetChanged();
	}

	/**
	 * Resets the quantity to 1, then takes stock, picture and price from the first source
	 * available: selectGood if already resolved, else the spec row matching the chosen color and
	 * size ids, else the goods-level values.
	 */
	private void updateData() {
		amount = 1;
		good_amount.setText(String.valueOf(amount));
		if (selectGood != null) {
			good_stock.setText("剩余库存:" + selectGood.stock);
			String imgUrl =MallApi.getHostImage() + selectGood.is_pic;
			ImageLoader.getInstance().displayImage(imgUrl, goodImg, GlobalData.sDisplayImageOptions);
			// Price priority: zunlv_price when not empty and not "0" (labelled with its own tag),
			// else price when phone_goods_price is empty (label hidden), else phone_goods_price
			// with the mobile-price label.
			if (!TextUtils.isEmpty(selectGood.zunlv_price) && !selectGood.zunlv_price.equals("0")) {
				zhuan_xiang.setVisibility(View.VISIBLE);
				zhuan_xiang.setText("尊驴价");
				goods_price.setText("￥" + selectGood.zunlv_price);
			} else if (TextUtils.isEmpty(selectGood.phone_goods_price)) {
				goods_price.setText("￥" + selectGood.price);
				zhuan_xiang.setVisibility(View.GONE);
			} else {
				zhuan_xiang.setVisibility(View.VISIBLE);
				zhuan_xiang.setText("手机专享价");
				goods_price.setText("￥" + selectGood.phone_goods_price);
			}
		} else if (selectColor != null && selectSize != null) {
			// The loop does not stop at a match, so the last matching row becomes selectGood.
			for (SpecModel model : specList) {
				// Group-buy and crowdfunding rows are matched by spec ids alone.
				if (goodType.equals(TUAN_GOU) || goodType.equals(ZHONG_CHOU)) {
					if (selectColor.spec_1_id.equals(model.spec_1_id) && selectSize.spec_2_id.equals(model.spec_2_id)) {
						selectGood = model;
						good_stock.setText("剩余库存:" + model.stock);
						String imgUrl =MallApi.getHostImage() + model.is_pic;
						// When the row has no picture, the goods' default_image or image_url is
						// shown instead, chosen by comparing goodType with the two type constants.
						if(TextUtils.isEmpty(model.is_pic)) {
							if (goodType != TUAN_GOU && goodType != ZHONG_CHOU) {
								imgUrl = MallApi.getHostImage() + goods.default_image;
								ImageLoader.getInstance().displayImage(imgUrl, goodImg, GlobalData.sDisplayImageOptions);
							} else {
								imgUrl = MallApi.getHostImage() + goods.image_url;
								ImageLoader.getInstance().displayImage(imgUrl, goodImg, GlobalData.sDisplayImageOptions);
							}
						}else{
							ImageLoader.getInstance().displayImage(imgUrl, goodImg, GlobalData.sDisplayImageOptions);
						}
						if (!TextUtils.isEmpty(selectGood.zunlv_price) && !selectGood.zunlv_price.equals("0")) {
							zhuan_xiang.setVisibility(View.VISIBLE);
							zhuan_xiang.setText("尊驴价");
							goods_price.setText("￥" + model.zunlv_price);
						} else if (TextUtils.isEmpty(model.phone_goods_price)) {
							goods_price.setText("￥" + model.price);
							zhuan_xiang.setVisibility(View.GONE);
						} else {
							zhuan_xiang.setVisibility(View.VISIBLE);
							zhuan_xiang.setText("手机专享价");
							goods_price.setText("￥" + model.phone_goods_price);
						}
					}
				} else {
					// Ordinary goods also need the row's store_id to equal the first listed
					// store's, so storeListForId must be non-empty before this runs.
					if (selectColor.spec_1_id.equals(model.spec_1_id) && selectSize.spec_2_id.equals(model.spec_2_id)
							&& storeListForId.get(0).store_id.equals(model.store_id)) {
						selectGood = model;
						good_stock.setText("剩余库存:" + model.stock);
						String imgUrl =MallApi.getHostImage() + model.is_pic;
						if(TextUtils.isEmpty(model.is_pic)) {
							if (goodType != TUAN_GOU && goodType != ZHONG_CHOU) {
								imgUrl = MallApi.getHostImage() + goods.default_image;
								ImageLoader.getInstance().displayImage(imgUrl, goodImg, GlobalData.sDisplayImageOptions);
							} else {
								imgUrl = MallApi.getHostImage() + goods.image_url;
								ImageLoader.getInstance().displayImage(imgUrl, goodImg, GlobalData.sDisplayImageOptions);
							}
						}else{
							ImageLoader.getInstance().displayImage(imgUrl, goodImg, GlobalData.sDisplayImageOptions);
						}
						if (!TextUtils.isEmpty(selectGood.zunlv_price) && !selectGood.zunlv_price.equals("0")) {
							zhuan_xiang.setVisibility(View.VISIBLE);
							zhuan_xiang.setText("尊驴价");
							goods_price.setText("￥" + model.zunlv_price);
						} else if (TextUtils.isEmpty(model.phone_goods_price)) {
							goods_price.setText("￥" + model.price);
							zhuan_xiang.setVisibility(View.GONE);
						} else {
							zhuan_xiang.setVisibility(View.VISIBLE);
							zhuan_xiang.setText("手机专享价");
							goods_price.setText("￥" + model.phone_goods_price);
						}
					}
				}
			}
		} else {
			// Nothing complete is chosen: shows the same goods-level price and stock as initview.
			if (goods.range.equals("0") || TextUtils.isEmpty(goods.range)) {
				zhuan_xiang.setVisibility(View.GONE);
				goods_price.setText("￥" + goods.price);
			} else {
				zhuan_xiang.setVisibility(View.VISIBLE);
				goods_price.setText("￥" + goods.range);
			}
			String imgUrl = null;
			if(goodType != TUAN_GOU && goodType != ZHONG_CHOU){
				imgUrl = MallApi.getHostImage() + goods.default_image;
				ImageLoader.getInstance().displayImage(imgUrl, goodImg, GlobalData.sDisplayImageOptions);
			}else{
				imgUrl = MallApi.getHostImage() + goods.image_url;
				ImageLoader.getInstance().displayImage(imgUrl, goodImg, GlobalData.sDisplayImageOptions);
			}
			if(goods.total_stock == null){
				good_stock.setText("剩余库存:" + goods.stock);
			}else{
				good_stock.setText("剩余库存:" + goods.total_stock);
			}
		}
	}

	/**
	 * Binds the fixed buttons and the store list to this popup's onClick and onItemClick.
	 */
	private void initevent() {
		good_amount_btn_decrease.setOnClickListener(this);
		good_amount_btn_increase.setOnClickListener(this);
		buy_now.setOnClickListener(this);
		buy_now_1.setOnClickListener(this);
		add_cart.setOnClickListener(this);
		cancle.setOnClickListener(this);
		sure.setOnClickListener(this);
		select_store_list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Ignored until a spec is resolved; a resolved row missing spec_1 or spec_2 gets a toast,
		// otherwise spec_id and quantity are written into goods and the cart request is posted
		// without opening the cart.
		case R.id.bt_add_cart:
			if(selectGood == null){
				return;
			}
			
			if(selectGood.spec_1 == null || selectGood.spec_2 == null){
				ToastUtils.showShort(mContext,"请选择颜色尺码");
			}else{
				goods.spec_id = selectGood.spec_id;
				goods.quantity = String.valueOf(amount);
				addToCart(goods);
			}		
			break;
		// Buy now writes the same fields into goods, opens order confirmation (or the login
		// dialog) and closes the popup.
		case R.id.bt_buy_now:

			if(selectGood == null){
				return;
			}
			if(selectGood.spec_1 == null || selectGood.spec_2 == null){
				ToastUtils.showShort(mContext,"请选择颜色尺码");
			}else{
				goods.spec_id = selectGood.spec_id;
				goods.quantity = String.valueOf(amount);
				currentBuy();
				dismiss();
			}
			break;
		// The crowdfunding buy button also copies goods_id from the resolved row before
		// confirming.
		case R.id.bt_buy_now_1:
			if(selectGood == null){
				return;
			}
			if(selectGood.spec_1 == null || selectGood.spec_2 == null){
				ToastUtils.showShort(mContext,"请选择颜色尺码");
			}else{
				goods.goods_id = selectGood.goods_id;
				goods.spec_id = selectGood.spec_id;
				goods.quantity = String.valueOf(amount);
				currentBuy();
				dismiss();
			}
			break;
		// bt_sure skips the spec_1/spec_2 check; FROM_BUY goes to order confirmation,
		// FROM_ADD_CART posts a cart request that opens the cart on success, and the popup closes
		// in both cases while the request's callback still runs.
		case R.id.bt_sure:
			if(selectGood == null){
				return;
			}
			goods.spec_id = selectGood.spec_id;
			goods.quantity = String.valueOf(amount);
			if(from.equals(FROM_BUY)){
				currentBuy();
			}else if(from.equals(FROM_ADD_CART)){
				checkout(goods);
			}
			dismiss();
			break;
		// The quantity never goes below 1 here; stepping down always leaves room to step up, so
		// the increase button is re-enabled.
		case R.id.id_good_amount_btn_decrease:
			if(selectGood == null){
				return;
			}
			if (amount > 1) {
				amount--;
				good_amount.setText(String.valueOf(amount));
			}else if(amount == 1){
				hasToastDEC = true;
			}
			good_amount_btn_increase.setTextColor(mContext.getResources().getColor(R.color.orenge_1));
			good_amount_btn_increase.setEnabled(true);
			refreshBtnLeft();
			break;
		case R.id.id_sku_amount_btn_increase:
			if(selectGood == null){
				return;
			}
			// The upper bound is selectGood.stock parsed as an integer; a non-numeric stock makes
			// parseInt throw.
			if (amount < Integer.parseInt(selectGood.stock)) {
				amount++;
				good_amount.setText(String.valueOf(amount));				
			}
			good_amount_btn_decrease.setTextColor(mContext.getResources().getColor(R.color.orenge_1));
			good_amount_btn_decrease.setEnabled(true);
			refreshBtnRight();
			break;
		case R.id.rl_cancle:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Logged-in users go to OrderInsertConfirmActivity with a "get_bundle" bundle: group_id with
	 * type "2" for group-buy and crowdfunding, goods_id with type "1" otherwise. Other users get
	 * the login dialog.
	 */
	private void currentBuy() {
		if (SignAnt.getInstance(mContext).isLogin()) {
			if (goodType.equals(TUAN_GOU) || goodType.equals(ZHONG_CHOU)) {
				Intent intent = new Intent(mContext, OrderInsertConfirmActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("group_id", goods.group_id);
				bundle.putString("spec_id", goods.spec_id);
				bundle.putString("type", "2");
				bundle.putString("quantity", goods.quantity);
				intent.putExtra("get_bundle", bundle);
				if (!TextUtils.isEmpty(mFrom)) {
					intent.putExtra("from", mFrom);
				}
				mContext.startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, OrderInsertConfirmActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("goods_id", goods.goods_id);
				bundle.putString("spec_id", goods.spec_id);
				bundle.putString("type", "1");
				bundle.putString("quantity", goods.quantity);
				intent.putExtra("get_bundle", bundle);
				if (!TextUtils.isEmpty(mFrom)) {
					intent.putExtra("from", mFrom);
				}
				mContext.startActivity(intent);
			}

		} else {
			DialogUtils.login(mContext);
		}
	}

	/**
	 * The store list works as a collapsible picker: when it shows one row a tap expands it,
	 * otherwise the tapped store moves to index 0 and the list collapses to it. For example,
	 * stores [A, B, C] with position 2 tapped become [C, A, B] showing one row. Rows exist only
	 * after both specs are chosen, which the lookup below uses.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (goodListAdapter.getCount() == 1) {
			goodListAdapter.setItemCount(storeListForId.size());
			goodListAdapter.notifyDataSetChanged();

		} else {
			StoreModel model = storeListForId.get(position);
			storeListForId.remove(position);
			storeListForId.add(0, model);
			goodListAdapter.setItemCount(1);
			goodListAdapter.notifyDataSetChanged();
		} 
		// Re-resolves the spec against the new first store, so updateData then takes its first
		// branch.
		for (SpecModel model : specList) {
			if (selectColor.spec_1_id.equals(model.spec_1_id) && selectSize.spec_2_id.equals(model.spec_2_id)
					&& storeListForId.get(0).store_id.equals(model.store_id)) {
				selectGood = model;			
			}
		}	
		updateData();
	}

	/**
	 * With a spec resolved: amount 1 greys and disables decrease, amount 0 greys it but leaves it
	 * enabled and sets hasToastDEC, more than 1 makes it orange and enabled. With no spec both
	 * buttons stay enabled, since their taps return early in onClick.
	 */
	private void refreshBtnLeft() {
		if(selectGood != null){
			if (amount <= 1) {
				if (amount == 1) {
					good_amount_btn_decrease.setTextColor(mContext.getResources().getColor(R.color.gray_ad));
					good_amount_btn_decrease.setEnabled(false);
					return;
				} else {
					good_amount_btn_decrease.setTextColor(mContext.getResources().getColor(R.color.gray_ad));
					good_amount_btn_decrease.setEnabled(true);
					hasToastDEC = true;
				}
			} else {
				hasToastDEC = false;
				good_amount_btn_decrease.setTextColor(mContext.getResources().getColor(R.color.orenge_1));
				good_amount_btn_decrease.setEnabled(true);
			}
		}else{
			good_amount_btn_decrease.setTextColor(mContext.getResources().getColor(R.color.gray_ad));
			good_amount_btn_increase.setEnabled(true);
			good_amount_btn_decrease.setEnabled(true);
		}
	}

	/**
	 * With a spec resolved and amount at or above stock, the first call greys the increase button
	 * and sets hasToastINC, a later call disables it; below stock it is orange and enabled. With
	 * no spec it matches the left button's reset.
	 */
	private void refreshBtnRight() {
		if(selectGood != null){
			if (amount >= Integer.parseInt(selectGood.stock)) {
				if (hasToastINC) {
					good_amount_btn_increase.setTextColor(mContext.getResources().getColor(R.color.gray_ad));
					good_amount_btn_increase.setEnabled(false);
					return;
				} else {
					good_amount_btn_increase.setTextColor(mContext.getResources().getColor(R.color.gray_ad));
					good_amount_btn_increase.setEnabled(true);					
					hasToastINC = true;
				}
			} else {
				hasToastINC = false;
				good_amount_btn_increase.setTextColor(mContext.getResources().getColor(R.color.orenge_1));
				good_amount_btn_increase.setEnabled(true);
			}
		}else{
			good_amount_btn_decrease.setTextColor(mContext.getResources().getColor(R.color.gray_ad));
			good_amount_btn_increase.setTextColor(mContext.getResources().getColor(R.color.orenge_1));
			good_amount_btn_increase.setEnabled(true);
			good_amount_btn_decrease.setEnabled(true);
		}
	}
	
	/** 马上结账 */
	private void checkout(GoodsModel goods) {

		// Records login state in ISLINE, which the request builders read to choose token or
		// device_token, then posts with isOpenCart true so a success opens the cart.
		if (SignAnt.getInstance(mContext).isLogin()) {
			ISLINE = true;
		} else {
			ISLINE = false;
		}

		cartInsert(goods, true);
	}

	private void addToCart(GoodsModel goods) {

		// Same as checkout but posts with isOpenCart false, so a success shows a toast and reloads
		// the cart bundle.
		if (SignAnt.getInstance(mContext).isLogin()) {
			ISLINE = true;
		} else {
			ISLINE = false;
		}

		cartInsert(goods, false);
	}

	/** 加入购物车 */
	private void cartInsert(final GoodsModel goods, final boolean isOpenCart) {
		// Crowdfunding goods are never posted to a cart.
		if (goodType.equals(ZHONG_CHOU)) {
			return;
		}
		// Group-buy goods use the gcart endpoint and all other types the cart endpoint; an empty
		// spec_id shows a toast instead of posting.
		if (goodType.equals(TUAN_GOU)) {
			if (TextUtils.isEmpty(goods.spec_id)) {
				Toast.makeText(mContext, "请先选择尺寸型号", Toast.LENGTH_LONG).show();
			} else {
				setProgressDialogShow(true);
				executeApRequest(newGroupCartInsertReq(goods, isOpenCart));
			}
		} else {
			if (TextUtils.isEmpty(goods.spec_id)) {
				Toast.makeText(mContext, "请先选择店铺和尺寸型号", Toast.LENGTH_LONG).show();
			} else {
				setProgressDialogShow(true);
				executeApRequest(newCartInsertReq(goods, isOpenCart));
			}

		}

	}

	/** 团购购物车请求 */
	private ApRequest newGroupCartInsertReq(final GoodsModel goods, final boolean isOpenCart) {

		// Logged-in users are identified by token, others by the stored device token.
		HashMap<String, String> formData = new HashMap<String, String>();
		if (ISLINE) {
			formData.put("token", SignAnt.getInstance(mContext).getToken());
		} else {
			formData.put("device_token", PrefAnt.getInstance(mContext).getDeviceToken());
		}
		formData.put("spec_id", goods.spec_id);
		formData.put("quantity", goods.quantity);

		ApRequest req = new ApRequest();
		req.setMethod(HTTP_METHOD.POST);
		req.setUrl(MallApi.getHost() + "&app=gcart&act=add");
		req.setFormData(formData);
		req.setCallback(new IApCallback() {

			@Override
			public void onResponse(ApRequest request, ApResponse response) {
				// Success needs status 200, a body that parses as JSON, and an error field that is
				// missing or 0; for example {"error":3,"msg":"..."} shows msg, while {"error":0}
				// counts as success.
				if (response.getStatusCode() == 200) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(new String(response.getBody()));
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showLong(mContext, "网络错误");
						setProgressDialogShow(false);
						return;
					}

					if (jsonObject.opt("error") != null && jsonObject.optInt("error") != 0) {
						ToastUtils.showLong(mContext, jsonObject.optString("msg"));
						setProgressDialogShow(false);
					} else {
						setProgressDialogShow(false);
						// Opening the cart dismisses the popup; otherwise the cart bundle is
						// reloaded, and that request's success is what closes the popup and hands
						// the new bundle to the listener.
						if (isOpenCart) {
							openCart();
						} else {
							setProgressDialogShow(false);
							ToastUtils.showLong(mContext, "添加购物车成功");
							updateCartData();
						}
					}
				} else {
					ToastUtils.showLong(mContext, "网络错误");
					setProgressDialogShow(false);
				}
			}

			@Override
			public void onTimeout(ApRequest request) {
				setProgressDialogShow(false);
			}
		});

		return req;
	}

	/** 新的购物车请求 */
	private ApRequest newCartInsertReq(final GoodsModel goods, final boolean isOpenCart) {

		HashMap<String, String> formData = new HashMap<String, String>();
		if (ISLINE) {
			formData.put("token", SignAnt.getInstance(mContext).getToken());
		} else {
			formData.put("device_token", PrefAnt.getInstance(mContext).getDeviceToken());
		}
		// Sends one item as spec_id and quantity joined by "_", e.g. spec 123 with quantity 2
		// becomes "123_2".
		formData.put("cartdata", goods.spec_id + "_" + goods.quantity);
		if (!TextUtils.isEmpty(mFrom)) {
			formData.put("goods_from", mFrom);
		}
		ApRequest req = new ApRequest();
		req.setMethod(HTTP_METHOD.POST);
		req.setUrl(MallApi.getHost() + "&app=cart&act=add");
		req.setFormData(formData);
		req.setCallback(new IApCallback() {

			@Override
			public void onResponse(ApRequest request, ApResponse response) {
				if (response.getStatusCode() == 200) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(new String(response.getBody()));
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showLong(mContext, "网络错误");
						setProgressDialogShow(false);
						return;
					}

					if (jsonObject.opt("error") != null && jsonObject.optInt("error") != 0) {
						ToastUtils.showLong(mContext, jsonObject.optString("msg"));
						setProgressDialogShow(false);
					} else {
						setProgressDialogShow(false);
						if (isOpenCart) {
							openCart();
						} else {
							setProgressDialogShow(false);
							ToastUtils.showLong(mContext, "添加购物车成功");
							updateCartData();
						}
					}
				} else {
					ToastUtils.showLong(mContext, "网络错误");
					setProgressDialogShow(false);
				}
			}

			@Override
			public void onTimeout(ApRequest request) {
				setProgressDialogShow(false);
			}
		});

		return req;
	}

	/**
	 * Reuses a single ProgressDialog, creating it on first show; hiding before any show does
	 * nothing, and any exception from dismissing is ignored.
	 */
	protected void setProgressDialogShow(final boolean isShow) {
		if (isShow) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(mContext);
			}
			mProgressDialog.setCancelable(true);
			mProgressDialog.setMessage("载入中，请稍候...");
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.show();
		} else {
			if (mProgressDialog == null) {
				return;
			}
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/** 执行http请求 */
	protected void executeApRequest(ApRequest req) {
		// Tags the request with the context before running it; a null request is skipped.
		if (req != null) {
			req.tag = mContext;
			Log.d("executeApRequest :", "req url:" + req.getUrl());
			req.execute();
		}
	}

	/**
	 * Dismissing here also triggers the listener callback in dismiss.
	 */
	private void openCart() {
		Intent intent = new Intent();
		intent.setClass(mContext, CartActivity.class);
		mContext.startActivity(intent);
		dismiss();
	}

	/**
	 * newCartBundleListReq chooses credentials from ISLINE, as the insert requests do.
	 */
	private void updateCartData() {
		setProgressDialogShow(true);
		executeApRequest(newCartBundleListReq(SignAnt.getInstance(mContext).getToken()));
	}

	private ApRequest newCartBundleListReq(String token) {

		HashMap<String, String> formData = new HashMap<String, String>();
		if (ISLINE) {
			formData.put("token", SignAnt.getInstance(mContext).getToken());
		} else {
			formData.put("device_token", PrefAnt.getInstance(mContext).getDeviceToken());
		}

		ApRequest req = new ApRequest();
		req.setMethod(HTTP_METHOD.POST);
		req.setUrl(MallApi.getHost() + "&app=all_cart");
		req.setFormData(formData);
		req.setCallback(new IApCallback() {
			@Override
			public void onResponse(ApRequest request, ApResponse response) {
				if (response.getStatusCode() == 200) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(new String(response.getBody()));
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showLong(mContext, "网络错误");
						setProgressDialogShow(false);
						return;
					}

					if (jsonObject.opt("error") != null && jsonObject.optInt("error") != 0) {
						ToastUtils.showLong(mContext, jsonObject.optString("msg"));
						setProgressDialogShow(false);
					} else {
						// Parses data into newCartBundleModel before dismissing, so the listener
						// receives the fresh bundle in the same dismiss.
						newCartBundleModel = new Gson().fromJson(jsonObject.optString("data"), NewCartBundleModel.class);
						setProgressDialogShow(false);
						dismiss();
					}
				} else {
					ToastUtils.showLong(mContext, "网络错误");
					setProgressDialogShow(false);
				}
			}

			@Override
			public void onTimeout(ApRequest request) {
				setProgressDialogShow(false);
			}

		});
		return req;
	}

}
