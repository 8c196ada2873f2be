/*
 * Keeps one process-wide IPlane in a lazily created singleton. Call init first, then setPlane
 * stores the transport and getPlane hands it back to callers such as ApRequest.execute.
 */
package com.obtalio.airport;

import android.content.Context;

public class Airport {

    private Context mContext;
    private IPlane mNetworkStack;

    private static Airport mInstance;

    public static void init(Context context) {

        // A second init call keeps the first instance and ignores the new context.
        if (mInstance == null) {
            mInstance = new Airport(context);
        }
    }

    private static Airport getInstance() throws Exception {

        if (mInstance == null) {
            throw new Exception("Airline need init.");
        }

        return mInstance;
    }

    public static void setPlane(IPlane networkStack) {
        // Before init, the exception is only printed, so the plane is not stored.
        try {
            getInstance().setNetworkStack(networkStack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static IPlane getPlane() {

        // Before init this prints the exception and returns null.
        try {
            return getInstance().getNetworkStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Airport(Context context) {
        mContext = context;
    }

    private void setNetworkStack(IPlane networkStack) {
        mNetworkStack = networkStack;
    }

    private IPlane getNetworkStack() {
        return mNetworkStack;
    }
}
