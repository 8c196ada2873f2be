/*
 * Describes one floor ad entry with an id, image, title and link, parcelled as four strings. The
 * constructor must read the fields in the same order writeToParcel writes them. It is private, so
 * outside code gets parcelled instances through CREATOR.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FloorNewList implements Parcelable {

    public String id;
    public String act_m_img;
    public String title;
    public String linkurl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.act_m_img);
        dest.writeString(this.title);
        dest.writeString(this.linkurl);
    }

    private FloorNewList(Parcel in) {
        id = in.readString();
        act_m_img = in.readString();
        title = in.readString();
        linkurl = in.readString();
    }

    public static final Creator<FloorNewList> CREATOR = new Creator<FloorNewList>() {
        public FloorNewList createFromParcel(Parcel in) {
            return new FloorNewList(in);
        }

        public FloorNewList[] newArray(int size) {
            return new FloorNewList[size];
        }
    };

}
