/*
 * Records one entry of an order's history as seven strings: ids, operator, two status values, a
 * remark and a time. All seven are parceled in declaration order and read back in the same order
 * by the private constructor, which only CREATOR calls.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderLogModel implements Parcelable {

    public String log_id;
    public String order_id;
    public String operator;
    public String order_status;
    public String changed_status;
    public String remark;
    public String log_time;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.log_id);
        dest.writeString(this.order_id);
        dest.writeString(this.operator);
        dest.writeString(this.order_status);
        dest.writeString(this.changed_status);
        dest.writeString(this.remark);
        dest.writeString(this.log_time);
    }

    public OrderLogModel() {
    }

    private OrderLogModel(Parcel in) {
        this.log_id = in.readString();
        this.order_id = in.readString();
        this.operator = in.readString();
        this.order_status = in.readString();
        this.changed_status = in.readString();
        this.remark = in.readString();
        this.log_time = in.readString();
    }

    /**
     * OrderModel writes its order_logs map with writeMap, so each OrderLogModel value is rebuilt
     * through this CREATOR when that map is read back.
     */
    public static final Creator<OrderLogModel> CREATOR = new Creator<OrderLogModel>() {
        public OrderLogModel createFromParcel(Parcel source) {
            return new OrderLogModel(source);
        }

        public OrderLogModel[] newArray(int size) {
            return new OrderLogModel[size];
        }
    };
}
