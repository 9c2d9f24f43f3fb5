/*
 * Static launchers for the album, the short video helper and the camera. Each checks permissions
 * first and does nothing when a required permission is missing, and returns no signal of that to
 * the caller.
 */
package com.draderia.autoeditor.advert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.draderia.autoeditor.album.AlbumActivity;
import com.draderia.autoeditor.camera.view.CameraActivity;
import com.draderia.autoeditor.edit.view.fragment.VideoHelpActivity;
import com.draderia.library.common.util.PermissionChecker;
import com.draderia.library.common.util.PermissionUtils;
import com.elrovan.core.R;

public class Navigator {
    /**
     * 打开相册
     */
    public static void openAlbum(Context context) {
        if (isPermissionResultOK(context)) {
            Intent intent = new Intent(context, AlbumActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The cast that follows needs context to be an Activity; any other Context throws
            // ClassCastException after the album has already been started.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.album_enter, R.anim.album_exit);
        }
    }

    /**
     * 打开短视频助手
     */
    public static void openVideoHelp(Context context, int from) {
        if (isPermissionResultOK(context)) {
            Intent intent = new Intent(context, VideoHelpActivity.class);
            // The caller's source value is passed through under EXTRA_FROM.
            intent.putExtra("EXTRA_FROM", from);
            context.startActivity(intent);
        }
    }

    /**
     * 打开camera，进入拍照
     */
    public static void openCamera(Context context) {
        if (PermissionUtils.hasCameraPermission(context) &&
                PermissionChecker.checkStoragePermission(context)) {
            Intent intent = new Intent(context, CameraActivity.class);
            // Clear-top removes activities above an existing camera instance instead of stacking a
            // second one; the zero transition that follows turns off the animation.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Both checks must pass: the combined camera-and-storage permission test and the storage
     * checker.
     */
    private static boolean isPermissionResultOK(Context context) {
        return PermissionUtils.hasCameraAndStoragePermission(context) &&
                PermissionChecker.checkStoragePermission(context);
    }
}
