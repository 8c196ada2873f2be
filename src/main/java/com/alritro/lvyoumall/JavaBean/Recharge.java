package com.alritro.lvyoumall.JavaBean;

/**
 * 充值记录: one top-up record.
 */
public class Recharge {

    /**
     * id            编号
     * order_sn      订单号
     * money         金额
     * payment_id    支付方式编号
     * payment_name  支付方式
     * status        1 申请充值, 2 申请提现, 3 成功, 4 作废
     * app_time      申请时间
     * finish_time   完成时间
     */

    private String id;
    private String order_sn;
    private String money;
    private String payment_id;
    private String payment_name;
    private int status;
    private String app_time;
    private String finish_time;

    public String getId() {
        return id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getMoney() {
        return money;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public String getPayment_name() {
        return payment_name;
    }

    public int getStatus() {
        return status;
    }

    public String getApp_time() {
        return app_time;
    }

    public String getFinish_time() {
        return finish_time;
    }
}
