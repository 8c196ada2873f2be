/*
 * Holds one shipping address record as public string fields, together with the order and shipping
 * choice tied to it and a selection flag, and passes it between Android components through Parcel.
 * writeToParcel and the private Parcel constructor walk the same eighteen fields in the same
 * order. That order differs from the declaration order, so any field that is added or moved must
 * be changed at the same position in both. update copies every field from another instance in
 * place, so code holding this object sees the new values without swapping the reference.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressModel implements Parcelable {

    public String addr_id;
    public String user_id;
    public String consignee;
    public String region_id;
    public String region_name;
    public String address;
    public String zipcode;
    public String phone_tel;
    public String phone_mob;
    public String shipping_id;
    public String shipping_name;
    public String shipping_fee;
    public String ext_region_id_0;
    public String ext_region_id_1;
    public String ext_region_id_2;
    public String ext_region_id_3;
    /**
     * Defaults to the empty string rather than null when built with the no-argument constructor;
     * after unparcelling it holds whatever was written, which may be null.
     */
    public String isSelecd = "";
    public String order_id;
    public AddressModel() {
    }

    /**
     * Used only by CREATOR; each readString consumes the next string in the parcel, so one read
     * out of order shifts every later field onto the wrong value.
     */
    private AddressModel(Parcel in) {
        this.addr_id = in.readString();
        this.user_id = in.readString();
        this.consignee = in.readString();
        this.region_id = in.readString();
        this.region_name = in.readString();
        this.address = in.readString();
        this.zipcode = in.readString();
        this.phone_tel = in.readString();
        this.phone_mob = in.readString();
        this.ext_region_id_0 = in.readString();
        this.ext_region_id_1 = in.readString();
        this.ext_region_id_2 = in.readString();
        this.ext_region_id_3 = in.readString();
        this.order_id = in.readString();
        this.shipping_id = in.readString();
        this.shipping_name = in.readString();
        this.shipping_fee = in.readString();
        this.isSelecd = in.readString();
    }

    /**
     * Copies all eighteen fields as references, which is harmless because strings are immutable; a
     * null argument throws NullPointerException on the first field access.
     */
    public void update(AddressModel addressModel) {
        this.addr_id = addressModel.addr_id;
        this.user_id = addressModel.user_id;
        this.consignee = addressModel.consignee;
        this.region_id = addressModel.region_id;
        this.region_name = addressModel.region_name;
        this.address = addressModel.address;
        this.zipcode = addressModel.zipcode;
        this.phone_tel = addressModel.phone_tel;
        this.phone_mob = addressModel.phone_mob;
        this.ext_region_id_0 = addressModel.ext_region_id_0;
        this.ext_region_id_1 = addressModel.ext_region_id_1;
        this.ext_region_id_2 = addressModel.ext_region_id_2;
        this.ext_region_id_3 = addressModel.ext_region_id_3;
        this.order_id = addressModel.order_id;
        this.shipping_id = addressModel.shipping_id;
        this.shipping_name = addressModel.shipping_name;
        this.shipping_fee = addressModel.shipping_fee;
        this.isSelecd = addressModel.isSelecd;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(addr_id);
        out.writeString(user_id);
        out.writeString(consignee);
        out.writeString(region_id);
        out.writeString(region_name);
        out.writeString(address);
        out.writeString(zipcode);
        out.writeString(phone_tel);
        out.writeString(phone_mob);
        out.writeString(ext_region_id_0);
        out.writeString(ext_region_id_1);
        out.writeString(ext_region_id_2);
        out.writeString(ext_region_id_3);
        out.writeString(order_id);
        out.writeString(shipping_id);
        out.writeString(shipping_name);
        out.writeString(shipping_fee);
        out.writeString(isSelecd);
    }

    public static final Parcelable.Creator<AddressModel> CREATOR = new Parcelable.Creator<AddressModel>() {
        public AddressModel createFromParcel(Parcel in) {
            return new AddressModel(in);
        }

        public AddressModel[] newArray(int size) {
            return new AddressModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

}
