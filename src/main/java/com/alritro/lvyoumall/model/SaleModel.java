/*
 * Describes a sale or special-topic entry as thirteen strings, with times and counts also kept as
 * strings. update overwrites every field from another instance, and writeToParcel and the private
 * constructor handle the same thirteen fields in declaration order. A field added to the class
 * therefore needs a line in all three places.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SaleModel implements Parcelable {

    /**
     * id : 4
     * name : 1688专场
     * discount_label : 全场满减活动,
     * logo_url : special/1/1462675250166x1.png,
     * image_url :
     * linkto : -1
     * sort_order : 0
     * if_show : 1
     * start_time : 1469116800
     * end_time : 1469203199
     * create_time : 1469177894
     * update_time : 1469438955
     * viewtimes : 70
     */

    public String id;
    public String name;
    public String discount_label;
    public String logo_url;
    public String image_url;
    public String linkto;
    public String sort_order;
    public String if_show;
    public String start_time;
    public String end_time;
    public String create_time;
    public String update_time;
    public String viewtimes;

    /**
     * Copies all thirteen fields one by one; strings are immutable, so nothing stays linked to the
     * source afterwards. The source must be non-null, since its fields are read at once.
     */
    public void update(SaleModel model) {
        this.id = model.id;
        this.name = model.name;
        this.discount_label = model.discount_label;
        this.logo_url = model.logo_url;
        this.image_url = model.image_url;
        this.linkto = model.linkto;
        this.sort_order = model.sort_order;
        this.if_show = model.if_show;
        this.start_time = model.start_time;
        this.end_time = model.end_time;
        this.create_time = model.create_time;
        this.update_time = model.update_time;
        this.viewtimes = model.viewtimes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null fields are allowed here; writeString stores a null marker and readString returns null
     * for it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.discount_label);
        dest.writeString(this.logo_url);
        dest.writeString(this.image_url);
        dest.writeString(this.linkto);
        dest.writeString(this.sort_order);
        dest.writeString(this.if_show);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeString(this.create_time);
        dest.writeString(this.update_time);
        dest.writeString(this.viewtimes);
    }

    /**
     * Leaves every field null until update or direct assignment fills it.
     */
    public SaleModel() {
    }

    private SaleModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.discount_label = in.readString();
        this.logo_url = in.readString();
        this.image_url = in.readString();
        this.linkto = in.readString();
        this.sort_order = in.readString();
        this.if_show = in.readString();
        this.start_time = in.readString();
        this.end_time = in.readString();
        this.create_time = in.readString();
        this.update_time = in.readString();
        this.viewtimes = in.readString();
    }

    /**
     * The platform uses this public static CREATOR to rebuild a SaleModel, for example inside a
     * list read with readList.
     */
    public static final Parcelable.Creator<SaleModel> CREATOR = new Parcelable.Creator<SaleModel>() {
        public SaleModel createFromParcel(Parcel source) {
            return new SaleModel(source);
        }

        public SaleModel[] newArray(int size) {
            return new SaleModel[size];
        }
    };
}
