package com.alritro.lvyoumall.model;

/**
 * A group-buy goods on the home page (appindex data.tuan[]).
 */
public class TuanModel {

    /**
     * group_id : 1
     * group_title :
     * price : 0.00
     * reduce : 7.5 (discount, a float string)
     * default_image :
     */

    private String group_id;
    private String group_title;
    private String price;
    private String reduce;
    private String default_image;

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_title() {
        return group_title;
    }

    public String getPrice() {
        return price;
    }

    public String getReduce() {
        return reduce;
    }

    public String getDefault_image() {
        return default_image;
    }
}
