package com.draderia.autoeditor.edit.makeup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.draderia.autoeditor.edit.ToolSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;

/** Makeup from the editor's bar: the face stand-in finds no face, so the tool tells the user so. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MakeUpFragmentTest {

    @Test
    public void withNoFaceFoundTheToolSaysSo() throws Exception {
        Activity editor = ToolSteps.openTool(MakeUpFragment.class, "btn_makeup", "wait:500");
        assertNotNull(ToolSteps.fragment(editor, MakeUpFragment.class));
        String screen = AppRunner.describe(editor);
        assertTrue(screen, screen.contains("DealFaceDialog") && screen.contains("dialogContent"));
    }
}
