/*
 * Groups cart goods for checkout with a freight ID, shipping fee, buyer message, postage options
 * keyed by string, the chosen option and credit info; Gson reads the JSON key "goods" into
 * goodsList.
 */
package com.alritro.lvyoumall.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分/团购物车数据模型
 */
public class GroupbuyCartBundleModel {

	public String freight_id; // 结算商品运费ID

	public String ship_fee;

	public String buyerMsg; // 买家留言

	@SerializedName("goods")
	public ArrayList<GoodsModel> goodsList = new ArrayList<GoodsModel>();

	public HashMap<String, PostFeeModel> post_list;

	public Map.Entry<String, PostFeeModel> selectedPostFee;

	public CreditModel credits_info;

	public class CreditModel {
		/**
		 * 增值服务金额
		 */
		public String available_amount;
		/**
		 * 增值服务积分
		 */
		public String available_credits;
	}
}
