package com.alritro.lvyoumall.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared loading dialog. show may be called repeatedly (every progress tick); it opens the
 * dialog only once per context.
 */
public class LoadingUtil {

    private static ProgressDialog sDialog;
    private static Context sContext;

    public static void show(Context context) {
        if (sDialog != null && sContext == context && sDialog.isShowing()) {
            return;
        }
        hide();
        sContext = context;
        sDialog = new ProgressDialog(context);
        sDialog.setMessage("加载中...");
        sDialog.show();
    }

    public static void hide() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
            sContext = null;
        }
    }
}
