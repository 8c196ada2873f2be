/*
 * Represents one group-buy cart row with item, price, stock, shipping and region data. It goes
 * through Java serialization rather than parcel code, so every non-transient field is included
 * automatically. updateModel copies another row's state into this instance, so a caller can keep
 * the same object reference while replacing its contents.
 */
package com.alritro.lvyoumall.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CartConfirmTuanItemsModel implements Serializable {
	public String rec_id;
	public String user_id;
	public String item_id;
	public String item_name;
	public String spec_id;
	public String specification;
	public String price;
	public String quantity;

	public String goods_image;
	public String start_time;
	public String end_time;
	public String weight;
	public String step_price;
	/**
	 * Starts as an empty list, but updateModel replaces this reference instead of copying
	 * elements.
	 */
	public ArrayList<String> special_region = new ArrayList<String>(); // 限制购买的地区

	public String stock;

	public String fee;// 每个rec单独计算的运费
	public String shipFee;// 团购购物车中 每个rec单独计算的运费
	public String good_total_money;

	public String buyerMsg = "";
	public String ext_region_id_1;// 顾客地区id
	public String isTbCheck = "";
	public String return_policy;// 无忧退货说明
	public ArrayList<CartConfirmTuanItemsModel> sameRecIdGoodsList; // 存放相同的rec_id但是不同的item内的商品
	
	
	/**
	 * 用另一条记录的字段覆盖当前记录（isTbCheck除外）
	 */
	public void updateModel(CartConfirmTuanItemsModel model){
		// model must be non-null. The copy is shallow: special_region and sameRecIdGoodsList are
		// assigned by reference, so afterwards both rows share the same lists and edits through
		// either show in both.
		this.rec_id = model.rec_id;
		this.user_id = model.user_id;
		this.item_id = model.item_id;
		this.item_name = model.item_name;
		this.spec_id = model.spec_id;
		this.specification = model.specification;
		this.price = model.price;
		this.quantity = model.quantity;
		this.goods_image = model.goods_image;
		this.start_time = model.start_time;
		this.end_time = model.end_time;
		this.weight = model.weight;
		this.step_price = model.step_price;
		this.special_region = model.special_region;
		this.stock = model.stock;
		this.fee = model.fee;
		this.good_total_money = model.good_total_money;
		this.buyerMsg = model.buyerMsg;
		this.sameRecIdGoodsList = model.sameRecIdGoodsList;
		this.ext_region_id_1 = model.ext_region_id_1;
		this.shipFee = model.shipFee;
		this.return_policy = model.return_policy;
	}
}
