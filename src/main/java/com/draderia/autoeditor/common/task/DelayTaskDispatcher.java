/*
 * Process-wide singleton queue for deferred startup work. initDownloader queues a task that sets
 * up FileDownloader with an OkHttp connection factory and four network threads, then clears the
 * shared delayed flag. flush makes sure that task is queued when nothing else is, then runs the
 * whole queue on the calling thread.
 */
package com.draderia.autoeditor.common.task;

import com.liulishuo.filedownloader.FileDownloader;

import com.draderia.autoeditor.download.HttpClientBuilder;
import com.draderia.autoeditor.download.OkHttpConnection;
import com.draderia.library.common.util.Logger;

import org.dallator.library.application.BaseApplication;

public class DelayTaskDispatcher extends TaskDispatcher {
    /**
     * volatile makes the double-checked locking in getInstance work: a thread that reads a
     * non-null instance also sees it fully constructed.
     */
    private static volatile DelayTaskDispatcher instance;

    public static DelayTaskDispatcher getInstance() {
        if (instance == null) {
            synchronized (DelayTaskDispatcher.class) {
                if (instance == null) {
                    instance = new DelayTaskDispatcher();
                }
            }
        }
        return instance;
    }

    private DelayTaskDispatcher() {

    }

    public DelayTaskDispatcher initDownloader() {
        enqueue(new Task() {
            @Override
            public void run() {
                Logger.logDebug("DelayTaskDispatcher", "init downloader");
                // setupOnApplicationOnCreate takes the application object, and commit applies the
                // connection creator and thread limit set in this chain.
                FileDownloader.setupOnApplicationOnCreate(BaseApplication.getApplication())
                        .connectionCreator(new OkHttpConnection.OkHttpConnectionFactory(HttpClientBuilder.createClientBuilder()))
                        .maxNetworkThreadCount(4)
                        .commit();

                // delayed is a static shared by every TaskDispatcher subclass, so clearing it here
                // also clears it for IdleTaskDispatcher; it is cleared only after setup returns,
                // and stays set if setup throws.
                delayed = false;
                Logger.logDebug("DelayTaskDispatcher", "init downloader end");
            }
        });

        return this;
    }

    /**
     * The init task is added only when the queue is empty; if other tasks are pending, it runs
     * only if it was enqueued earlier. runAll empties the queue, so each later flush on an empty
     * queue adds and runs the init task again.
     */
    public void flush() {
        if (isQueueEmpty()) {
            initDownloader();
        }
        runAll();
    }

    public boolean isQueueEmpty() {
        return tasks.isEmpty();
    }
}
