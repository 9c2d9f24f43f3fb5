/*
 * Resolves the directory for cached campaign files through an InsideAd provider. The provider is
 * created lazily with "SnapixCamp" unless one was set first. The class also supplies the fixed
 * prefix for cached file names.
 */
package com.draderia.autoeditor.appad.inapp;

import android.content.Context;

import java.io.File;

public class CampaignCacheFiles {

    private static InsideAd cacheDirProvider ;

    public static File getCacheDir(Context context) {
        if (cacheDirProvider == null) {
            setCacheDirProvider(new InsideAd("SnapixCamp"));
        }
        return cacheDirProvider.getDirectory(context);
    }

    public static void setCacheDirProvider(InsideAd provider) {
        CampaignCacheFiles.cacheDirProvider = provider;
    }

    public static File getCurrentCacheFile() {
        return CampaignCacheFiles.getCacheDir(CampaignConfigRepository.getInstance().getContext());
    }

    public static String getCacheName() {
        return "snapix_cam_ache";
    }
}
