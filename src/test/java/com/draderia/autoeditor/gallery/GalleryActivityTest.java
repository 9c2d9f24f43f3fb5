/*
 * Tests the gallery picker under Robolectric. Each test writes its own photos to external storage
 * and registers them with AppRunner, then drives the app with step strings. It checks results by
 * counting adapter items in the photo grid (R.id.aad) and in the folder sheet's list (R.id.aac).
 * The steps "ge" and "aor" reach the picker, "aog" opens the sheet, and "aac#1" picks the row at
 * adapter position 1.
 */
package com.draderia.autoeditor.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** The photo picker from home's edit entry: its folders. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class GalleryActivityTest {

    /**
     * Counts adapter items, so photos scrolled off screen still count. A missing grid or adapter
     * throws instead of returning 0.
     */
    private static int items(Activity picker) {
        return ((RecyclerView) picker.findViewById(R.id.aad)).getAdapter().getItemCount();
    }

    @Test
    public void folderSheetListsTheFoldersAndAFolderNarrowsThePicker() throws Exception {
        File camera = AppRunner.addPhoto(400, 300);
        File screenshots = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots/shot.jpg");
        // Files.copy fails when the parent directory is absent or the target already exists, so
        // mkdirs has to run first.
        screenshots.getParentFile().mkdirs();
        Files.copy(camera.toPath(), screenshots.toPath());
        AppRunner.addPhoto(screenshots);

        Activity picker = AppRunner.start("ge", "aor");
        assertEquals(GalleryActivity.class, picker.getClass());
        // Before any folder is chosen, the grid shows both photos: 1 from addPhoto(400, 300) plus
        // 1 copy.
        assertEquals(2, items(picker));
        AppRunner.run(picker, "aog");
        RecyclerView folders = ShadowDialog.getLatestDialog().findViewById(R.id.aac);
        // Two folders give three rows here.
        assertEquals(3, folders.getAdapter().getItemCount());

        AppRunner.run(picker, "aac#1");
        assertEquals(1, items(picker));
        String folder = ((TextView) picker.findViewById(R.id.aog)).getText().toString();
        // Either name is accepted because the test does not fix which folder lands at position 1.
        assertTrue(folder.equals("Camera") || folder.equals("Screenshots"));
    }

    @Test
    public void aFolderShowsOnlyItsOwnPhotosBesideAnotherOfTheSameName() throws Exception {
        File camera = AppRunner.addPhoto(400, 300);
        // This folder has the same last name as another folder. The final count of 1 holds only if
        // the picker keeps folders apart by something other than that name.
        File other = new File(Environment.getExternalStorageDirectory(), "Pictures/Camera/other.jpg");
        other.getParentFile().mkdirs();
        Files.copy(camera.toPath(), other.toPath());
        AppRunner.addPhoto(other);

        Activity picker = AppRunner.start("ge", "aor", "aog", "aac#1");
        assertEquals(1, items(picker));
    }

    @Test
    public void aShortDragDownOnTheFolderSheetLeavesItOpen() throws Exception {
        AppRunner.addPhoto(400, 300);

        // The drag fractions move the finger on a14 from 0.05 to 0.22 of its height at x 0.9, a
        // pull of 0.17.
        AppRunner.start("ge", "aor", "aog", "drag:a14:0.9:0.05:0.9:0.22");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
