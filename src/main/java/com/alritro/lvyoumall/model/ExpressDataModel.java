/*
 * Holds one tracking entry as a time string and a context string.
 */
package com.alritro.lvyoumall.model;

public class ExpressDataModel {
	public String time;
	public String context;

	public ExpressDataModel() {
		super();
	}

}
