package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 底部导航类
 */

public class NavModel implements Parcelable {
    public String nav_logo;
    public String nav_name;
    public String nav_type;
    public String nav_params;
    /**
     * Boxed, so it can be null; writeToParcel stores it with writeValue.
     */
    public Integer yhq_num;

    public String getNav_name() {
        return nav_name;
    }

    public void setNav_name(String nav_name) {
        this.nav_name = nav_name;
    }

    public String getNav_logo() {
        return nav_logo;
    }

    public void setNav_logo(String nav_logo) {
        this.nav_logo = nav_logo;
    }

    public Integer getYhq_num() {
        return yhq_num;
    }

    public void setYhq_num(Integer yhq_num) {
        this.yhq_num = yhq_num;
    }

    public NavModel() {
    }

    /**
     * Used by Android to rebuild navigation items from a Parcel.
     */
    public static final Parcelable.Creator<NavModel> CREATOR =
            new Parcelable.Creator<NavModel>() {
                public NavModel createFromParcel(Parcel in) {
                    return new NavModel(in);
                }

                public NavModel[] newArray(int size) {
                    return new NavModel[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue keeps yhq_num boxed, so it may be null when parceling. The other four strings
     * may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nav_logo);
        dest.writeString(nav_name);
        dest.writeString(nav_type);
        dest.writeString(nav_params);
        dest.writeValue(yhq_num);
    }

    /**
     * Reads back in writeToParcel order. yhq_num is null after this if it was null when
     * written.
     */
    private NavModel(Parcel in) {
        nav_logo = in.readString();
        nav_name = in.readString();
        nav_type = in.readString();
        nav_params = in.readString();
        yhq_num = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
