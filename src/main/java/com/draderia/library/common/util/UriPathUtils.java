/*
 * Resolves a Uri to a file path string. Document-provider Uris are handled by looking up the image
 * id in MediaStore, file Uris by stripping the scheme, and media Uris by reading their DATA
 * column. Any other Uri, or a null or scheme-less one, gives null.
 */
package com.draderia.library.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

public class UriPathUtils {
    public UriPathUtils() {
    }

    public static String getPathFromUri(Context ctx, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }
        // The provider prefix is tested before the other cases, so such Uris never reach the
        // media-Uri branch.
        if (uri.toString().startsWith("content://com.android.providers")) { // e.g. content://com.android.providers.media.documents/document/image%3A235700
            return getPathFromProviderUri(ctx, uri);
        } else if ("file".equals(scheme)) {
            String path = uri.toString();
            return path.length() > 8 ? path.substring(7) : null;
        } else if (uri.toString().startsWith("content://media")) {
            return getPathFromMediaUri(ctx, uri);
        }
        return null;
    }

    private static String getPathFromProviderUri(Context ctx, Uri uri) {
        String path = null;
        Cursor cursor = null;
        try {
            String uriStr  = uri.toString();
            // The id is the text after the last '%', then after its last 'A'; the example above
            // yields 3A235700, then 235700.
            String imageId = uriStr.substring(uriStr.lastIndexOf("%") + 1, uriStr.length());
            imageId = imageId.substring(imageId.lastIndexOf("A") + 1, imageId.length());//获取到id
            // Looks the id up in the external images table and keeps the DATA value of the last
            // matching row. With no cursor path is empty; on any other failure it stays null.
            cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ?", new String[]{imageId}, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    path = cursor.getString(columnIndex);
                }
            } else {
                path = "";
            }
        } catch (Exception e) {
           e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    private static String getPathFromMediaUri(Context ctx, Uri uri) {
        Cursor cursor = null;
        String path = null;
        if (uri == null) {
            // Already checked by the only caller; kept for direct safety of the query below.
            return null;
        }
        try {
            cursor = ctx.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (null != cursor) {
                // Throws if the DATA column is missing. Nothing here catches it, so it reaches
                // getPathFromUri's caller after the cursor closes.
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                // An empty result keeps path null.
                if (cursor.getCount() != 0) {
                    path = cursor.getString(index);
                }
            } else {
                // With no cursor, the Uri's own path component is returned.
                path = uri.getPath();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return path;
    }
}
