/*
 * Runtime-permission checks for camera and storage. Before Android 6.0 (API 23), permissions are
 * granted at install time, so every check passes on those versions; from then on each check asks
 * ContextCompat.
 */
package com.draderia.library.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

	public static boolean hasCameraAndStoragePermission(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		} else {
			// Both camera and write-storage must be granted; one denial gives false.
			return (ContextCompat.checkSelfPermission(context,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
		}
	}

	public static boolean hasCameraPermission(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		} else {
			return (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
		}
	}

	public static boolean hasStoragePermission(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		} else {
			return (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
		}
	}

	public static int checkPermission(Context context, String permission) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// 0 equals PackageManager.PERMISSION_GRANTED, so old versions report the permission as
			// granted. Otherwise the raw result is returned, which is PERMISSION_DENIED (-1) when
			// not granted.
			return 0;
		} else{
			return ContextCompat.checkSelfPermission(context, permission);
		}
	}
}
