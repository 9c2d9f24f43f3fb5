package com.draderia.autoeditor.appad.inapp;

import android.content.Context;

import java.io.File;

/**
 * A named folder in the app's cache directory, where the house-ad campaign files are kept.
 */
class InsideAd {

    private final String name;

    InsideAd(String name) {
        this.name = name;
    }

    /**
     * Creates the folder when it is missing.
     */
    File getDirectory(Context context) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
