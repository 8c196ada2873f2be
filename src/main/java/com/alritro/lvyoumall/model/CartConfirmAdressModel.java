/*
 * Holds one address choice on the order confirmation step, including default and save flags and a
 * local selection flag, and parcels its sixteen strings. The write and read sequences match slot
 * for slot. The selection flag is written only to hold its position: reading always resets it to
 * "0", so a parcelled copy never arrives selected.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CartConfirmAdressModel implements Parcelable {

    public String addr_id;
    public String user_id;
    public String consignee;
    public String region_id;
    public String region_name;
    public String address;
    public String zipcode;
    public String phone_tel;
    public String phone_mob;
    public String ext_region_id_0;
    public String ext_region_id_1;
    public String ext_region_id_2;
    public String ext_region_id_3;
    public String isSelecd; // 这是一个本地添加的字段, 用来标示这个地址是否被选中.
    public String is_default;
    public String is_save;


    /**
     * The only constructor, so instances come from CREATOR, same-package code or a subclass rather
     * than from a plain new.
     */
    protected CartConfirmAdressModel(Parcel in) {
        addr_id = in.readString();
        user_id = in.readString();
        consignee = in.readString();
        region_id = in.readString();
        region_name = in.readString();
        address = in.readString();
        zipcode = in.readString();
        phone_tel = in.readString();
        phone_mob = in.readString();
        ext_region_id_0 = in.readString();
        ext_region_id_1 = in.readString();
        ext_region_id_2 = in.readString();
        ext_region_id_3 = in.readString();
        // the parcelled selection state is skipped; it always starts unselected
        in.readString();
        isSelecd = "0";
        // Read before is_default to mirror the write order, which differs from the field
        // declaration order.
        is_save = in.readString();
        is_default = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addr_id);
        dest.writeString(user_id);
        dest.writeString(consignee);
        dest.writeString(region_id);
        dest.writeString(region_name);
        dest.writeString(address);
        dest.writeString(zipcode);
        dest.writeString(phone_tel);
        dest.writeString(phone_mob);
        dest.writeString(ext_region_id_0);
        dest.writeString(ext_region_id_1);
        dest.writeString(ext_region_id_2);
        dest.writeString(ext_region_id_3);
        // Kept in this slot even though the reader discards it; removing it would shift is_save
        // and is_default onto the wrong values.
        dest.writeString(isSelecd);
        dest.writeString(is_save);
        dest.writeString(is_default);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CartConfirmAdressModel> CREATOR = new Creator<CartConfirmAdressModel>() {
        @Override
        public CartConfirmAdressModel createFromParcel(Parcel in) {
            return new CartConfirmAdressModel(in);
        }

        @Override
        public CartConfirmAdressModel[] newArray(int size) {
            return new CartConfirmAdressModel[size];
        }
    };
}
