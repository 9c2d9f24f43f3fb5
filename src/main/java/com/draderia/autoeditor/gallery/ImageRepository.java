/*
 * Reads every external image from MediaStore, newest modified first, and emits each as a
 * MediaLocation holding a content URI built from its row ID and a File from its DATA path. The
 * query runs when the Single is subscribed, on whatever scheduler the caller picks.
 */
package com.draderia.autoeditor.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.draderia.autoeditor.gallery.album.MediaLocation;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageRepository {
    private final ContentResolver resolver;

    public ImageRepository(Context context) {
        this.resolver = context.getContentResolver();
    }

    public Single<List<MediaLocation>> loadImages() {
        return Single.create(this::queryImages);
    }

    private void queryImages(SingleEmitter<List<MediaLocation>> emitter) throws Throwable {
        List<MediaLocation> images = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = resolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
            null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC"
        );

        // A missing cursor and a query with no rows both end as an error, so callers see an empty
        // library as a failure rather than an empty list.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            emitter.onError(new Exception("Null query cursor"));
            return;
        }

        try {
        do {
            try {
                MediaLocation image = new MediaLocation();
                // A missing column throws IllegalArgumentException, which leaves the loop, still
                // closes the cursor, and reaches the subscriber as an error through Single.create.
                int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String dataPath = cursor.getString(dataIndex);
                long imageId = cursor.getLong(idIndex);
                image.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                image.file = new File(dataPath);
                images.add(image);
            } catch (NumberFormatException e) {
                // Reports the error but keeps looping; the Single takes only its first terminal
                // event.
                emitter.onError(e);
            }
        } while (cursor.moveToNext());
        } finally {
            cursor.close();
        }
        // isDisposed is true after an earlier onError or a dispose by the subscriber, and in
        // either case no success is emitted.
        if (emitter.isDisposed()) { return; }
        emitter.onSuccess(images);
    }
}
