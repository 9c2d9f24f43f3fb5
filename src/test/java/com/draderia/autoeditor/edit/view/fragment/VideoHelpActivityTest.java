/*
 * Opens the acne tool, taps the help button in its page, and checks the screen that comes up:
 * VideoHelpActivity, not finishing, with its VideoView set to the app's raw clip.
 */
package com.draderia.autoeditor.edit.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.VideoView;

import com.draderia.autoeditor.edit.ToolSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class VideoHelpActivityTest {

    @Rule
    public final ToolSteps.Screens screens = new ToolSteps.Screens();

    /** A tool's help button opens its tutorial, which plays the tool's clip (a raw resource of the app). */
    @Test
    public void helpButtonPlaysTheToolsClip() throws Exception {
        Activity editor = ToolSteps.openTool(AcneFragment.class, "edit_func_list_view#3");

        // tapIn returns the activity on top after the tap: here the tutorial, not the editor.
        Activity help = ToolSteps.tapIn(editor, AcneFragment.class, R.id.xg, -1);

        assertEquals(VideoHelpActivity.class, help.getClass());
        assertFalse(help.isFinishing());
        VideoView clip = help.findViewById(R.id.asu);
        // The expected URI puts the clip's numeric resource id after the package name, and the
        // shadow's recorded string must match it exactly.
        assertEquals("android.resource://" + help.getPackageName() + "/" + R.raw.b, shadowOf(clip).getVideoURIString());
    }
}
