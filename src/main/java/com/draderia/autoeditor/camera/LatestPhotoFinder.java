/*
 * Finds the newest image in the camera's DCIM folder or the screenshot folder through MediaStore.
 * queryLatestPhoto runs one BUCKET_ID query per folder and takes the newest row of each by
 * DATE_MODIFIED. It returns the more recent pair of date and path. getLatestPhotoFile turns that
 * path into a File and returns null when there is no result or any throwable.
 */
package com.draderia.autoeditor.camera;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Pair;

import com.draderia.library.common.util.FilePathUtils;

import java.io.File;

public class LatestPhotoFinder {
    public static File getLatestPhotoFile(Context context) {
        try {
            Pair<Long, String> latestPhoto = queryLatestPhoto(context);
            if (latestPhoto != null) return new File(latestPhoto.second);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public static String getScreenshotDirectory() {
        // Falls back to Pictures/Screenshots whenever DCIM/Screenshots is missing, without
        // checking that the fallback exists.
        String path = Environment.getExternalStorageDirectory().toString() + "/DCIM/Screenshots";
        if (!new File(path).exists()) {
            path = Environment.getExternalStorageDirectory().toString() + "/Pictures/Screenshots";
        }
        return path;
    }

    private static String hashBucketId(String path) {
        // Lowercasing before hashing makes paths that differ only in letter case give the same id.
        return String.valueOf(path.toLowerCase().hashCode());
    }

    public static Pair<Long, String> queryLatestPhoto(Context context) {
        // The camera saves its photos straight in DCIM (FilePathUtils.createImagePath).
        String cameraDirectory = FilePathUtils.dcimDir;
        String screenshotDirectory = getScreenshotDirectory();
        String cameraBucketId = hashBucketId(cameraDirectory);
        String screenshotBucketId = hashBucketId(screenshotDirectory);
        String[] columns = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
        Pair cameraPair = null;
        // Rows come newest first, so only the first row is read. A null cursor throws here;
        // getLatestPhotoFile catches that, but direct callers get the exception.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{cameraBucketId}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor.moveToFirst()) {
            long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cameraPair = new Pair(date, path);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        Pair screenshotPair = null;
        Cursor screenshotCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{screenshotBucketId}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (screenshotCursor.moveToFirst()) {
            long date = screenshotCursor.getLong(screenshotCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
            String path = screenshotCursor.getString(screenshotCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            screenshotPair = new Pair(date, path);
        }
        if (!screenshotCursor.isClosed()) {
            screenshotCursor.close();
        }
        // The dates are compared with a strict greater-than, so a tie goes to the screenshot. Null
        // is returned only when neither folder has an image.
        if (cameraPair != null && screenshotPair != null) {
            return ((long) cameraPair.first) > ((long) screenshotPair.first) ? cameraPair : screenshotPair;
        } else if (cameraPair != null && screenshotPair == null) {
            return cameraPair;
        } else if (cameraPair == null && screenshotPair != null) {
            return screenshotPair;
        }
        return null;
    }
}
