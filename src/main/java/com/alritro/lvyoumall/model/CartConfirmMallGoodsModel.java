/*
 * Describes one goods line on the order confirmation step, with price, quantity, stock, a freight
 * choice and a loosely typed post list, and parcels it. Strings and ints are interleaved on the
 * wire, so writeToParcel and the Parcel constructor must keep the same type at each position. A
 * readInt where a string was written would misread everything after it.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CartConfirmMallGoodsModel implements Parcelable {

    public String id;
    public String goods_id;
    public String s_gid;
    public String goods_name;
    public String spec_id;
    public String specification;
    public String goods_image;
    public String quantity;
    public String price;
    public String weight;
    public String skustock;
    public int phone_pri_id;
    public int is_buynow;

    public String return_policy;

    public String freight_id;
    public String default_freight;
    public String postname;
    /**
     * Typed as Object, so it is parcelled with writeValue, which tags the runtime type; it must
     * hold a type that writeValue supports, or writing throws.
     */
    public Object postlist;

    protected CartConfirmMallGoodsModel(Parcel in) {
        id = in.readString();
        goods_id = in.readString();
        s_gid = in.readString();
        goods_name = in.readString();
        spec_id = in.readString();
        specification = in.readString();
        goods_image = in.readString();
        quantity = in.readString();
        price = in.readString();
        weight = in.readString();
        skustock = in.readString();
        phone_pri_id = in.readInt();
        // return_policy is read between phone_pri_id and is_buynow, unlike its declaration
        // position, to match writeToParcel.
        return_policy = in.readString();
        is_buynow = in.readInt();
        freight_id = in.readString();
        default_freight = in.readString();
        postname = in.readString();
        // Reads the tagged value written by writeValue; the given class loader is used to rebuild
        // any Parcelable or Serializable found in it.
        postlist = in.readValue(Object.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(goods_id);
        dest.writeString(s_gid);
        dest.writeString(goods_name);
        dest.writeString(spec_id);
        dest.writeString(specification);
        dest.writeString(goods_image);
        dest.writeString(quantity);
        dest.writeString(price);
        dest.writeString(weight);
        dest.writeString(skustock);
        dest.writeInt(phone_pri_id);
        dest.writeString(return_policy);
        dest.writeInt(is_buynow);
        dest.writeString(freight_id);
        dest.writeString(default_freight);
        dest.writeString(postname);
        dest.writeValue(postlist);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CartConfirmMallGoodsModel> CREATOR = new Creator<CartConfirmMallGoodsModel>() {
        @Override
        public CartConfirmMallGoodsModel createFromParcel(Parcel in) {
            return new CartConfirmMallGoodsModel(in);
        }

        @Override
        public CartConfirmMallGoodsModel[] newArray(int size) {
            return new CartConfirmMallGoodsModel[size];
        }
    };
}
