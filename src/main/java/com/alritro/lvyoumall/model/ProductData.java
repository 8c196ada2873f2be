package com.alritro.lvyoumall.model;

/**
 * A goods in the home page's bottom list (appindex_bottom_goods data[]).
 */
public class ProductData {

    /**
     * goods_id : 1
     * img_title :
     * img_image_url : full image url
     * price : 0.00
     * reduce :
     */

    private String goods_id;
    private String img_title;
    private String img_image_url;
    private String price;
    private String reduce;

    public String getGoods_id() {
        return goods_id;
    }

    public String getImg_title() {
        return img_title;
    }

    public String getImg_image_url() {
        return img_image_url;
    }

    public String getPrice() {
        return price;
    }

    public String getReduce() {
        return reduce;
    }
}
