package com.draderia.autoeditor.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.draderia.autoeditor.edit.view.EditActivity;
import com.draderia.autoeditor.edit.view.EditExportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** A photo shared into the app shows the GDPR notice once; its OK stores the version and the editor opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class GdprNoticeTest {

    private static Activity share(Application app, File photo) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)).setClass(app, EditExportActivity.class);
        Activity export = Robolectric.buildActivity(EditExportActivity.class, send).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return export;
    }

    @Test
    public void sharedPhotoShowsTheNoticeOnceThenTheEditor() throws Exception {
        AppRunner.installProviders();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        File photo = new File(app.getCacheDir(), "shared.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 140, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        Activity export = share(app, photo);
        Intent notice = shadowOf(export).getNextStartedActivity();
        assertEquals(GdprNotifyActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(0, GdprConfig.getInstance().getProtocolVersion());

        Activity gdpr = Robolectric.buildActivity(GdprNotifyActivity.class, notice).setup().get();
        gdpr.findViewById(R.id.gdprAlert1Btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gdpr.isFinishing());
        assertEquals(200, shadowOf(gdpr).getResultCode());
        assertTrue(GdprConfig.getInstance().getProtocolVersion() > 0);

        shadowOf(export).receiveResult(notice, 200, null);
        assertEquals(EditActivity.class.getName(), shadowOf(export).getNextStartedActivity().getComponent().getClassName());

        Activity again = share(app, photo);
        assertEquals(EditActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
