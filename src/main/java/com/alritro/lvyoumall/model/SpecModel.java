/*
 * Describes one spec of a goods item as twenty-seven strings: spec labels, colour, several prices,
 * stock, SKU codes and the owning store. stock defaults to "0" for instances made with the no-arg
 * constructor. The Parcel order follows declaration order except for store_id, which is declared
 * first but written and read last. The two sides agree only as long as both keep it at the end.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecModel implements Parcelable {

    /**
     * is_zunlv : 0
     * zunlv_price : 61.00
     * spec_id : 84331
     * goods_id : 89049
     * spec_1 : 红色 1.3x1.7m
     * spec_2 : 红色
     * color_rgb : #ff0000
     * market_price : 130.00
     * price : 130.00
     * stock : 0
     * sku : F24-0460
     * ext_sku : F24-0460
     * is_pic : 0
     * spec_2_id : 234
     * ext_spec_1_id : 1612
     * spec_1_id : 1612
     * ext_supply_price : 61.00
     * ext_base_price : 69.00
     * ext_attadm_id : 0
     * d_express : 1
     * i_price : 60.00
     * max_bought : 0
     * name : 新款满铺拍卖波斯地毯丝棉客厅地毯吊磁椅子地垫 1.3*1.7m
     * s_gid : 0
     * phone_pri_id : 0
     * phone_goods_price : 0.00
     */

    public String store_id;
    public String is_zunlv;
    public String zunlv_price;
    public String spec_id;
    public String goods_id;
    public String spec_1;
    public String spec_2;
    public String color_rgb;
    public String market_price;
    public String price;
    /**
     * The "0" default holds only until something assigns the field. The Parcel constructor
     * overwrites it with whatever was written, so a null stock is read back as null, not "0".
     */
    public String stock="0";
    public String sku;
    public String ext_sku;
    public String is_pic;
    public String spec_2_id;
    public String ext_spec_1_id;
    public String spec_1_id;
    public String ext_supply_price;
    public String ext_base_price;
    public String ext_attadm_id;
    public String d_express;
    public String i_price;
    public String max_bought;
    public String name;
    public String s_gid;
    public String phone_pri_id;
    public String phone_goods_price;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Twenty-seven strings in a fixed order. The private constructor reads them in the same order,
     * so a field added on one side must go at the same position on the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Begins with is_zunlv, not store_id, and the read side starts the same way.
        dest.writeString(this.is_zunlv);
        dest.writeString(this.zunlv_price);
        dest.writeString(this.spec_id);
        dest.writeString(this.goods_id);
        dest.writeString(this.spec_1);
        dest.writeString(this.spec_2);
        dest.writeString(this.color_rgb);
        dest.writeString(this.market_price);
        dest.writeString(this.price);
        dest.writeString(this.stock);
        dest.writeString(this.sku);
        dest.writeString(this.ext_sku);
        dest.writeString(this.is_pic);
        dest.writeString(this.spec_2_id);
        dest.writeString(this.ext_spec_1_id);
        dest.writeString(this.spec_1_id);
        dest.writeString(this.ext_supply_price);
        dest.writeString(this.ext_base_price);
        dest.writeString(this.ext_attadm_id);
        dest.writeString(this.d_express);
        dest.writeString(this.i_price);
        dest.writeString(this.max_bought);
        dest.writeString(this.name);
        dest.writeString(this.s_gid);
        dest.writeString(this.phone_pri_id);
        dest.writeString(this.phone_goods_price);
        // Goes last here and is read last in the constructor; moving it to match the declaration
        // order means changing both methods together.
        dest.writeString(this.store_id);
    }

    /**
     * Field initializers still run, so a new SpecModel starts with stock "0" and every other field
     * null.
     */
    public SpecModel() {
    }

    /**
     * Private, so rebuilding from a Parcel goes through CREATOR. Field initializers run first,
     * then each read overwrites them in the write order.
     */
    private SpecModel(Parcel in) {
        this.is_zunlv = in.readString();
        this.zunlv_price = in.readString();
        this.spec_id = in.readString();
        this.goods_id = in.readString();
        this.spec_1 = in.readString();
        this.spec_2 = in.readString();
        this.color_rgb = in.readString();
        this.market_price = in.readString();
        this.price = in.readString();
        this.stock = in.readString();
        this.sku = in.readString();
        this.ext_sku = in.readString();
        this.is_pic = in.readString();
        this.spec_2_id = in.readString();
        this.ext_spec_1_id = in.readString();
        this.spec_1_id = in.readString();
        this.ext_supply_price = in.readString();
        this.ext_base_price = in.readString();
        this.ext_attadm_id = in.readString();
        this.d_express = in.readString();
        this.i_price = in.readString();
        this.max_bought = in.readString();
        this.name = in.readString();
        this.s_gid = in.readString();
        this.phone_pri_id = in.readString();
        this.phone_goods_price = in.readString();
        this.store_id = in.readString();
    }

    /**
     * The platform uses this public static CREATOR to rebuild a SpecModel from a Parcel and to
     * allocate typed arrays through newArray.
     */
    public static final Parcelable.Creator<SpecModel> CREATOR = new Parcelable.Creator<SpecModel>() {
        public SpecModel createFromParcel(Parcel source) {
            return new SpecModel(source);
        }

        public SpecModel[] newArray(int size) {
            return new SpecModel[size];
        }
    };
}
