/*
 * Holds one goods review with rating, text, reply and image data, and can be written with Java
 * serialization.
 */
package com.alritro.lvyoumall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsCommentModel implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized comments readable after compatible
	 * field changes.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public String item_id;
	public String status;
	public String user_id;
	public String user_ip;
	/**
	 * Starts at "5", which stays in place whenever nothing overwrites it.
	 */
	public String star_level = "5";
	public String title;
	public String content;
	/**
	 * Gson maps the JSON key public to publicMode, because public is a Java keyword and cannot
	 * name a field.
	 */
	@SerializedName("public")
	public String publicMode;
	public String admin_reply;
	public String add_time;
	public String item_type; // auction(拍卖),goods(商品)
	public String og_id;
	public String good_count;
	public String money_award;
	public String credit_ext;
	public String credit_award;
	public String total_credits;
	public String update_time;

	public String item_name;
	public String specification;

	public String user_name;
	public String show_name;
	public String reply_count; // 追评个数

	/**
	 * reply holds untyped elements, so readers must cast or inspect each one.
	 */
	public ArrayList<Object> reply = new ArrayList<Object>();
	public ArrayList<String> image = new ArrayList<String>();

	public GoodsCommentModel() {
		super();
	}

}
