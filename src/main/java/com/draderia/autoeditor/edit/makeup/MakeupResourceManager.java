/*
 * Downloads a makeup's asset zip with FileDownloader, unzips it on a background thread and
 * prepares it through MakeUpManager. Progress, success and failure are recorded on the bean itself
 * and reported to a listener. The bean's downloading, downloaded and progress fields are the
 * shared state the list reads, and a progress of -1 marks failure. Completion also posts an
 * IntHolder with the makeup id on EventBus before the main-thread listener call.
 */
package com.draderia.autoeditor.edit.makeup;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import com.draderia.autoeditor.common.task.DelayTaskDispatcher;
import com.draderia.autoeditor.common.task.TaskDispatcher;
import com.draderia.autoeditor.edit.makeup.entity.IntHolder;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.facedata.ArMaterialUtil;
import com.draderia.autoeditor.facedata.MakeUpManager;
import com.draderia.library.common.util.Logger;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class MakeupResourceManager {

    private static final String TAG = "MakeUpResoureMgr";
    private static final MakeupResourceManager INSTANCE = new MakeupResourceManager();

    private MakeupResourceManager() {
    }

    /**
     * Flushes pending work in DelayTaskDispatcher when TaskDispatcher.delayed is set;
     * downloadMakeup runs this before each download.
     */
    private void clearCacheIfDebug() {
        if (TaskDispatcher.delayed) {
            DelayTaskDispatcher.getInstance().flush();
        }
    }

    public static MakeupResourceManager getInstance() {
        return INSTANCE;
    }

    public void downloadMakeup(Context context, MakeupBean makeup, MakeupDownloadListener listener) {
        clearCacheIfDebug();

        // The zip is written as <makeup id>.zip under the AR files directory, so two downloads of
        // the same id share one target path.
        FileDownloader.getImpl()
                .create(makeup.getAssetsUrl())
                .setPath(ArMaterialUtil.getArFilesDir() + File.separator + makeup.getMakeupId() + ".zip")
                .setListener(
                        new FileDownloadSampleListener() {
                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                Logger.logInfo(TAG, "download makeup error :" + e.toString());
                                // On error the bean is reset to not downloaded and not
                                // downloading, and the listener is told it failed.
                                makeup.setDownloaded(false);
                                makeup.setDownloadProgress(-1);
                                makeup.setDownloading(false);

                                if (listener != null) {
                                    listener.onDownloadFailed(makeup);
                                }
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                SingleThreadUtil.runInBackground(() -> {
                                    boolean unzipSuccess = ArMaterialUtil.unzip(task.getTargetFilePath(), makeup.getLocalDownloadDir());
                                    // The zip is deleted whether or not the unzip succeeded.
                                    new File(task.getTargetFilePath()).delete();

                                    makeup.setDownloadProgress(unzipSuccess ? 100 : -1);
                                    makeup.setDownloading(false);
                                    // The downloaded flag comes from prepareMakeup, not from the
                                    // unzip result. So progress 100 with prepareMakeup returning
                                    // false still reports failure to the listener.
                                    makeup.setDownloaded(MakeUpManager.getInstance().prepareMakeup(makeup));
                                    EventBus.getDefault().post(new IntHolder(makeup.getMakeupId()));

                                    // The completion listener call is moved back onto the main
                                    // thread.
                                    SingleThreadUtil.runOnMainThread(() -> {
                                        if (listener != null) {
                                            if (makeup.isDownloaded()) {
                                                listener.onDownloadSucceeded(makeup);
                                            } else {
                                                listener.onDownloadFailed(makeup);
                                            }
                                        }
                                    });
                                });
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                if (totalBytes > 0) {
                                    // Multiplies as long to avoid int overflow; 3,000,000 of
                                    // 12,000,000 bytes gives 25. A zero or unknown total leaves
                                    // progress unchanged, but the listener is still called.
                                    int progress = (int) (soFarBytes * 100L / totalBytes);
                                    makeup.setDownloadProgress(progress);
                                }

                                if (listener != null) {
                                    listener.onDownloadProgress(makeup);
                                }
                            }
                        })
                .start();
    }

    public interface MakeupDownloadListener {

        void onDownloadSucceeded(MakeupBean makeup);

        void onDownloadFailed(MakeupBean makeup);

        void onDownloadProgress(MakeupBean makeup);
    }

}
