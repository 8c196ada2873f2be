// Stand-in for the Alipay SDK (not served here). Alipay is not available, so pay answers at once as cancelled by
// the user (resultStatus 6001); only a test's call to answerNextPayAsPaid makes the next answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean sNextPayPaid;

    /** For tests only: the next pay call answers paid. */
    public static void answerNextPayAsPaid() {
        sNextPayPaid = true;
    }

    public PayTask(Activity activity) {
    }

    /** Returns the result string "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean showLoading) {
        boolean paid = sNextPayPaid;
        sNextPayPaid = false;
        return paid ? "resultStatus={9000};memo={};result={}" : "resultStatus={6001};memo={用户取消};result={}";
    }
}
