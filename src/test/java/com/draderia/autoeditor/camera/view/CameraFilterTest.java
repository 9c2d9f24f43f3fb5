/*
 * Drives the camera screen under Robolectric with native graphics and checks its filter behaviour.
 * It covers the filter picked from the strip and by a horizontal drag, the strength bar's value
 * reaching both the current filter and BeautyConfig's store, a paid filter for a non-premium user,
 * and how a saved shot is cropped and vignetted. Each test starts fresh with AppRunner.start and a
 * sequence of view ids, then reads MainCameraComponent, BeautyConfig or the JPEG files that
 * CameraCaptureTest.savedPhotos finds. The two helpers decode a saved file and sum one pixel's
 * colour channels.
 */
package com.draderia.autoeditor.camera.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.SeekBar;

import com.draderia.autoeditor.camera.view.fragment.MainCameraComponent;
import com.draderia.autoeditor.common.config.BeautyConfig;
import com.draderia.autoeditor.edit.ToolSteps;
import com.elrovan.core.CoreConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** Filters on the preview (the strip, a swipe, the strength, a paid one) and the processing steps of a saved shot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CameraFilterTest {

    @Test
    public void stripPicksAFilterAndASwipeMovesToTheNext() throws Exception {
        // The strip's rows: None, the Basic group, the Pro group; a group opens its filters after it.
        Activity camera = AppRunner.start("ge", "aoq", "a8w", "filter_recycler_view#1", "filter_recycler_view#2");
        // ToolSteps.fragment finds the MainCameraComponent hosted by the activity so its current
        // filter can be read; checking BeautyConfig too shows the pick is stored, not just shown.
        MainCameraComponent main = ToolSteps.fragment(camera, MainCameraComponent.class);
        assertEquals("10011", main.getCurrentFlterBean().getFilterId());
        assertEquals("10011", BeautyConfig.getSavedFilterId(camera));

        // A finger across the preview from right to left.
        AppRunner.run(camera, "drag:camera_preview_container:0.8:0.5:0.2:0.5");
        // The drag runs from 80% to 20% of the preview's width at half height, and the id steps
        // from 10011 to 10012.
        assertEquals("10012", main.getCurrentFlterBean().getFilterId());
    }

    @Test
    public void strengthDragSetsAndStoresTheFiltersAlpha() throws Exception {
        Activity camera = AppRunner.start("ge", "aoq", "a8w", "filter_recycler_view#1", "filter_recycler_view#2");
        SeekBar strength = camera.findViewById(R.id.filter_seek_bar);
        assertTrue(strength.isShown());
        // Only an upper bound is checked on the resulting progress; that exact value must then
        // match both the current filter's alpha and the strength stored under 10011, the filter
        // the strip opened on.
        AppRunner.run(camera, "drag:filter_seek_bar:0.9:0.5:0.3:0.5");
        int alpha = strength.getProgress();
        assertTrue(alpha < 60);
        MainCameraComponent main = ToolSteps.fragment(camera, MainCameraComponent.class);
        assertEquals(alpha, main.getCurrentFlterBean().getFilterAlpha());
        assertEquals(alpha, BeautyConfig.getFilterSeekBarProgress("10011", camera));
    }

    @Test
    public void paidFilterIsLockedForAFreeUser() throws Exception {
        // Taken before start so savedPhotos(since) counts only files written in this test; an
        // empty list shows the shutter tap on the locked filter saved nothing.
        long since = System.currentTimeMillis();
        Activity camera = AppRunner.start("ge", "aoq", "a8w", "filter_recycler_view#2", "filter_recycler_view#3", "zp", "a8z");
        assertFalse(CoreConfig.getInstance().isPremium());
        assertTrue(AppRunner.describe(camera).contains("id=unlock_premium_layout"));
        assertTrue(CameraCaptureTest.savedPhotos(since).isEmpty());
    }

    @Test
    public void savedShotRunsCropBeautyBlurVignetteAndFilterSteps() throws Exception {
        long since = System.currentTimeMillis();
        Activity camera = AppRunner.start("ge", "aoq", "a8w", "filter_recycler_view#0", "a09");
        // Blur and vignette are toggles, so their stored state is read first and each is tapped
        // only when off, turning both on whatever an earlier run stored.
        boolean blur = BeautyConfig.isBlurNeeded(camera);
        boolean vignette = BeautyConfig.isDarkCornerNeeded(camera);
        // Auto save and save-original make one shot write two files, the processed photo and the
        // original.
        AppRunner.run(camera, "switch_auto_save", "switch_save_original");
        if (!blur) AppRunner.run(camera, "fl_blur");
        if (!vignette) AppRunner.run(camera, "fl_dark_corner");
        AppRunner.run(camera, "a09", "zp");
        ToolSteps.until(camera, () -> CameraCaptureTest.savedPhotos(since).size() == 2);
        // In the returned list the processed photo is first and the original, named ..._org.jpg,
        // second.
        List<File> saved = CameraCaptureTest.savedPhotos(since);
        Bitmap photo = decode(saved.get(0));
        Bitmap original = decode(saved.get(1));
        assertTrue(saved.get(1).getName().endsWith("_org.jpg"));
        // Cut to the 4:3 preview in portrait; the vignette darkens the corners and leaves the middle.
        assertEquals(original.getWidth(), photo.getWidth());
        // Height over width must be 4/3 within 0.01; a 1080 px wide photo is 1440 high.
        assertEquals(4 / 3f, photo.getHeight() / (float) photo.getWidth(), 0.01f);
        int w = photo.getWidth(), h = photo.getHeight();
        // Channel sums run 0 to 765; the corner pixel must be more than 10 darker than the
        // original's, the centre within 6 of it.
        assertTrue(brightness(photo, 4, 4) < brightness(original, 4, 4) - 10);
        assertEquals(brightness(original, w / 2, h / 2), brightness(photo, w / 2, h / 2), 6);
    }

    /** With no filter picked before, the camera opens on the "None" filter. */
    @Test
    public void firstOpenFallsBackToTheNoneFilter() throws Exception {
        // No filter is picked before the check, so the fallback id "0" is what the fragment holds.
        Activity camera = AppRunner.start("ge", "aoq");
        assertEquals("0", ToolSteps.fragment(camera, MainCameraComponent.class).getCurrentFlterBean().getFilterId());
    }

    private static Bitmap decode(File file) throws Exception {
        byte[] jpeg = Files.readAllBytes(file.toPath());
        // BitmapFactory returns null for bytes it cannot decode, so a bad file fails at the first
        // getter below.
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    private static int brightness(Bitmap bitmap, int x, int y) {
        int c = bitmap.getPixel(x, y);
        // Alpha is ignored; pure white gives 255 + 255 + 255 = 765.
        return Color.red(c) + Color.green(c) + Color.blue(c);
    }
}
