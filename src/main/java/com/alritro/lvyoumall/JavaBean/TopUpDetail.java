package com.alritro.lvyoumall.JavaBean;

/**
 * 余额明细: one balance log row.
 */
public class TopUpDetail {

    /**
     * status        "1" 收入, otherwise 支出
     * money         金额
     * create_time   时间
     * operate_name  操作
     */

    private String status;
    private String money;
    private String create_time;
    private String operate_name;

    public String getStatus() {
        return status;
    }

    public String getMoney() {
        return money;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getOperate_name() {
        return operate_name;
    }
}
