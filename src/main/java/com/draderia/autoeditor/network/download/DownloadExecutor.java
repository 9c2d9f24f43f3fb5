/*
 * Manages at most one stored file download through the FileDownloader library. start records the
 * task, takes the file URL from a signed ProRequest file request, and creates a download into the
 * zip path with one automatic retry, without starting it. updateProgress launches the download
 * when it is not already in use. Listener callbacks forward progress, completion and errors to the
 * task's own listeners; completion and error also clear the stored download, so a later
 * updateProgress does nothing.
 */
package com.draderia.autoeditor.network.download;

import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import com.draderia.autoeditor.penadjust.Light3DFiles;
import com.draderia.autoeditor.network.ProRequest;
import com.draderia.library.http.HttpRequest;

public class DownloadExecutor
{

    private static DownloadExecutor instance;
    private com.liulishuo.filedownloader.BaseDownloadTask downloader;
    private DownloadTask currentTask;
    private int downloadedBytes;

    private DownloadExecutor()
    {
    }

    public static DownloadExecutor getInstance()
    {
        if (instance == null)
        {
            instance = new DownloadExecutor();
        }
        return instance;
    }

    /**
     * Pauses the download but keeps the reference, unlike completion or error, which clear it.
     */
    public void cancel()
    {
        if (downloader != null)
        {
            downloader.pause();
        }
    }

    /**
     * The task's error, complete and progress listeners are called without null checks, so all
     * three must be set before the download runs.
     */
    public void start(final DownloadTask task)
    {
        currentTask = task;
        HttpRequest request = new ProRequest.Builder<>("/download/getFile")
                .addParam("fileName", task.getFileName())
                .buildFileRequest(task.getPath(), task.getFname());
        // request.url is the URL that ProRequest built from the fileName param. The file is saved
        // to the zip path from Light3DFiles, not to the task's own path.
        downloader = FileDownloader.getImpl().create(request.url).setPath(Light3DFiles.getZipPath()).setAutoRetryTimes(1).setListener(new FileDownloadSampleListener()
        {

            @Override
            protected void error(com.liulishuo.filedownloader.BaseDownloadTask upd, Throwable throwable)
            {
                throwable.printStackTrace();
                downloader = null;
                task.getErrorListener().onError(task);
            }

            @Override
            protected void completed(com.liulishuo.filedownloader.BaseDownloadTask upd)
            {
                downloader = null;
                task.getCompleteListener().onComplete(task, upd.getPath());
            }

            @Override
            protected void progress(com.liulishuo.filedownloader.BaseDownloadTask upd, int soFarBytes, int totalBytes)
            {
                task.getProgressListener().onProgress(task, soFarBytes, totalBytes);
            }

        });
    }

    public void updateProgress()
    {
        // Starts only when a download exists and isUsing() is false, so repeated calls do not
        // restart a download that is in use. A failure to start is reported to the current task's
        // error listener.
        if (downloader != null && !downloader.isUsing())
        {
            try
            {
                downloadedBytes = downloader.start();
            } catch (Exception exception)
            {
                exception.printStackTrace();
                if (currentTask != null)
                {
                    currentTask.getErrorListener().onError(currentTask);
                }
            }
        }
    }
}
