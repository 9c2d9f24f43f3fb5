/*
 * A ContentProvider that only starts RemoteApp when the provider is created and exposes no data.
 * query and getType return null, insert returns Uri.EMPTY, and delete and update report zero rows.
 * Before attaching, it checks that its manifest authority is the package name plus
 * ".remoteinitprovider".
 */
package org.dallator.remote.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import app.remote.RemoteApp;

// 通过ContentProvider的生命周期先于Application自动初始化作用
public final class RemoteInitProvider extends ContentProvider {
    private static final String TAG = "InitProvider";

    final static String AUTHORITY_FORMAT = "%s." + "remoteinitprovider";
    private static void checkAuthority(Context context, ProviderInfo providerInfo) {
        // For package com.example.app the expected authority is
        // "com.example.app.remoteinitprovider"; any other value fails.
        String expectedAuthority = String.format(AUTHORITY_FORMAT, context.getPackageName());
        if (!expectedAuthority.equals(providerInfo.authority)) {
            throw new IllegalStateException("Incorrect provider authority in manifest. Most likely due to a " + "missing applicationId variable in application's build.gradle.");
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo providerInfo) {
        // The check runs before super.attachInfo, so a wrongly declared provider throws
        // IllegalStateException instead of attaching.
        checkAuthority(context, providerInfo);
        super.attachInfo(context, providerInfo);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.EMPTY;
    }

    /**
     * 初始化RemoteApp
     */
    @Override
    public boolean onCreate() {
        // The log only records whether getInstance returned non-null; the method's return value
        // does not depend on it.
        RemoteApp remoteInstance = RemoteApp.getInstance(getContext());
        boolean isOK = remoteInstance != null;
        String msg = isOK ? "RemoteApp initialization successful" : "RemoteApp initialization unsuccessful";
        Log.i(TAG, msg);

        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
