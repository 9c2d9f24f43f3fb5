package com.draderia.autoeditor.camera.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.common.SaveAndShareActivity;
import com.draderia.autoeditor.common.config.CameraConfig;
import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.edit.view.EditActivity;
import com.draderia.library.common.util.FilePathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Shots from the camera screen. With auto save on, the host camera's 4:3 frame (1024x768) is saved in portrait as a
 * JPEG of 768x1024 and scanned into the media store; it shows the frame's gradient (red and green vary, blue stays at
 * the made image's 96), not black, after the beauty pass has read it back from the GPU. Also: each ratio's photo and
 * its turn, the original kept with the thumbnail, timer, volume key and the check-photo screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CameraCaptureTest {

    @Test
    public void photoHasThePreviewsRatioAndTurn() throws Exception {
        Activity camera = AppRunner.start("ge", "aoq", "a0_");
        Bitmap photo = shoot(camera);
        assertEquals(4 / 3f, photo.getHeight() / (float) photo.getWidth(), 0.01f);
        // The back camera's sensor lies turned by 90 degrees: its left-to-right red runs top to bottom in the photo.
        assertTrue(Color.red(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 10))
                < Color.red(photo.getPixel(photo.getWidth() / 2, photo.getHeight() * 9 / 10)));

        AppRunner.run(camera, "a91", "a90");
        photo = shoot(camera);
        assertEquals(photo.getWidth(), photo.getHeight());

        AppRunner.run(camera, "a91", "a90");
        photo = shoot(camera);
        View screen = camera.getWindow().getDecorView();
        assertEquals(screen.getHeight() / (float) screen.getWidth(), photo.getHeight() / (float) photo.getWidth(), 0.02f);
    }

    @Test
    public void autoSaveWritesPhotoAndOriginalToDcimScansThemAndShowsTheThumbnail() throws Exception {
        long since = System.currentTimeMillis();
        Activity camera = AppRunner.start("ge", "aoq", "a09", "switch_auto_save", "switch_save_original", "a09", "zp");
        List<File> written = savedPhotos(since);
        assertEquals(2, written.size());
        File original = written.get(0).getName().endsWith("_org.jpg") ? written.get(0) : written.get(1);
        File photo = written.get(0) == original ? written.get(1) : written.get(0);
        assertTrue(original.getName().endsWith("_org.jpg"));
        assertEquals("DCIM", photo.getParentFile().getName());
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(768, saved.getWidth());
        assertEquals(1024, saved.getHeight());
        assertWholeFrame(saved);
        List<String> scanned = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) scanned.add(intent.getData().getPath());
        }
        assertTrue(scanned.contains(photo.getAbsolutePath()));
        assertTrue(scanned.contains(original.getAbsolutePath()));
        assertNull("no check-photo screen", shownDrawable(camera));
        assertThumbnail(camera);

        // Opened again, the camera finds its last photo for the thumbnail, and its shot is turned as the first was.
        Activity again = AppRunner.run(camera, "back", "aoq");
        assertThumbnail(again);
        long reopened = System.currentTimeMillis();
        AppRunner.run(again, "wait:500", "zp");
        ToolSteps.until(again, () -> savedPhotos(reopened).size() == 2);
        Bitmap next = BitmapFactory.decodeFile(savedPhotos(reopened).get(0).getPath());
        for (int[] at : new int[][] {{0, 0}, {767, 0}, {0, 1023}}) {
            int before = saved.getPixel(at[0], at[1]), after = next.getPixel(at[0], at[1]);
            assertEquals("corner " + at[0] + "," + at[1], Color.red(before), Color.red(after), 24);
            assertEquals("corner " + at[0] + "," + at[1], Color.green(before), Color.green(after), 24);
        }
    }

    @Test
    public void timerShootsAfterThreeThenFiveSeconds() throws Exception {
        Activity camera = AppRunner.start("ge", "aoq", "a0j");
        assertEquals(3, CameraConfig.getTakePhotoType(camera));
        long start = SystemClock.uptimeMillis();
        AppRunner.run(camera, "zp");
        assertNotNull(shownDrawable(camera));
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);

        AppRunner.run(camera, "a91", "a0j");
        assertEquals(5, CameraConfig.getTakePhotoType(camera));
        start = SystemClock.uptimeMillis();
        AppRunner.run(camera, "zp", "wait:500");
        assertNotNull(shownDrawable(camera));
        assertTrue(SystemClock.uptimeMillis() - start >= 5000);
    }

    @Test
    public void volumeKeyShoots() throws Exception {
        Activity camera = AppRunner.start("ge", "aoq");
        long now = SystemClock.uptimeMillis();
        camera.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, 0));
        ToolSteps.until(camera, () -> shownDrawable(camera) != null);
        assertNotNull(shownDrawable(camera));
    }

    @Test
    public void checkPhotoSavesWithTheFilterPickedThenRetouchOpensTheEditor() throws Exception {
        long since = System.currentTimeMillis();
        Activity camera = AppRunner.start("ge", "aoq");
        shoot(camera);
        // The check-photo screen takes taps once its 1.2 s reveal has ended.
        AppRunner.run(camera, "wait:1300");
        // The check-photo screen's own filter strip: a group opens, then its first filter.
        View strip = camera.findViewById(R.id.check_photo_container);
        AppRunner.click(item(strip, 1));
        AppRunner.run(camera, "wait:300");
        AppRunner.click(item(strip, 2));
        AppRunner.run(camera, "a8z");
        List<File> written = savedPhotos(since);
        assertEquals(1, written.size());
        Activity editor = AppRunner.run(camera, "a8z");
        assertEquals(EditActivity.class, editor.getClass());
        assertEquals(written.get(0).getAbsolutePath(), editor.getIntent().getStringExtra("EXTRA_PATH"));
    }

    @Test
    public void checkPhotoSaveIndexesThePhotoOnceInTheGallery() throws Exception {
        long since = System.currentTimeMillis();
        Activity camera = AppRunner.start("ge", "aoq");
        shoot(camera);
        AppRunner.run(camera, "wait:1300", "a8z");
        List<File> written = savedPhotos(since);
        assertEquals(1, written.size());
        try (Cursor rows = camera.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + " = ?", new String[] {written.get(0).getAbsolutePath()}, null)) {
            assertEquals("gallery entries of the saved photo", 1, rows.getCount());
        }
    }

    private static View item(View screen, int position) {
        RecyclerView list = screen.findViewById(R.id.filter_recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void checkPhotoShareOpensSaveAndShareAndCancelGoesBackToThePreview() throws Exception {
        Activity shot = AppRunner.start("ge", "aoq");
        shoot(shot);
        Activity share = AppRunner.run(shot, "wait:1300", "a_l");
        assertEquals(SaveAndShareActivity.class, share.getClass());
        assertTrue(new File(share.getIntent().getStringExtra("EXTRA_IMAGE_PATH")).isFile());

        Activity camera = AppRunner.run(share, "back", "a91");
        assertEquals(CameraActivity.class, camera.getClass());
        assertNull(shownDrawable(camera));
        assertFalse(AppRunner.describe(camera).contains("id=aa8"));
    }

    /**
     * A shot with the shutter, once the camera is ready for it (after a switch or a new ratio it first gets its preview
     * going and focused); the photo as taken that the check-photo screen then shows.
     */
    static Bitmap shoot(Activity camera) throws Exception {
        AppRunner.run(camera, "wait:500", "zp");
        ToolSteps.until(camera, () -> shownDrawable(camera) != null);
        Drawable drawable = shownDrawable(camera);
        if (drawable instanceof LayerDrawable) {
            // The render of the photo's effects fades in over the photo as taken: the bottom layer.
            drawable = ((LayerDrawable) drawable).getDrawable(0);
        }
        assertTrue("check-photo shows a photo", drawable instanceof BitmapDrawable);
        return ((BitmapDrawable) drawable).getBitmap();
    }

    static Drawable shownDrawable(Activity camera) {
        ImageView shown = camera.findViewById(R.id.za);
        return shown == null || !shown.isShown() ? null : shown.getDrawable();
    }

    /**
     * The photos the camera saved since `since` (wall clock) in its folder, oldest name first, kept originals last (a
     * processed photo is named when it is saved, which may be a second after its original). The folder is the app's
     * own (FilePathUtils), fixed when that class loads.
     */
    static List<File> savedPhotos(long since) {
        File[] files = new File(FilePathUtils.dcimDir).listFiles(file -> file.isFile() && file.lastModified() >= since);
        List<File> photos = new ArrayList<>(files == null ? new ArrayList<>() : Arrays.asList(files));
        photos.sort(java.util.Comparator.comparing((File file) -> file.getName().endsWith("_org.jpg")).thenComparing(File::getName));
        return photos;
    }

    /**
     * The host camera's whole frame, not black and no part of it enlarged: each corner of the photo is a corner of the
     * frame's made gradient (red across and green down, each from 0 to 255; blue 96).
     */
    static void assertWholeFrame(Bitmap photo) {
        int right = photo.getWidth() - 1, bottom = photo.getHeight() - 1;
        for (int color : new int[] {photo.getPixel(0, 0), photo.getPixel(right, 0), photo.getPixel(0, bottom), photo.getPixel(right, bottom)}) {
            String corner = "corner " + Integer.toHexString(color);
            assertEquals(corner, 0, Math.min(Color.red(color), 255 - Color.red(color)), 24);
            assertEquals(corner, 0, Math.min(Color.green(color), 255 - Color.green(color)), 24);
            assertEquals(corner, 96, Color.blue(color), 12);
        }
    }

    private static void assertThumbnail(Activity camera) {
        Drawable thumbnail = ((ImageView) camera.findViewById(R.id.xk)).getDrawable();
        assertTrue("thumbnail shows a photo, not the placeholder: " + thumbnail, thumbnail instanceof BitmapDrawable);
    }
}
