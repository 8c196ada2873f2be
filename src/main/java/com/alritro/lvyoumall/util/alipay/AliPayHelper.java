package com.alritro.lvyoumall.util.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * Alipay payments. The live flow pays with an order string that the server has already signed
 * (data.paystring), so the app holds no Alipay key.
 */
public class AliPayHelper {

    /**
     * Set from the debug switch in MoreActivity.
     */
    public static boolean IS_DEBUG = false;

    /**
     * Alipay's result code for "payment failed", used where the app cannot start a payment.
     */
    private static final int PAY_FAILED = 4000;

    private Activity mActivity;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private AliPayHelper(Activity activity) {
        mActivity = activity;
    }

    public static AliPayHelper getInstance(Activity activity) {
        return new AliPayHelper(activity);
    }

    /**
     * Runs PayTask on a background thread (the SDK blocks until the user is done) and hands
     * resultStatus, e.g. 9000 for success or 6001 for cancelled, to the callback on the main thread.
     */
    public void pay(final String payString, final AliPayCallback callback) {
        new Thread() {
            @Override
            public void run() {
                String result = new PayTask(mActivity).pay(payString, true);
                final int code = parseResultStatus(result);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPay(code);
                    }
                });
            }
        }.start();
    }

    /**
     * Client-side signing of an order would need the merchant's private key inside the app, which
     * it does not have. Only dead code calls this; it reports failure.
     */
    public void pay(String outTradeSn, String amount, final AliPayCallback callback) {
        failLater(callback);
    }

    /**
     * Same as pay(outTradeSn, amount, callback): unsupported, reports failure.
     */
    public void topUpPay(String outTradeSn, String amount, final AliPayCallback callback) {
        failLater(callback);
    }

    private void failLater(final AliPayCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPay(PAY_FAILED);
            }
        });
    }

    /**
     * Reads the code from "resultStatus={9000};memo={...};result={...}".
     */
    static int parseResultStatus(String result) {
        String key = "resultStatus={";
        int start = result.indexOf(key) + key.length();
        return Integer.parseInt(result.substring(start, result.indexOf('}', start)));
    }

    public interface AliPayCallback {
        void onPay(int code);
    }
}
