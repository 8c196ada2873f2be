/*
 * Pairs a payment way key with its explanation texts in PaywayExplain, exposed through getters and
 * setters over package-private fields.
 */
package com.alritro.lvyoumall.model;

public class PayWayModel {

    /**
     * payment : ex
     * explain : {"zfb_explain":"","ex_explain":""}
     */

    String payment;
    PaywayExplain explain;

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public PaywayExplain getExplain() {
        return explain;
    }

    public void setExplain(PaywayExplain explain) {
        this.explain = explain;
    }

    @Override
    public String toString() {
        // PaywayExplain declares no toString, so the explain part prints Object's default class
        // name and hash.
        return "PayWayModel{" +
                "payment='" + payment + '\'' +
                ", explain=" + explain +
                '}';
    }
}
