/*
 * Loads the images this app saved to shared storage on a background thread and hands them to a
 * LoadCallback on the main thread. loadImages wraps the work in an RxJava Observable. On Android
 * 11 and later the work queries MediaStore for images owned by this package; older versions list
 * the public DCIM folder. Both paths keep only existing .jpg, .jpeg or .png files whose names
 * start with the configured prefix plus an underscore, and wrap each in a MediaLocation holding
 * the file and a URI. deleteImage removes a file and, when its URI is a MediaStore one, the
 * matching row.
 */
package com.elrovan.core.app;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.draderia.autoeditor.gallery.album.MediaLocation;
import com.draderia.autoeditor.gallery.RxSchedulers;
import com.elrovan.core.CoreConfig;

import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalleryLoader {

    /**
     * Callbacks arrive on the main thread. onSubscribed passes the Disposable so the caller can
     * dispose a pending load, onImagesLoaded gets the emitted list, and onLoadError follows any
     * exception thrown by the query.
     */
    public interface LoadCallback {
        void onSubscribed(Disposable d);
        void onImagesLoaded(List<MediaLocation> images);
        void onLoadError();
    }

    /**
     * May be null; every observer method checks it, so a loader without a callback still runs the
     * query and drops the result.
     */
    private final LoadCallback callback;

    public GalleryLoader(LoadCallback callback) {
        this.callback = callback;
    }

    public void loadImages(Context context) {
        // The lambda runs on the io scheduler for each call and emits one list; results and errors
        // are observed on the Android main thread.
        Observable.create((ObservableOnSubscribe<List<MediaLocation>>) emitter -> emitImages(context, emitter))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MediaLocation>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.onSubscribed(d);
                        }
                    }

                    @Override
                    public void onNext(List<MediaLocation> mediaLocations) {
                        if (callback != null) {
                            callback.onImagesLoaded(mediaLocations);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onLoadError();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // Android 11+ reads the app's own images through MediaStore; older versions scan DCIM.
    private void emitImages(Context context, Emitter<List<MediaLocation>> emitter) throws Throwable {
        // The list goes out with a single onNext; an exception from either branch reaches onError
        // and then onLoadError.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            emitter.onNext(queryMediaStoreImages(context));
        } else {
            emitter.onNext(scanDcimImages(context));
        }
    }

    public boolean deleteImage(Context context, MediaLocation model) {
        // Returns false when the file is already missing or cannot be deleted. model.file must not
        // be null. A MediaStore row of the file goes with it.
        boolean deleted = AppUtils.deleteFile(model.file.getAbsolutePath());
        // Only URIs under the MediaStore authority have a row to remove; the FileProvider or file
        // URIs that scanDcimImages builds are skipped.
        if (deleted && model.uri != null && MediaStore.AUTHORITY.equals(model.uri.getAuthority())) {
            context.getContentResolver().delete(model.uri, null, null);
        }
        return deleted;
    }

    private List<MediaLocation> queryMediaStoreImages(Context context) {
        List<MediaLocation> result = new ArrayList<>();
        // OWNER_PACKAGE_NAME both filters rows to this package and is projected; DATE_MODIFIED ASC
        // returns the oldest image first.
        String[] projection = {BaseColumns._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.OWNER_PACKAGE_NAME};
        String selection = MediaStore.Images.Media.OWNER_PACKAGE_NAME + " = ?";
        String[] selectionArgs = {context.getPackageName()};
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " ASC";

        Uri queryUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        try (Cursor cursor = context.getContentResolver().query(
                queryUri, projection, selection, selectionArgs, sortOrder)) {

            // getColumnIndexOrThrow throws if a column is absent, and that exception reaches
            // onError.
            int idColumn = cursor.getColumnIndexOrThrow(BaseColumns._ID);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            while (cursor.moveToNext()) {
                long id = cursor.getLong(idColumn);
                String data = cursor.getString(dataColumn);
                MediaLocation locationModel = new MediaLocation();
                // The content URI is rebuilt from the row id, so id 42 gives the external images
                // URI ending in /42; DATA gives the file path. Rows whose file is gone or fails
                // the name filter are dropped.
                locationModel.uri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                locationModel.file = new File(data);
                if (locationModel.file.exists() && isAppImage(locationModel.file)) {
                    result.add(locationModel);
                }
            }
        }

        return result;
    }

    private List<File> listImageFiles(String path) {
        List<File> files = new ArrayList<>();
        try {
            File parent = new File(path);
            // listFiles gives null for a missing or unreadable folder, which leaves the list
            // empty; only direct children are checked, not subfolders.
            File[] listFiles = parent.listFiles();
            if (listFiles != null) {
                for (File file : listFiles) {
                    if (isAppImage(file)) {
                        files.add(file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sorted newest first by last-modified time.
        Collections.sort(files, (o1, o2) -> compareByLastModified(o1, o2));
        return files;
    }

    /**
     * Only the sign of the long difference is returned, so large gaps cannot overflow an int. With
     * times 2000 and 1000 the diff is 1000 and the result is -1, which puts the 2000 file first;
     * equal times give 0.
     */
    private static int compareByLastModified(File first, File second) {
        long diff = first.lastModified() - second.lastModified();
        if (diff > 0L) {
            return -1;
        } else {
            return diff == 0L ? 0 : 1;
        }
    }

    /**
     * The extension is matched on the lowercased name, so IMG.JPG passes. The prefix is matched
     * case-sensitively on the unchanged name: with prefix abc, abc_1.PNG passes but ABC_1.png
     * fails.
     */
    private boolean isAppImage(File file) {
        return file.exists() && file.isFile() &&
                hasImageExtension(file.getName().toLowerCase()) &&
                hasAppPrefix(file.getName());
    }

    private boolean hasImageExtension(String name) {
        return name.endsWith(".jpg")
                || name.endsWith(".jpeg")
                || name.endsWith(".png");
    }

    private boolean hasAppPrefix(String name) {
        // The prefix is read from CoreConfig on every call.
        return name.startsWith(CoreConfig.getConfig().getPrefix() + "_");
    }

    private List<MediaLocation> scanDcimImages(Context context) {
        // Only the top level of the public DCIM folder is listed, and each file's URI comes from
        // AppUtils.getFileUri, a FileProvider content URI from Android N on.
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        List<File> imageFiles = listImageFiles(downloadDir.getPath());
        List<MediaLocation> mediaLocations = new ArrayList<>();
        for (File file : imageFiles) {
            MediaLocation media = new MediaLocation();
            media.uri = AppUtils.getFileUri(context, file.getAbsolutePath());
            media.file = file;

            mediaLocations.add(media);
        }
        return mediaLocations;
    }

}
