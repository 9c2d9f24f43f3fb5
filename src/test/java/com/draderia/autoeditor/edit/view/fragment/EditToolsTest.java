package com.draderia.autoeditor.edit.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.draderia.autoeditor.edit.foundation.FoundationFragment;
import com.draderia.autoeditor.edit.retouch.glitter.GlitterFragment;
import com.draderia.autoeditor.edit.retouch.matte.MatteFragment;
import com.draderia.autoeditor.edit.tools.blur.BlurFragment;
import com.draderia.autoeditor.edit.tools.colors.ColorsFragment;
import com.draderia.autoeditor.edit.tools.enhance.EnhanceFragment;
import com.draderia.autoeditor.edit.tools.eraser.EraserFragment;
import com.draderia.autoeditor.edit.view.EditActivity;
import com.draderia.autoeditor.edit.view.EditActivityTest;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.purchase.view.UnlockDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;

/**
 * Each tool of the Edit menu and the Tools tab, opened as a user opens it on a 64x48 photo: it takes its input (brush,
 * tap, slider, option) and its OK pushes a step; a face tool takes its no-face path (the stand-in finds no face: its
 * dialog); a locked tool's OK shows the unlock dialog to a free user. Hair dye, background and bokeh have their own
 * tests (HairDyeFragmentTest, BackgroundFragmentTest, BokehFragmentTest).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class EditToolsTest {

    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void trackScreens() throws Exception {
        EditActivityTest.track(opened);
    }

    @After
    public void closeScreens() throws Exception {
        EditActivityTest.close(opened);
    }

    private static final String STEP = "step", NO_FACE = "no face", LOCKED = "locked";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> tools() {
        return Arrays.asList(new Object[][] {
                {"beauty magic", "edit_func_list_view#0", BeautyMagicFragment.class, null, NO_FACE},
                {"smooth", "edit_func_list_view#1", SmoothFragment.class, null, NO_FACE},
                {"sculpt", "edit_func_list_view#2", SculptFragment.class, null, NO_FACE},
                {"acne", "edit_func_list_view#3", AcneFragment.class, "tap:acne_view", STEP},
                {"foundation", "edit_func_list_view#4", FoundationFragment.class, null, NO_FACE},
                {"wrinkle", "edit_func_list_view#5", RemoveWrinkleFragment.class, "drag:remove_wrinkle_view", LOCKED},
                {"whiten", "edit_func_list_view#6", WhitenFragment.class, "drag:kB", STEP},
                {"brighten", "edit_func_list_view#7", BrightenFragment.class, "drag:kB", STEP},
                {"black eye", "edit_func_list_view#8", BlackEyeFragment.class, "drag:kB", STEP},
                {"scale", "edit_func_list_view#9", ScaleFragment.class, "slide:seek_bar_middle", STEP},
                {"details", "edit_func_list_view#10", BrightenFragment.class, "drag:kB", LOCKED},
                {"highlighter", "edit_func_list_view#11", MatteFragment.class, "drag:kB", LOCKED},
                {"reshape", "edit_func_list_view#13", ReshapeFragment.class, "drag:a7b", STEP},
                {"matte", "edit_func_list_view#14", MatteFragment.class, "drag:kB", LOCKED},
                {"glitter", "edit_func_list_view#15", GlitterFragment.class, "drag:kB", LOCKED},
                {"stretch", "edit_func_list_view#16", HeightenFragment.class, "slide:seek_bar_middle", "64x51"},
                {"skin tone", "edit_func_list_view#17", SkinFragment.class, null, NO_FACE},
                {"blur", "a9b", BlurFragment.class, "drag:kB", STEP},
                {"crop", "a9d", CutFragment.class, "click:a93", "48x48"},
                {"enhance", "a9f", EnhanceFragment.class, "click:a88,slide:ab2", STEP},
                {"eraser", "a9g", EraserFragment.class, "drag:a7a", LOCKED},
                {"relight", "a9i", EditRelightFragment.class, null, NO_FACE},
                {"rotate", "a9j", RotationFragment.class, "click:gB", "48x64"},
                {"vignette", "a9k", VignetteFragment.class, "slide:hv", STEP},
                {"colors", "aa0", ColorsFragment.class, null, LOCKED},
                {"prism", "aa1", PrismFragment.class, "slide:seek_bar", STEP},
        });
    }

    private final String entry;
    private final Class<? extends Fragment> tool;
    private final String input;
    private final String outcome;

    public EditToolsTest(String name, String entry, Class<? extends Fragment> tool, String input, String outcome) {
        this.entry = entry;
        this.tool = tool;
        this.input = input;
        this.outcome = outcome;
    }

    @Test
    public void toolTakesItsInputAndOk() throws Exception {
        EditActivity editor = EditActivityTest.openEditor(64, 48);
        if (entry.startsWith("a")) AppRunner.run(editor, "btn_tools", "wait:1000");
        Thread.sleep(550);
        AppRunner.run(editor, entry);
        EditActivityTest.frames(editor, 3000);
        Fragment page = EditActivityTest.tool(editor, tool);

        if (input != null) {
            for (String action : input.split(",")) act(editor, page.getView(), action);
        }
        if (outcome.equals(NO_FACE)) {
            Dialog shown = null;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog instanceof DealFaceDialog) shown = dialog;
            assertTrue(shown != null && shown.isShowing());
            return;
        }
        EditActivityTest.tap(editor, page.getView().findViewById(snapix.photoeditor.photoretouch.editingapps.R.id.hi));
        EditActivityTest.frames(editor, 4000);

        if (outcome.equals(LOCKED)) {
            assertNotNull(page.getChildFragmentManager().findFragmentByTag(UnlockDialogFragment.TAG));
            assertFalse(EditActivityTest.session(editor).canUndo2());
            return;
        }
        assertTrue(EditActivityTest.session(editor).canUndo2());
        assertFalse(page.isAdded());
        if (!outcome.equals(STEP)) assertEquals(outcome, EditActivityTest.size(editor));
    }

    /** A finger on the tool: a tap or a stroke across the middle of the photo (which the GL view centres), a slider. */
    private static void act(EditActivity editor, View page, String action) throws Exception {
        String kind = action.substring(0, action.indexOf(':'));
        View view = page.findViewById(editor.getResources().getIdentifier(action.substring(kind.length() + 1), "id", editor.getPackageName()));
        assertNotNull(action, view);
        if (kind.equals("click")) {
            EditActivityTest.tap(editor, view);
            return;
        }
        View gl = editor.findViewById(snapix.photoeditor.photoretouch.editingapps.R.id.mq);
        boolean slider = kind.equals("slide");
        float y = slider ? view.getHeight() / 2f : gl.getHeight() / 2f;
        float x0 = slider ? view.getWidth() * 0.5f : gl.getWidth() * 0.3f;
        float dx = slider ? view.getWidth() * 0.05f : gl.getWidth() * 0.04f;
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x0, y);
        if (kind.equals("tap")) {
            touch(view, down, MotionEvent.ACTION_UP, x0, y);
        } else {
            // The brush tells a stroke from a quick tap by real time (150 ms) before the finger moves.
            Thread.sleep(200);
            for (int i = 1; i <= 6; i++) touch(view, down, MotionEvent.ACTION_MOVE, x0 + i * dx, y);
            touch(view, down, MotionEvent.ACTION_UP, x0 + 6 * dx, y);
        }
        AppRunner.run(editor, "wait:1000");
    }

    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
