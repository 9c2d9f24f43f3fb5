package org.dallator.library.camera.basecamera;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The turn a captured JPEG still needs: camera1 may have tagged the JPEG, turned its bytes, or done neither with the
 * rotation asked for; only what is left may be applied, or the photo is turned twice.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class BaseCameraImpl1Test {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void onlyTheTurnTheJpegStillNeedsIsLeft() throws Exception {
        // Sensor-oriented bytes, no tag: the whole turn (and the mirror of a front camera) is left.
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, BaseCameraImpl1.remainingExif(jpeg(800, 600, 0), 90, false));
        assertEquals(ExifInterface.ORIENTATION_TRANSPOSE, BaseCameraImpl1.remainingExif(jpeg(800, 600, 0), 270, true));
        // The driver turned the bytes, or tagged them (the image loader applies the tag): nothing or the mirror is left.
        assertEquals(ExifInterface.ORIENTATION_NORMAL, BaseCameraImpl1.remainingExif(jpeg(600, 800, 0), 90, false));
        assertEquals(ExifInterface.ORIENTATION_FLIP_HORIZONTAL,
                BaseCameraImpl1.remainingExif(jpeg(800, 600, ExifInterface.ORIENTATION_ROTATE_270), 270, true));
    }

    private byte[] jpeg(int width, int height, int orientation) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (orientation == 0) return out.toByteArray();
        File file = folder.newFile();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.writeTo(stream);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return Files.readAllBytes(file.toPath());
    }
}
