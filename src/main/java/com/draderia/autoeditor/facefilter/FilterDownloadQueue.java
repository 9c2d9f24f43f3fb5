/*
 * Downloads filter groups one at a time from a static first-in, first-out queue. enqueue only adds
 * tasks, and startNextDownload polls one and passes it to FilterManager with a wrapper callback.
 * Both wrapper methods forward to the caller's callback and then call startNextDownload again, so
 * one call drains the queue in order. When the queue is empty or the network is unavailable, every
 * remaining task is dropped and the chain stops.
 */
package com.draderia.autoeditor.facefilter;

import com.draderia.autoeditor.callback.FilterGroupCallback;
import com.draderia.autoeditor.callback.FilterManager;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2;
import com.draderia.library.common.util.AppContextHolder;
import com.draderia.library.common.util.Logger;

import com.draderia.library.common.network.NetworkUtils;

import java.util.LinkedList;
import java.util.Queue;

public class FilterDownloadQueue {
    /**
     * Pairs a group with the caller's callback; the callback may be null, and the wrapper checks
     * for that before forwarding.
     */
    private static class DownloadTask{
        FilterGroup2 group;
        FilterGroupCallback callback;

        public DownloadTask(FilterGroup2 group, FilterGroupCallback callback) {
            this.group = group;
            this.callback = callback;
        }
    }

    private static Queue<DownloadTask> pendingTasks = new LinkedList<>();

    public static void enqueue(FilterGroup2 group, final FilterGroupCallback downloadCallback){
        Logger.logInfo("FilterDownloader","addFilterDownloadTask :" + group.getM_id());
        DownloadTask task = new DownloadTask(group, downloadCallback);
        pendingTasks.add(task);
    }

    public static boolean startNextDownload(){
        // Without network the pending tasks are cleared rather than kept, so callers must enqueue
        // them again later; false tells the caller nothing was started.
        if (pendingTasks.isEmpty() || !NetworkUtils.isNetworkAvailable(AppContextHolder.getAppContext())){
            pendingTasks.clear();
            Logger.logInfo("FilterDownloader","startDownload finish...");
            return false;
        }
        DownloadTask filterDownloadTask = pendingTasks.poll();
        if (filterDownloadTask == null){
            return false;
        }
        FilterGroup2 group = filterDownloadTask.group;
        final FilterGroupCallback downloadCallback = filterDownloadTask.callback;
        Logger.logInfo("FilterDownloader","startDownload filterDownloadTask id :" + group.getM_id());
        // The first call returns true as soon as a download is handed off; later tasks start from
        // inside these callbacks, one after another.
        FilterManager.instance.downloadGroup(group, new FilterGroupCallback() {
            @Override
            public void onGroupSelected(FilterGroup2 group) {
                if (downloadCallback!=null){
                    downloadCallback.onGroupSelected(group);
                }
                Logger.logInfo("FilterDownloader","startDownload onError...");
                // Calls startNextDownload again here, so this outcome still moves the queue on to
                // the next task.
                startNextDownload();
            }

            @Override
            public void onGroupChanged(FilterGroup2 group) {
                if (downloadCallback!=null){
                    downloadCallback.onGroupChanged(group);
                }
                Logger.logInfo("FilterDownloader","startDownload onCompleted...");
                startNextDownload();
            }
        });
        return true;
    }
}
