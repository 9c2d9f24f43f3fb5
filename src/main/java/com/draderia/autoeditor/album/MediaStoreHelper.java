/*
 * Queries the Android MediaStore image table to build PhotoFolder and PhotoItem lists. scanAlbums
 * first sends a leading GridItem and any albums found at a fixed set of folder paths under
 * external storage. It then walks every image's bucket id and sends each further non-empty bucket
 * to an AlbumLoadCallback in batches, stopping early when the callback reports cancellation.
 * queryBucketId maps a folder path to a bucket id, queryBucket summarises one bucket and
 * queryBucketImages lists its images; both bucket queries skip the wbmp mime type and order rows
 * by _id descending.
 */
package com.draderia.autoeditor.album;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreHelper {

    /**
     * Returns null only for a null id. Otherwise the count is the number of matching images, and
     * the name, path, parent path and the modification time of that image file come from the first
     * row, the one with the highest _id. An empty result leaves these unset, with count 0.
     */
    private static PhotoFolder queryBucket(Context context, String bucketId) {
        if (bucketId == null) {
            return null;
        }

        String[] projection = new String[] { "bucket_display_name", "_data" };
        Cursor query = context.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "bucket_id =? and mime_type!=?", new String[] {
                bucketId, "image/vnd.wap.wbmp"
        }, "_id DESC");

        PhotoFolder folder = new PhotoFolder();
        folder.setBucketId(bucketId);
        if (query != null) {
            folder.setCount(query.getCount());
            if (query.moveToFirst()) {
                folder.setName(query.getString(query.getColumnIndex("bucket_display_name")));
                folder.setPath(query.getString(query.getColumnIndex("_data")));
                File file = new File(folder.getPath());
                folder.setParentPath(file.getParent());
                folder.setLastModified(file.lastModified());
            }
            query.close();
        }

        return folder;
    }

    /**
     * Reads the _data column of the first row; returns null when the Uri is null, the query
     * returns no cursor or the cursor has no row.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri != null) {
            Cursor cursorQuery = context.getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
            if (cursorQuery != null) {
                if (cursorQuery.moveToFirst()) {
                    String string = cursorQuery.getString(0);
                    cursorQuery.close();
                    return string;
                }
                cursorQuery.close();
            }
        }
        return null;
    }

    /**
     * Returns the first non-empty bucket_id among images directly in the folder, or null. Example:
     * for /storage/x/DCIM the patterns are /storage/x/DCIM/% and /storage/x/DCIM/%/%, so
     * /storage/x/DCIM/a.jpg matches while /storage/x/DCIM/Camera/a.jpg is excluded.
     */
    public static String queryBucketId(String folderPath, Context context) {
        // Match images directly inside the folder, not in its subfolders
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "bucket_id" }, "_data like ? and _data not like ?", new String[] {
                folderPath + "/%", folderPath + "/%/%"
        }, "bucket_display_name");
        if (cursor == null) {
            return null;
        }

        // On an empty cursor isAfterLast is true at once, so the loop is skipped.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            String bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
            if (!TextUtils.isEmpty(bucketId)) {
                cursor.close();
                return bucketId;
            }
            cursor.moveToNext();
        }

        cursor.close();
        return null;
    }

    /**
     * Calls the callback on the caller's thread: first with the fixed list, then once per ten new
     * albums, and finally with the remainder or null.
     */
    public static void scanAlbums(Context context, AlbumLoadCallback callback) {
        List<PhotoFolder> list = new ArrayList<>();
        // Collects the ids already delivered, so that the full pass below skips them.
        List<String> bucketIds = new ArrayList<>();

        list.add(new GridItem());
        bucketIds.add("MODEL");
        addAlbumIfExists(context, list, bucketIds, "DCIM/Camera");
        addAlbumIfExists(context, list, bucketIds, "DCIM/AirBrush");
        addAlbumIfExists(context, list, bucketIds, "DCIM/BeautyPlus");
        addAlbumIfExists(context, list, bucketIds, "DCIM/POMELO");
        addAlbumIfExists(context, list, bucketIds, "DCIM");
        addAlbumIfExists(context, list, bucketIds, "Camera");
        addAlbumIfExists(context, list, bucketIds, "MTXX");
        addAlbumIfExists(context, list, bucketIds, "MYXJ");
        addAlbumIfExists(context, list, bucketIds, "MTGIF");

        if (!list.isEmpty()) {
            callback.onAlbumsLoaded(list);
        }

        // Every image row is read in bucket_id order, so a bucket appears once per image; the
        // bucketIds check keeps one album per bucket.
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "bucket_id" }, null, null, "bucket_id ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                // Albums are delivered in batches of ten
                List<PhotoFolder> container = null;
                int window = 10;

                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {

                    if (callback.isCancelled()) {
                        break;
                    }

                    String bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
                    if (!TextUtils.isEmpty(bucketId)) {
                        if (!bucketIds.contains(bucketId)) {
                            bucketIds.add(bucketId);

                            PhotoFolder folder = queryBucket(context, cursor.getString(cursor.getColumnIndex("bucket_id")));
                            // Buckets whose only images are excluded by the mime filter get count
                            // 0 and are dropped.
                            if (folder != null && folder.getCount() > 0) {

                                if (container == null) {
                                    container = new ArrayList<>(window);
                                }

                                container.add(folder);
                                window--;

                                // Example: 25 new albums arrive as batches of 10 and 10, then 5 in
                                // the final call; with exactly 20, the final call gets null.
                                if (window == 0) {
                                    callback.onAlbumsLoaded(container);
                                    container = null;
                                    window = 10;
                                }
                            }
                        }
                    }
                    cursor.moveToNext();
                }

                // Also runs after cancellation and delivers the partial batch.
                callback.onAlbumsLoaded(container);
            }
            cursor.close();
        }
    }

    /**
     * Adds the album at subFolder under external storage when a bucket id is found there, and
     * records its id so that the cursor pass skips it.
     */
    private static void addAlbumIfExists(Context context, List<PhotoFolder> list, List<String> bucketIds, String subFolder) {
        PhotoFolder folder = queryCameraBucket(subFolder, context);
        if (folder != null) {
            list.add(folder);
            bucketIds.add(folder.getBucketId());
        }
    }

    public static PhotoFolder queryCameraBucket(String folderName, Context context) {
        // Builds the absolute path from the external storage root; a null id from queryBucketId
        // makes the result null.
        return queryBucket(context, queryBucketId(Environment.getExternalStorageDirectory().toString() + File.separator + folderName, context));
    }

    /**
     * Returns null when bucketId or context is null. Otherwise returns a possibly empty list
     * holding a content Uri and a file path for each image, newest _id first.
     */
    public static List<PhotoItem> queryBucketImages(Context context, String bucketId) {
        if (bucketId != null && context != null) {
            List<PhotoItem> photoItems = new ArrayList<>();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor query = context.getContentResolver()
                    .query(uri, new String[] { "_id", "_data" }, "bucket_id =? and mime_type!=?", new String[] {
                    bucketId, "image/vnd.wap.wbmp"
            }, "_id DESC");

            if (query != null) {
                query.moveToFirst();
                while (!query.isAfterLast()) {
                    PhotoItem photoItem = new PhotoItem();
                    // The content Uri is the images table Uri with the row's _id appended.
                    photoItem.setUri(ContentUris.withAppendedId(uri, query.getLong(query.getColumnIndex("_id"))));
                    photoItem.setPath(query.getString(query.getColumnIndex("_data")));
                    photoItems.add(photoItem);
                    query.moveToNext();
                }
                query.close();
            }
            return photoItems;
        } else {
            return null;
        }
    }

    /**
     * onAlbumsLoaded may receive null on its last call, and isCancelled is polled before each
     * cursor row.
     */
    public interface AlbumLoadCallback {
        void onAlbumsLoaded(List<PhotoFolder> list);

        boolean isCancelled();
    }
}
