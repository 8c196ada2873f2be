/*
 * Describes one payment method as eleven string fields, including config, which stays a single
 * unparsed string. All eleven are parceled in declaration order and read back in that order by the
 * private constructor. OrderModel embeds an instance as payment_info through writeParcelable and
 * readParcelable, which reach this class through CREATOR.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentModel implements Parcelable {

    /**
     * payment_id : 1
     * payment_name : 支付宝
     * payment_code : alipay
     * config : {"payment_ww":"37.500000","is_reduce":"0","reduce_ww":"10.000000","reduce_price":"35.000000","discount":"3","discount_price":"5","reduce_amount":"0.05","payment_ww_amount":"0","logo":"useradmin/playment/alipay1.png","new_url":"pay/alipay.php"}
     * is_online : 1
     * enabled :
     * sort : 10
     * create_time : 0
     * update_time : 0
     * status : on
     * type : BA
     */

    public String payment_id;
    public String payment_name;
    public String payment_code;
    /**
     * Held as one string; any structure within it is left for the caller to parse.
     */
    public String config;
    public String is_online;
    public String enabled;
    public String sort;
    public String create_time;
    public String update_time;
    public String status;
    public String type;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be written here and read in the private constructor at the same position,
     * or every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.payment_id);
        dest.writeString(this.payment_name);
        dest.writeString(this.payment_code);
        dest.writeString(this.config);
        dest.writeString(this.is_online);
        dest.writeString(this.enabled);
        dest.writeString(this.sort);
        dest.writeString(this.create_time);
        dest.writeString(this.update_time);
        dest.writeString(this.status);
        dest.writeString(this.type);
    }

    public PaymentModel() {
    }

    private PaymentModel(Parcel in) {
        this.payment_id = in.readString();
        this.payment_name = in.readString();
        this.payment_code = in.readString();
        this.config = in.readString();
        this.is_online = in.readString();
        this.enabled = in.readString();
        this.sort = in.readString();
        this.create_time = in.readString();
        this.update_time = in.readString();
        this.status = in.readString();
        this.type = in.readString();
    }

    /**
     * readParcelable finds this static field by name, so it has to stay public, static and called
     * CREATOR.
     */
    public static final Parcelable.Creator<PaymentModel> CREATOR = new Parcelable.Creator<PaymentModel>() {
        public PaymentModel createFromParcel(Parcel source) {
            return new PaymentModel(source);
        }

        public PaymentModel[] newArray(int size) {
            return new PaymentModel[size];
        }
    };
}
