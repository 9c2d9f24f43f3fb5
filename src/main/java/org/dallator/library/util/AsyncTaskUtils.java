/*
 * On API levels above GINGERBREAD_MR1, tasks are sent to THREAD_POOL_EXECUTOR so they can run in
 * parallel; older levels use plain execute.
 */
package org.dallator.library.util;

import android.os.AsyncTask;
import android.os.Build;

public class AsyncTaskUtils {


    /**
     * 采用AsyncTask的异步方式执行任务
     *
     * @param asyncTask task实体
     * @param params    参数列表
     */
    public static void executeAsync(AsyncTask asyncTask, Object... params) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            asyncTask.execute(params);
        }
    }
}
