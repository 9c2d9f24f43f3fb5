/*
 * Tests of the studio screen reached from home by "ge" then "aos". Images are written to public
 * DCIM and scanned, and rows counts their media store entries by absolute path. items reads the
 * list adapter's count. The tests check that only the two prefixed files are listed, that a tap
 * opens a content URI, that delete removes both the file and its row, that share wraps one stream
 * in a chooser, and that "+" and Back move between picker, studio and home.
 */
package com.elrovan.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.gallery.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** Studio, from home's studio entry: the app's own saved images, each with open, delete and share; "+" and Back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StudioActivityTest {

    /** An image saved as the app saves its results: a prefixed JPEG in DCIM, handed to the media scanner. */
    private static File savedImage(String name) throws Exception {
        // Installing first puts this test's host storage and media store in place before the file
        // is written and scanned.
        AppRunner.installHost();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        // DCIM may not exist yet in a fresh application.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AppUtils.scanMediaFile(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
        return file;
    }

    private static int rows(File file) {
        // The row is matched by the DATA column equal to the absolute path, so the count is 0 once
        // the file's entry is gone.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DATA + " = ?",
                new String[]{file.getAbsolutePath()}, null)) {
            return cursor.getCount();
        }
    }

    private static int items(Activity studio) {
        // This uses the adapter's count rather than the laid-out children, so items scrolled off
        // screen still count.
        return ((RecyclerView) studio.findViewById(R.id.aad)).getAdapter().getItemCount();
    }

    @Test
    public void listsOnlyTheAppsImagesAndOpensOne() throws Exception {
        savedImage("Snapix_1.jpg");
        savedImage("Snapix_2.jpg");
        // This photo goes to DCIM/Camera under an IMG_ name, so the count of 2 below shows it is
        // left out of the list.
        AppRunner.addPhoto(100, 100);
        Activity studio = AppRunner.start("ge", "aos");
        assertEquals(StudioActivity.class, studio.getClass());
        // Home's studio entry reports its event to analytics as it opens studio.
        assertTrue(ShadowLog.getLogsForTag("FA").stream().anyMatch(item -> item.msg.startsWith("Logging event: H_STUDIO,")));
        assertEquals(2, items(studio));
        // The tap's intent is read before the host resolves it (this app's own open-with takes images too).
        AppRunner.click(((RecyclerView) studio.findViewById(R.id.aad)).findViewHolderForAdapterPosition(0).itemView);
        // click runs no settling, and other-app intents stay on the started list anyway, so the
        // view intent is the next started one.
        Intent view = shadowOf(studio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The image is handed over as a media store content URI, not a file path.
        assertEquals(MediaStore.AUTHORITY, view.getData().getAuthority());
        assertEquals("image/jpeg", view.getType());
    }

    @Test
    public void deleteRemovesTheFileAndItsMediaStoreRow() throws Exception {
        File first = savedImage("Snapix_1.jpg");
        savedImage("Snapix_2.jpg");
        // "aad#0/v_" taps the view v_ inside item #0. "aoa" is then looked up topmost window
        // first, so a view in a window opened by that tap wins over the activity's.
        Activity studio = AppRunner.start("ge", "aos", "aad#0/v_", "aoa");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The button is tapped directly, with no settling; the wait below gives the delete its
        // clock before the checks.
        AppRunner.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        AppRunner.run(studio, "wait:100");
        assertFalse(first.exists());
        assertEquals(0, rows(first));
        // One item is left after the delete, so the list was refreshed and not just the file
        // removed.
        assertEquals(1, items(studio));
    }

    @Test
    public void shareHandsTheImageToTheChooser() throws Exception {
        File image = savedImage("Snapix_1.jpg");
        Activity studio = AppRunner.start("ge", "aos", "aad#0/v_", "aob");
        Intent chooser = shadowOf(studio).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        // Only the name's end is checked, so this holds whether the stream is a file or a content
        // URI.
        assertTrue(streams.get(0).getPath().endsWith(image.getName()));
    }

    @Test
    public void plusOpensThePickerAndBackReturnsHome() throws Exception {
        Activity picker = AppRunner.start("ge", "aos", "ao_");
        assertEquals(GalleryActivity.class, picker.getClass());
        // Back goes to the topmost window; the finished picker is then destroyed and studio is
        // resumed.
        Activity studio = AppRunner.run(picker, "back");
        assertEquals(StudioActivity.class, studio.getClass());
        assertEquals(MainActivity.class, AppRunner.run(studio, "up").getClass());
    }
}
