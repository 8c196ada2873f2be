/*
 * Groups one floor section's settings with its item list and its ad list. Both lists start empty,
 * not null, so iterating them never needs a null check.
 */
package com.alritro.lvyoumall.model;

import java.util.ArrayList;

public class FloorModel {
	public String floor_cate_id;
	public String cate_name;
	public String floor_keywords;
	public String floor_type;
	public String floor_ad_type;
	public String linkurl;
	public ArrayList<FloorListModel> list = new ArrayList<FloorListModel>();
	public ArrayList<FloorNewList> floor_ad = new ArrayList<FloorNewList>();

	public FloorModel() {

	}

}
