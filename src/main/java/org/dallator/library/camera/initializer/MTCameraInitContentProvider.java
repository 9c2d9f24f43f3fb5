/*
 * Uses the ContentProvider start-up hook to launch CameraInitializer when the hosting process
 * starts, and serves no data. Its query, insert, update, delete and type methods only check the
 * uri and then return null or zero. onCreate decides whether init runs at all.
 */
package org.dallator.library.camera.initializer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.dallator.library.camera.util.Logger;
import org.dallator.library.camera.util.ProcessNameUtils;

public final class MTCameraInitContentProvider extends ContentProvider {

    public static final String TAG = "MTCameraInitContentProvider";

    public static final Companion Companion = new Companion(null);

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] args) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return null;
    }


    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return null;
    }

    @Override
    public boolean onCreate() {
        if (Logger.isEnabled()) {
            Logger.info(TAG, "onCreate");
        }
        final Context ctx = getContext();
        // onCreate returns true on every path, including this one, where init is skipped because
        // there is no context.
        if (ctx == null) {
            if (Logger.isEnabled()) {
                Logger.info(TAG, "context is null");
            }
            return true;
        }

        final String processName = ProcessNameUtils.Companion.getCurrentProcessName(ctx);

        // Init is skipped only when the current process name is known and differs from the name
        // that ProcessNameUtils.getProcessName gives for this context. A null current name lets
        // init proceed.
        if (processName != null
                && !Intrinsics.areEqual(processName,
                        ProcessNameUtils.Companion.getProcessName(ctx))) {
            // 非主进程
            return true;
        }

        // The application context is passed instead of the provider's own, and ContextHolder keeps
        // it for jobs that run later.
        CameraInitializer.Companion.getInstance().init(ctx.getApplicationContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] args, String sortOrder) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return null;
    }

    public static final class Companion {

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
