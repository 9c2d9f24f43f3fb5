/*
 * Pairs an image's MediaStore content Uri with its file path, as filled in by
 * MediaStoreHelper.queryBucketImages.
 */
package com.draderia.autoeditor.album;

import android.net.Uri;

public class PhotoItem {
    private Uri uri;
    private String path;

    public String getPath() {
        return path;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return this.uri;
    }
}
