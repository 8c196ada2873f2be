package com.alritro.lvyoumall.model;

import java.util.List;

/**
 * One parcel of an order's express answer: its number, carrier and timeline.
 */
public class ExpressMessageModel {

    /**
     * invoice_no : 快递单号
     * invoice_inc : 快递公司
     * data : [{"time":"","context":""}] or null
     */

    private String invoice_no;
    private String invoice_inc;
    private List<DataBean> data;

    public String getInvoice_no() {
        return invoice_no;
    }

    public String getInvoice_inc() {
        return invoice_inc;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One step of the timeline.
     */
    public static class DataBean {
        private String time;
        private String context;

        public String getTime() {
            return time;
        }

        public String getContext() {
            return context;
        }
    }
}
