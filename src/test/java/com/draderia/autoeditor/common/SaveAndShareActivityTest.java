/*
 * Drives the save-and-share result screen the way the editor reaches it. A photo is added for the
 * picker, home is started, and the result activity is launched from home with that photo's path in
 * both path extras. The runner is then run so the result screen comes to the front. Each test
 * works from that screen: the share and gallery steps, then the premium banner and the way home.
 */
package com.draderia.autoeditor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.draderia.autoeditor.gallery.GalleryActivity;
import com.elrovan.core.app.AppPremiumActivity;
import com.elrovan.core.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** The result screen after a save, opened over home as the editor opens it: share, gallery, premium, home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SaveAndShareActivityTest {

    /**
     * Set again by each call to result(), so it holds the current test's photo; static because
     * result() is static.
     */
    private static File saved;

    private static Activity result() throws Exception {
        saved = AppRunner.addPhoto(600, 800);
        Activity home = AppRunner.start("ge");
        // Both path extras name the same 600x800 file.
        home.startActivity(new Intent(home, SaveAndShareActivity.class)
                .putExtra("EXTRA_IMAGE_PATH", saved.getAbsolutePath())
                .putExtra("ORIGINAL_IMAGE_PATH", saved.getAbsolutePath()));
        // startActivity only queues the launch; running the runner returns whichever screen is now
        // in front, which is why the class is checked next.
        Activity result = AppRunner.run(home, "wait:100");
        assertEquals(SaveAndShareActivity.class, result.getClass());
        return result;
    }

    @Test
    public void shareHandsTheSavedImageOnAndGalleryOpensThePicker() throws Exception {
        Activity result = result();
        AppRunner.run(result, "gn");
        // The started intent is a chooser that wraps the real send intent under EXTRA_INTENT, so
        // the action and streams are read from the inner one.
        Intent send = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Only the end of the path is compared, so a Uri whose path starts differently from the
        // file's absolute path still passes.
        assertTrue(streams.get(0).getPath().endsWith(saved.getName()));
        assertEquals(GalleryActivity.class, AppRunner.run(result, "gm").getClass());
    }

    @Test
    public void premiumBannerAsksForThePremiumScreenAndHomeClosesTheResult() throws Exception {
        Activity result = result();
        // The premium banner asks for the premium screen (read as an intent: that screen scrolls for ever).
        result.findViewById(R.id.asx).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so the premium screen is
        // never actually run.
        assertEquals(AppPremiumActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

        // isFinishing below shows home came back because the result screen closed itself.
        Activity home = AppRunner.run(result, "a9y");
        assertEquals(MainActivity.class, home.getClass());
        assertTrue(result.isFinishing());
    }
}
