/*
 * Describes one file download: the server file name, the local directory and file name split from
 * a full path, a URL, and three callbacks that DownloadExecutor invokes. Instances come only from
 * the static create methods, which split the path and supply a default URL when none is given.
 * Listeners are set afterwards.
 */
package com.draderia.autoeditor.network.download;

import android.text.TextUtils;

public class DownloadTask
{

    private String url;
    private ErrorListener errorListener;
    private CompleteListener completeListener;
    private ProgressListener progressListener;
    private int status = 0;
    private String fileName;
    private String path;
    private String fname;

    private DownloadTask()
    {
    }

    private DownloadTask(String fileName, String path, String fname)
    {
        super();
        this.fileName = fileName;
        this.path = path;
        this.fname = fname;
    }

    /**
     * The path is relative to the API base, so face.zip gives /download/getFile/face.zip.
     */
    public static String buildFileUrl(String fileName)
    {
        return "/download/getFile/" + fileName;
    }

    public static DownloadTask create(String fileName, String filePath, String url)
    {
        // Splits at the last '/', so /data/models/face.zip gives the path /data/models and the
        // fname face.zip. A path with no '/' makes lastIndex -1 and substring throws; a trailing
        // '/' leaves fname empty.
        int lastIndex = filePath.lastIndexOf('/');
        DownloadTask task = new DownloadTask(fileName, filePath.substring(0, lastIndex), filePath.substring(lastIndex + 1));
        // A null or empty url falls back to the download path built from fileName.
        String url_ = TextUtils.isEmpty(url) ? buildFileUrl(fileName) : url;
        task.setUrl(url_);
        return task;
    }

    public static DownloadTask create(String fileName, String filePath)
    {
        return create(fileName, filePath, null);
    }

    private void setUrl(String url)
    {
        this.url = url;
    }

    public String getFname()
    {
        return fname;
    }

    public void setErrorListener(ErrorListener errorListener)
    {
        this.errorListener = errorListener;
    }

    public void setCompleteListener(CompleteListener completeListener)
    {
        this.completeListener = completeListener;
    }

    public void setProgressListener(ProgressListener progressListener)
    {
        this.progressListener = progressListener;
    }

    public ErrorListener getErrorListener()
    {
        return errorListener;
    }

    public CompleteListener getCompleteListener()
    {
        return completeListener;
    }

    public ProgressListener getProgressListener()
    {
        return progressListener;
    }

    public String getPath()
    {
        return path;
    }

    public String getFileName() { return fileName; }

    @Override
    public String toString()
    {
        return (new StringBuilder("DownloadTask{fileName='")).append(fileName).append('\'').append(", path='").append(path).append('\'').append(", fname='").append(fname).append('\'').append('}').toString();
    }

    public interface ErrorListener
    {

        public abstract void onError(DownloadTask downloadtask);
    }


    public interface CompleteListener
    {

        void onComplete(DownloadTask downloadTask, String resultPath);
    }


    public interface ProgressListener
    {

        /**
         * Byte counts are long here, while DownloadExecutor passes int counts that are widened to
         * long.
         */
        public abstract void onProgress(DownloadTask downloadtask, long downloadBytes, long totalBytes);
    }

}
