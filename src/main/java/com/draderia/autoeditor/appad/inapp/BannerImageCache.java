/*
 * Caches campaign banner images on disk, one file per app id, and downloads them on a background
 * thread. Freshness is judged by a timestamp in the "arg_cache" shared preferences, not by the
 * file's own date. That timestamp is written only after a download leaves the file on disk, so a
 * banner counts as cached for two hours after its last successful download. The context comes from
 * CampaignConfigRepository, which must be initialised first.
 */
package com.draderia.autoeditor.appad.inapp;

import com.draderia.library.common.network.NetworkUtils;

import android.content.Context;
import android.os.StrictMode;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

public class BannerImageCache {

    public static void preload(final String imageUrl, final String appId) {

        if (!NetworkUtils.isNetworkAvailable(CampaignConfigRepository.getInstance().getContext())) {
            return;
        }

        if (TextUtils.isEmpty(imageUrl)){
            return;
        }
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        String currentCacheFilePath = getCacheFilePath(appId);
        File imageFile = new File(currentCacheFilePath);

        // Age since the last recorded download. With no record the stored time is 0, so the age is
        // the whole epoch time and the file is treated as stale.
        long assetLastModify = System.currentTimeMillis() - getLastCacheTime(appId);
        // 2 * 60 * 60 * 1000 is 7,200,000 ms; for example, a banner marked 90 minutes ago
        // (5,400,000 ms) whose file exists is reused.
        if (imageFile.exists() && assetLastModify < 2 * 60 * 60 * 1000) {
            Date date = new Date(imageFile.lastModified());
            return; // has cache!
        }

        File finalImageFile = imageFile;
        // The download runs on its own thread, so preload returns before the file is written.
        new Thread(() -> download(imageUrl, finalImageFile, appId)).start();
    }

    private static void download(String imageUrl, File imageFile, String appId) {

        try {
            URL url = new URL(imageUrl);
            URLConnection conection = url.openConnection();
            conection.connect();
            int lenghtOfFile = conection.getContentLength();

            try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                 OutputStream output = new FileOutputStream(imageFile)) {

            byte data[] = new byte[1024 * 4];

            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
            }

            // An exception jumps past this step, so a failed download records no timestamp and the
            // next preload tries again.
            if (imageFile.exists()) {
                // mark for cache image
                markCached(appId);
            }
        } catch (Exception e) {

        }

    }

    public static void markCached(String appId) {
        Context context = CampaignConfigRepository.getInstance().getContext();
        context.getSharedPreferences("arg_cache", Context.MODE_PRIVATE).
                edit().putLong(appId, System.currentTimeMillis()).apply();

    }

    public static long getLastCacheTime(String appId) {
        Context context = CampaignConfigRepository.getInstance().getContext();
        return context.getSharedPreferences("arg_cache", Context.MODE_PRIVATE)
                .getLong(appId, 0);
    }

    public static String getCacheFilePath(String appId) {
        // The fixed name prefix and the app id are joined with no separator, inside the provider's
        // cache directory.
        return CampaignCacheFiles.getCurrentCacheFile() + "/" + CampaignCacheFiles.getCacheName() + appId;
    }


}
