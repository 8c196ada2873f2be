/*
 * Groups the goods of one store in the cart with its totals and buyer message, and parcels them.
 * The goods list is written with writeList and read back into the same pre-created list.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CartBundleModel implements Parcelable{

    public String store_id;
    public String store_name;
    /**
     * Created eagerly so that readList in the Parcel constructor has a list to fill, and callers
     * never see null after construction.
     */
    public ArrayList<GoodsModel> goods = new ArrayList<>();
    public String total_fee;
    public String total_amount;
    /**
     * Not parcelled, so it is null after unparcelling even if it was set before.
     */
    public CreditModel  credits_info;
    public String buyerMsg;

    public CartBundleModel() {
    }

    private CartBundleModel(Parcel in) {
        this.store_id = in.readString();
        this.store_name = in.readString();
        in.readList(goods, CartBundleModel.class.getClassLoader());
        this.total_fee = in.readString();
        this.total_amount = in.readString();
        this.buyerMsg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(store_id);
        out.writeString(store_name);
        out.writeList(goods);
        out.writeString(total_fee);
        out.writeString(total_amount);
        out.writeString(buyerMsg);
    }

    public static final Parcelable.Creator<CartBundleModel> CREATOR = new Parcelable.Creator<CartBundleModel>() {
        public CartBundleModel createFromParcel(Parcel in) {
            return new CartBundleModel(in);
        }

        public CartBundleModel[] newArray(int size) {
            return new CartBundleModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing CartBundleModel to be created.
     */
    public class CreditModel {

        public String available_credits;
        public String available_amount;
    }
}
