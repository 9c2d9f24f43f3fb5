package com.draderia.autoeditor.edit.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.VideoView;

import com.draderia.autoeditor.edit.view.EditActivity;
import com.draderia.autoeditor.edit.view.EditActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class VideoHelpActivityTest {

    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void trackScreens() throws Exception {
        EditActivityTest.track(opened);
    }

    @After
    public void closeScreens() throws Exception {
        EditActivityTest.close(opened);
    }

    /** A tool's help button opens its tutorial, which plays the tool's clip (a raw resource of the app). */
    @Test
    public void helpButtonPlaysTheToolsClip() throws Exception {
        EditActivity editor = EditActivityTest.openEditor(64, 48);
        Thread.sleep(550);
        AppRunner.run(editor, "edit_func_list_view#3");
        EditActivityTest.frames(editor, 3000);

        EditActivityTest.tap(editor, EditActivityTest.tool(editor, AcneFragment.class).getView().findViewById(R.id.xg));
        Activity help = AppRunner.run(editor, "wait:500");

        assertEquals(VideoHelpActivity.class, help.getClass());
        assertFalse(help.isFinishing());
        VideoView clip = help.findViewById(R.id.asu);
        assertEquals("android.resource://" + help.getPackageName() + "/" + R.raw.b, shadowOf(clip).getVideoURIString());
    }
}
