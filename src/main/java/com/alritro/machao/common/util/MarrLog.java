/*
 * Wraps android.util.Log so that every message goes out under one shared tag and messages below a
 * shared minimum priority are dropped. Both settings are static and apply to every caller as soon
 * as they are set. Each level has a plain variant, a format-with-arguments variant and a Throwable
 * variant; wtf and the f methods ignore the filter.
 */
package com.alritro.machao.common.util;

import android.util.Log;

public class MarrLog {

    /**
     * Compared against the Log priority constants, which rise from VERBOSE to ERROR; setting
     * Log.WARN, for example, silences v, d and i while w and e still log.
     */
    private static int sLevelFilter = Log.VERBOSE;

    private static String sTag = "MARR";

    public static void setLevelFilter(int level) {
        sLevelFilter = level;
    }

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void v(String msg) {
        if (sLevelFilter > Log.VERBOSE) {
            return;
        }
        Log.v(sTag, msg);
    }

    /**
     * A call with a String and a Throwable resolves to this overload rather than the varargs one,
     * because Java picks non-varargs matches first.
     */
    public static void v(String msg, Throwable tr) {
        if (sLevelFilter > Log.VERBOSE) {
            return;
        }
        Log.v(sTag, msg, tr);
    }

    public static void v(String format, Object... args) {
        if (sLevelFilter > Log.VERBOSE) {
            return;
        }
        // String.format runs only when arguments are given, so a message containing a bare '%' and
        // no arguments is logged unchanged.
        if (args.length > 0) {
            format = String.format(format, args);
        }
        Log.v(sTag, format);
    }

    public static void d(String msg) {
        if (sLevelFilter > Log.DEBUG) {
            return;
        }
        Log.d(sTag, msg);
    }

    public static void d(String format, Object... args) {
        if (sLevelFilter > Log.DEBUG) {
            return;
        }
        if (args.length > 0) {
            format = String.format(format, args);
        }
        Log.d(sTag, format);
    }

    public static void d(String msg, Throwable tr) {
        if (sLevelFilter > Log.DEBUG) {
            return;
        }
        Log.d(sTag, msg, tr);
    }

    public static void i(String msg) {
        if (sLevelFilter > Log.INFO) {
            return;
        }
        Log.i(sTag, msg);
    }

    public static void i(String format, Object... args) {
        if (sLevelFilter > Log.INFO) {
            return;
        }
        if (args.length > 0) {
            format = String.format(format, args);
        }
        Log.i(sTag, format);
    }

    public static void i(String msg, Throwable tr) {
        if (sLevelFilter > Log.INFO) {
            return;
        }
        Log.i(sTag, msg, tr);
    }

    public static void w(String msg) {
        if (sLevelFilter > Log.WARN) {
            return;
        }
        Log.w(sTag, msg);
    }

    public static void w(String format, Object... args) {
        if (sLevelFilter > Log.WARN) {
            return;
        }
        if (args.length > 0) {
            format = String.format(format, args);
        }
        Log.w(sTag, format);
    }

    public static void w(String msg, Throwable tr) {
        if (sLevelFilter > Log.WARN) {
            return;
        }
        Log.w(sTag, msg, tr);
    }

    public static void e(String msg) {
        if (sLevelFilter > Log.ERROR) {
            return;
        }
        Log.e(sTag, msg);
    }

    public static void e(String format, Object... args) {
        if (sLevelFilter > Log.ERROR) {
            return;
        }
        if (args.length > 0) {
            format = String.format(format, args);
        }
        Log.e(sTag, format);
    }

    public static void e(String msg, Throwable tr) {
        if (sLevelFilter > Log.ERROR) {
            return;
        }
        Log.e(sTag, msg, tr);
    }

    /**
     * No filter check, so these calls always reach Log.wtf whatever level is set.
     */
    public static void wtf(String msg) {
        Log.wtf(sTag, msg);
    }

    public static void f(String format, Object... args) {
        if (args.length > 0) {
            format = String.format(format, args);
        }
        Log.wtf(sTag, format);
    }

    public static void f(String msg, Throwable tr) {
        Log.wtf(sTag, msg, tr);
    }
}
