package com.draderia.autoeditor.common.entity;

import android.net.Uri;

/**
 * One tutorial clip: the help type it illustrates and the URI of its video.
 */
public class VideoHelp {
    private final int type;
    private final Uri uri;

    public VideoHelp(int type, Uri uri) {
        this.type = type;
        this.uri = uri;
    }

    public int getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }
}
