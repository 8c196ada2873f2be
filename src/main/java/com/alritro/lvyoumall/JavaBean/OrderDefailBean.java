/*
 * Plain holder of an order's money amounts, each kept as a String rather than a number, so no
 * arithmetic or rounding happens in this class.
 */
package com.alritro.lvyoumall.JavaBean;

public class OrderDefailBean{
    /**
     * shipping_fee : 0.00
     * goods_amount : 0.00
     * discount_amount : 0.00
     * final_amount : 0.000
     * account_amount : 0.00
     * credits_amount : 0.00
     * voucher_amount : 0.00
     * shipping_insurance : 0.00
     * phone_price_discount : 0.00
     * quan_amount : 0
     */

    public String shipping_fee;
    public String goods_amount;
    public String discount_amount;
    public String final_amount;
    public String account_amount;
    public String credits_amount;
    public String voucher_amount;
    public String shipping_insurance;
    public String phone_price_discount;
    /**
     * The sample above shows quan_amount as a bare 0, without decimals.
     */
    public String quan_amount;

}
