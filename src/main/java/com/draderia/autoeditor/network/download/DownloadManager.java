/*
 * Lazily creates one shared instance, which owns a string-keyed map of download tasks that the
 * constructor creates empty.
 */
package com.draderia.autoeditor.network.download;

import java.util.HashMap;
import java.util.Map;

public class DownloadManager
{

    private static DownloadManager instance;
    private Map<String, DownloadTask> tasks;

    private DownloadManager()
    {
        tasks = new HashMap<>();
    }

    public static DownloadManager getInstance()
    {
        if (instance == null)
        {
            instance = new DownloadManager();
        }
        return instance;
    }
}
