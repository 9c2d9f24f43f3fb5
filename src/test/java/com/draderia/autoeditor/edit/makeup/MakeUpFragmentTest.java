/*
 * Tests makeup reached two ways, plus the looks row itself. From the editor's makeup button, the
 * DealFaceDialog content shows and the face chooser's button stays hidden. From a downloaded look
 * on home's row, the picker leads into the editor's makeup tool, with that same look object left
 * in EditorFunction.lookCache. A last test replaces the row's items after home is shown.
 */
package com.draderia.autoeditor.edit.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.view.EditorFunction;
import com.elrovan.core.app.ViewLooks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** Makeup from the editor's bar or home's looks row: the face stand-in finds no face, so the tool tells the user so. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MakeUpFragmentTest {

    @Test
    public void withNoFaceFoundTheToolSaysSo() throws Exception {
        // The extra wait lets the dialog that follows the tool's opening come up before the screen
        // is described.
        Activity editor = ToolSteps.openTool(MakeUpFragment.class, "btn_makeup", "wait:500");
        assertNotNull(ToolSteps.fragment(editor, MakeUpFragment.class));
        String screen = AppRunner.describe(editor);
        // The screen description is the assertion message, so a failure shows what was on screen.
        assertTrue(screen, screen.contains("DealFaceDialog") && screen.contains("dialogContent"));
        // The face chooser's button is for a photo with several faces only.
        assertTrue(screen, editor.findViewById(R.id.s0).getVisibility() != View.VISIBLE);
    }

    @Test
    public void homesLooksRowOpensThePickerThenTheEditorsMakeupKeepingTheLookForAFace() throws Exception {
        // Added before home starts, so the picker opened from the row has a photo to list.
        ToolSteps.addPhoto();
        Activity home = AppRunner.start("ge");
        // A look already on the device (the others download first).
        List<MakeupBean> shown = ReflectionHelpers.getField(home.findViewById(R.id.at3), "makeups");
        // Stops at the first look flagged as downloaded; if none is, the loop runs past the list's
        // end and fails with an index error.
        int position = 0;
        while (!shown.get(position).isDownloaded()) position++;
        MakeupBean look = shown.get(position);

        // "#" plus the position taps that item of the row, then "aad#0" picks the first photo, as
        // openEditor does.
        Activity editor = AppRunner.run(home, "at3#" + position, "aad#0");
        ToolSteps.until(editor, () -> ToolSteps.fragment(editor, MakeUpFragment.class) != null);
        assertNotNull(ToolSteps.fragment(editor, MakeUpFragment.class));
        // assertSame: the cached look must be the very object from the row's list.
        assertSame(look, EditorFunction.lookCache);
    }

    @Test
    public void looksSetAfterHomeIsShownReplaceTheRowsItems() throws Exception {
        Activity home = AppRunner.start("ge");
        ViewLooks looks = home.findViewById(R.id.at3);
        List<MakeupBean> shown = ReflectionHelpers.getField(looks, "makeups");
        // Replaced with a one-item list taken from the row's current looks.
        looks.setLooks(List.of(shown.get(0)));
        AppRunner.run(home, "wait:100");
        // One child after the wait shows the new list replaced the old items instead of being
        // added to them.
        assertEquals(1, ((RecyclerView) looks.findViewById(R.id.aad)).getChildCount());
    }
}
