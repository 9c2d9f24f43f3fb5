package com.draderia.autoeditor.edit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.draderia.autoeditor.gdpr.GdprNotifyActivity;

import org.dallator.core.types.NativeBitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;

/** Open with: another app's VIEW of an image; the GDPR notice first, then the editor on that image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class EditExportActivityTest {

    @Test
    public void viewedImageOpensTheEditorAfterTheNotice() throws Exception {
        File photo = AppRunner.addPhoto(640, 480);
        Uri uri;
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + " = ?", new String[]{photo.getAbsolutePath()}, null)) {
            cursor.moveToFirst();
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        }
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/jpeg")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Activity notice = AppRunner.startWith(view);
        assertEquals(GdprNotifyActivity.class, notice.getClass());
        Activity editor = AppRunner.run(notice, "gdprAlert1Btn");
        assertEquals(EditActivity.class, editor.getClass());
        assertFalse(editor.isFinishing());
        NativeBitmap image = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(editor, "mEditController"), "getEditBitmap");
        assertEquals(640, image.getWidth());
        assertEquals(480, image.getHeight());
    }
}
