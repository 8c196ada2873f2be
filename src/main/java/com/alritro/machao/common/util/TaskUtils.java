/*
 * Starts an AsyncTask on the shared THREAD_POOL_EXECUTOR on API 11 and later, so tasks can run in
 * parallel rather than one at a time, and falls back to plain execute on older releases.
 */
package com.alritro.machao.common.util;

import android.os.AsyncTask;
import android.os.Build;

/**
 * 执行任务的工具类,使用AsyncTask
 *
 */
public class TaskUtils {
    public static <Params, Progress, Result> void executeAsyncTask(
            AsyncTask<Params, Progress, Result> task,
            Params... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }
}
