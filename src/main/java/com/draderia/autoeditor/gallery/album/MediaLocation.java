/*
 * Holds a media item's location both as a File and as a Uri.
 */
package com.draderia.autoeditor.gallery.album;

import android.net.Uri;

import java.io.File;

public class MediaLocation {
    public File file;
    public Uri uri;
}
