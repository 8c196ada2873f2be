/*
 * Holds a shipment-tracking response made of status fields and a list of time-stamped entries.
 */
package com.alritro.lvyoumall.model;

import java.util.ArrayList;

public class ExpressModel {
	public String status;
	public String message;
	public String errCode;
	public String html;
	public String mailNo;
	public String expTextName;
	public String expSpellName;
	public String update;
	public String cache;
	public String ord;
	public String tel;

	public ArrayList<ExpressDataModel> data = new ArrayList<ExpressDataModel>();

	public ExpressModel() {
		super();
	}

	/**
	 * Copies every field from expressModel, which must be non-null. data is cleared and refilled
	 * rather than reassigned, so anything holding this object's list sees the new entries in the
	 * same list instance.
	 */
	public void update(ExpressModel expressModel) {
		status = expressModel.status;
		message = expressModel.message;
		errCode = expressModel.errCode;
		html = expressModel.html;
		mailNo = expressModel.mailNo;
		expTextName = expressModel.expTextName;
		expSpellName = expressModel.expSpellName;
		update = expressModel.update;
		cache = expressModel.cache;
		ord = expressModel.ord;
		tel = expressModel.tel;
		data.clear();
		data.addAll(expressModel.data);
	}

}
