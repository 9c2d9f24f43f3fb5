/*
 * Checks the tutorial screen reached from home by "ge" then "v2". It has ten tips, and tapping tip
 * #0 shows the preview with a title and a clip. The first Back hides the preview; the second
 * leaves for home.
 */
package com.elrovan.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** Tutorial, from home's tutorial entry: the tips, each playing its clip; Back closes the clip, then the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class TutorialActivityTest {

    @Test
    public void tipPlaysItsClipAndBackClosesClipThenScreen() throws Exception {
        Activity tutorial = AppRunner.start("ge", "v2");
        assertEquals(TutorialActivity.class, tutorial.getClass());
        assertEquals(10, ((RecyclerView) tutorial.findViewById(R.id.aad)).getAdapter().getItemCount());
        View preview = tutorial.findViewById(R.id.l3);
        // The preview starts hidden, so its becoming visible below is caused by the tap.
        assertEquals(View.GONE, preview.getVisibility());

        AppRunner.run(tutorial, "aad#0");
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertTrue(((TextView) preview.findViewById(R.id.ap6)).getText().length() > 0);
        Uri clip = Uri.parse(shadowOf((VideoView) preview.findViewById(R.id.asu)).getVideoURIString());
        // The clip URI's last segment is a resource id. Its type name being "raw" proves the clip
        // is a bundled raw resource without naming which one.
        assertEquals("raw", tutorial.getResources().getResourceTypeName(Integer.parseInt(clip.getLastPathSegment())));

        // Back goes to the activity's window, which hides the preview and does not finish the
        // screen.
        AppRunner.run(tutorial, "back");
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals(MainActivity.class, AppRunner.run(tutorial, "back").getClass());
    }
}
