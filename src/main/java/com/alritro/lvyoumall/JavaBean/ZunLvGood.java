package com.alritro.lvyoumall.JavaBean;

import java.io.Serializable;

/**
 * 尊旅商品列表Bean
 */

public class ZunLvGood implements Serializable{
    /**
     * goods_id : 12126
     * s_gid : 11498
     * goods_name : Levi's/李维斯新款男士格子衬衫长袖 559910037-14070501
     * price : 59.00
     * default_image :
     * market_price : 159.00
     * discount : 37
     * comments : 0
     * brand :  Levi's/李维斯
     * sales : 0
     * d_express : 0
     * identity_title : ▶一级分销商资格
     * identity_id : 2
     * percent : 0.00%
     */

    public String goods_id;
    public String s_gid;
    public String goods_name;
    public String price;
    public String default_image;
    public String market_price;
    /**
     * In the sample, discount 37 matches price over market_price: 59.00 / 159.00 ≈ 0.37.
     */
    public String discount;
    public String comments;
    public String brand;
    public String sales;
    public String d_express;
    public String identity_title;
    public String identity_id;
    /**
     * percent keeps its "%" sign, e.g. "0.00%", so strip it before parsing.
     */
    public String percent;

}
