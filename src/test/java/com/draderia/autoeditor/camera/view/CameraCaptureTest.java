package com.draderia.autoeditor.camera.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * A shot from the camera screen with auto save on: the host camera's 4:3 frame (1024x768) is saved in portrait as a
 * JPEG of 768x1024 and scanned into the media store; it shows the frame's gradient (red and green vary, blue stays at
 * the made image's 96), not black, after the beauty pass has read it back from the GPU.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CameraCaptureTest {

    private static String savedPhoto(Activity activity) {
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, MediaStore.Images.Media.DATA + " LIKE ?",
                new String[] {"%/DCIM/%.jpg"}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void captureSavesTheCameraFrame() throws Exception {
        Activity camera = AppRunner.start("ge", "aoq", "a09");
        List<View> windows = AppRunner.windows(camera);
        CompoundButton autoSave = windows.get(windows.size() - 1).findViewById(R.id.switch_auto_save);
        if (!autoSave.isChecked()) camera = AppRunner.run(camera, "switch_auto_save");
        camera = AppRunner.run(camera, "a09", "zp");
        String saved = savedPhoto(camera);
        for (int i = 0; i < 50 && saved == null; i++) {
            AppRunner.run(camera, "wait:200");
            saved = savedPhoto(camera);
        }
        assertTrue("no photo saved", saved != null);
        Bitmap photo;
        try (InputStream in = new FileInputStream(saved)) {
            photo = BitmapFactory.decodeStream(in);
        }
        assertEquals(768, photo.getWidth());
        assertEquals(1024, photo.getHeight());
        int darkest = 255 * 3;
        int brightest = 0;
        for (int y = 0; y < photo.getHeight(); y += 64) {
            for (int x = 0; x < photo.getWidth(); x += 64) {
                int c = photo.getPixel(x, y);
                assertEquals(96, Color.blue(c), 12);
                int sum = Color.red(c) + Color.green(c) + Color.blue(c);
                darkest = Math.min(darkest, sum);
                brightest = Math.max(brightest, sum);
            }
        }
        assertTrue("black photo", brightest > 300);
        assertTrue("one colour", brightest - darkest > 200);
    }
}
