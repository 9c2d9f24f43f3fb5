package com.draderia.autoeditor.edit.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.edit.foundation.FoundationFragment;
import com.draderia.autoeditor.edit.retouch.glitter.GlitterFragment;
import com.draderia.autoeditor.edit.retouch.matte.MatteFragment;
import com.draderia.autoeditor.edit.tools.blur.BlurFragment;
import com.draderia.autoeditor.edit.tools.colors.ColorsFragment;
import com.draderia.autoeditor.edit.tools.enhance.EnhanceFragment;
import com.draderia.autoeditor.edit.tools.eraser.EraserFragment;
import com.draderia.autoeditor.edit.view.fragment.base.BaseScrawlFragment;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.edit.view.widget.seekbar.TwoDirSeekBar;
import com.draderia.autoeditor.gesture.SkinColorPalette;
import com.draderia.autoeditor.purchase.view.UnlockDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Each tool of the Edit menu and the Tools tab, opened as a user opens it on a photo: a finger gives it its input
 * through the window (a tap, a brush stroke across the middle of the photo, a slider drawn along), so the view on top
 * takes it, and a tap on OK pushes a step; a face tool takes its no-face path (the stand-in finds no face: its dialog);
 * a locked tool's OK shows the unlock dialog to a free user. Hair dye, background and bokeh have their own tests
 * (HairDyeFragmentTest, BackgroundFragmentTest, BokehFragmentTest).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class EditToolsTest {

    @Rule
    public final ToolSteps.Screens screens = new ToolSteps.Screens();

    private static final String STEP = "step", NO_FACE = "no face", LOCKED = "locked", SECOND_COLOUR = "second colour";

    /** Locked tools whose row first checks the list: all 15 beauty effects named; the third glitter picked. */
    private static final String NAMED_EFFECTS = "15 named effects, " + LOCKED, THIRD_GLITTER = "third glitter, " + LOCKED;

    /** Scale's +, + and - each step its slider by 5 (one step each), so it stands at 5. */
    private static final String SCALED_BY_5 = "slider at 5, " + STEP;

    /** Vignette's +, + and - step its slider by 10 from 50, so it stands at 60. */
    private static final String VIGNETTE_AT_60 = "vignette at 60, " + STEP;

    /** Smooth's severe mode picked by a finger, then a stroke and OK push a step. */
    private static final String SEVERE = "severe mode, " + STEP;

    /** The automatic job finds no face (the stand-in's detector) and says so; nothing else happens. */
    private static final String NO_FACE_TOAST = "no face toast";

    /** A finger on the brush-size cell, then the slider drawn along: the tool's brush (its circle over the photo) changes size. */
    private static final String BRUSH_SIZE = "brush size";

    /** Blur's strength bar, come up after a stroke, drawn along: the panel with Cancel and OK stays in place. */
    private static final String STRENGTH = "strength";

    /** A finger on the eraser cell picks the eraser. */
    private static final String ERASER = "eraser";

    /** OK cancels: no step, the photo as it was. */
    private static final String NO_STEP = "no step";

    /** A small photo; crop's is over the editor's 960 px limit (it loads at 960x1280), so its region is cut at full size. */
    private static final String SMALL = "64x48", LARGE = "1200x1600";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> tools() {
        return Arrays.asList(new Object[][] {
                // The no-face dialog, then an effect picked and slid: its value reaches the renders that the presenter's
                // background work builds, and a free user's OK asks to unlock.
                {"beauty magic", SMALL, "edit_func_list_view#0", BeautyMagicFragment.class,
                        "dialogConfirm,pick:magic_recycler_view#1,slide:magic_seek_bar", NAMED_EFFECTS},
                {"smooth", SMALL, "edit_func_list_view#1", SmoothFragment.class, null, NO_FACE},
                {"smooth, eraser", SMALL, "edit_func_list_view#1", SmoothFragment.class, "dialogConfirm,tap:gj", ERASER},
                {"smooth, severe", SMALL, "edit_func_list_view#1", SmoothFragment.class, "dialogConfirm,tap:rl_smooth_severe,stroke:kB", SEVERE},
                {"sculpt", SMALL, "edit_func_list_view#2", SculptFragment.class, null, NO_FACE},
                {"acne", SMALL, "edit_func_list_view#3", AcneFragment.class, "tap:acne_view", STEP},
                {"acne, auto", SMALL, "edit_func_list_view#3", AcneFragment.class, "tap:btn_auto", NO_FACE_TOAST},
                {"foundation", SMALL, "edit_func_list_view#4", FoundationFragment.class, null, NO_FACE},
                {"wrinkle", SMALL, "edit_func_list_view#5", RemoveWrinkleFragment.class, "stroke:remove_wrinkle_view", LOCKED},
                {"whiten", SMALL, "edit_func_list_view#6", WhitenFragment.class, "stroke:kB", STEP},
                {"whiten, align", SMALL, "edit_func_list_view#6", WhitenFragment.class, "tap:rl_align_select", NO_FACE},
                {"brighten", SMALL, "edit_func_list_view#7", BrightenFragment.class, "stroke:kB", STEP},
                {"brighten, brush size", SMALL, "edit_func_list_view#7", BrightenFragment.class, "tap:touch_area,slide:seekbar", BRUSH_SIZE},
                {"black eye", SMALL, "edit_func_list_view#8", BlackEyeFragment.class, "stroke:kB", STEP},
                {"scale", SMALL, "edit_func_list_view#9", ScaleFragment.class, "tap:btn_scale_up,tap:btn_scale_up,tap:btn_scale_down", SCALED_BY_5},
                {"details", SMALL, "edit_func_list_view#10", BrightenFragment.class, "stroke:kB", LOCKED},
                {"highlighter", SMALL, "edit_func_list_view#11", MatteFragment.class, "stroke:kB", LOCKED},
                {"reshape", SMALL, "edit_func_list_view#13", ReshapeFragment.class, "stroke:a7b", STEP},
                {"matte", SMALL, "edit_func_list_view#14", MatteFragment.class, "stroke:kB", LOCKED},
                {"glitter", SMALL, "edit_func_list_view#15", GlitterFragment.class, "pick:aam#2,stroke:kB", THIRD_GLITTER},
                // A finger on the Horizontal tab shows that mode's slider (between its - and +): drawn from its middle to
                // 0.8, it stretches the 64 columns to 66; the Vertical tab's slider then stretches the 48 rows to 52.
                {"stretch", SMALL, "edit_func_list_view#16", HeightenFragment.class,
                        "tap:ll_horizontal,slide:horizontal_seek_bar_middle,tap:ll_vertical,slide:seek_bar_middle", "66x52"},
                // Skin tone's brush keeps its strokes in the native skin filter, which the host has none of (its OK then
                // cancels): the row ends at the colour picked from its list (item #2, after the list's header), after the
                // custom-colour picker (its help dialog closed by Back) took a finger on its swatches and its OK, which
                // adds the custom colour at the list's top and shows the list again.
                {"skin tone", SMALL, "edit_func_list_view#17", SkinFragment.class, "dialogConfirm,tap:iv_color_pad,back,tap:iv_color_swatches,tap:hi,pick:rv_skin_list#2", SECOND_COLOUR},
                {"blur", SMALL, "a9b", BlurFragment.class, "stroke:kB", STEP},
                // From the Blur mode the size slider comes up only once blur's strength bar has gone.
                {"blur, brush size", SMALL, "a9b", BlurFragment.class, "tap:touch_area,slide:seekbar", BRUSH_SIZE},
                {"blur, strength", SMALL, "a9b", BlurFragment.class, "stroke:kB,slide:sb_blur_size", STRENGTH},
                // 1:1 keeps the centred square: 960x960 from 160 px down the loaded 960x1280 image.
                {"crop", LARGE, "a9d", CutFragment.class, "tap:a93", "960x960 at 0,160"},
                // Under 80 px a side the photo is too small to cut: 1:1 is refused and OK cuts nothing.
                {"crop, too small", "60x50", "a9d", CutFragment.class, "tap:a93", NO_STEP},
                {"enhance", SMALL, "a9f", EnhanceFragment.class, "tap:a88,slide:ab2", STEP},
                {"eraser", SMALL, "a9g", EraserFragment.class, "stroke:a7a", LOCKED},
                {"relight", SMALL, "a9i", EditRelightFragment.class, null, NO_FACE},
                {"rotate", SMALL, "a9j", RotationFragment.class, "tap:gB", "48x64"},
                {"vignette", SMALL, "a9k", VignetteFragment.class, "tap:cH,tap:cH,tap:cG", VIGNETTE_AT_60},
                {"colors", SMALL, "aa0", ColorsFragment.class, "pick:recyclerview#1,slide:sb_progress", LOCKED},
                {"prism", SMALL, "aa1", PrismFragment.class, "slide:seek_bar", STEP},
        });
    }

    private final String photo;
    private final String entry;
    private final Class<? extends Fragment> tool;
    private final String input;
    private final String outcome;

    public EditToolsTest(String name, String photo, String entry, Class<? extends Fragment> tool, String input, String outcome) {
        this.photo = photo;
        this.entry = entry;
        this.tool = tool;
        this.input = input;
        this.outcome = outcome;
    }

    @Test
    public void toolTakesItsInputAndOk() throws Exception {
        String[] size = photo.split("x");
        Activity editor = ToolSteps.openEditor(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        Bitmap before = ToolSteps.session(editor).getEditBitmap().getImage();
        if (entry.startsWith("a")) AppRunner.run(editor, "btn_tools", "wait:1000");
        ToolSteps.tap(editor, entry);
        ToolSteps.until(editor, () -> ToolSteps.fragment(editor, tool) != null);
        Fragment page = ToolSteps.fragment(editor, tool);
        assertNotNull(page);

        View penCircle = page.requireView().findViewById(R.id.kB);
        float penSize = outcome.equals(BRUSH_SIZE) ? ReflectionHelpers.getField(penCircle, "penSize") : 0;
        if (input != null) {
            for (String action : input.split(",")) finger(editor, page, action);
        }
        if (outcome.equals(NO_FACE)) {
            ToolSteps.until(editor, () -> dealFaceDialog() != null);
            assertNotNull(dealFaceDialog());
            return;
        }
        if (outcome.equals(BRUSH_SIZE)) {
            assertNotEquals(penSize, (float) ReflectionHelpers.getField(penCircle, "penSize"), 0f);
            // The slider came up in the tool's own panel: the editor's screen stayed in place.
            assertEquals(0f, editor.findViewById(R.id.edit_container).getTranslationY(), 0f);
            return;
        }
        if (outcome.equals(STRENGTH)) {
            // The bar came up over the panel, in the band the mode row leaves as it slides: the panel stayed in place.
            assertEquals(0f, page.requireView().findViewById(R.id.a87).getTranslationY(), 0f);
            return;
        }
        if (outcome.equals(ERASER)) {
            assertEquals(BaseScrawlFragment.Mode.ERASER, ReflectionHelpers.getField(page, "mCurrentMode"));
            return;
        }
        if (outcome.equals(SECOND_COLOUR)) {
            assertEquals(1, SkinColorPalette.getInstance().getSelectedIndex());
            // A stroke on a bare part of the panel (where the hidden Edit menu lies) is the panel's: the skin brush
            // under the photo does not follow it.
            View brush = page.requireView().findViewById(R.id.up_show_view);
            float penX = ReflectionHelpers.getField(brush, "penX"), penY = ReflectionHelpers.getField(brush, "penY");
            finger(editor, page, "stroke:edit_menu_container");
            assertEquals(penX, (float) ReflectionHelpers.getField(brush, "penX"), 0f);
            assertEquals(penY, (float) ReflectionHelpers.getField(brush, "penY"), 0f);
            return;
        }
        if (outcome.equals(NAMED_EFFECTS)) {
            assertEveryEffectNamed(page);
            // The slid effect's new value went to the renders, so it can be reset.
            assertTrue(page.requireView().findViewById(R.id.K).isShown());
        }
        if (outcome.equals(THIRD_GLITTER)) assertEquals(2, (int) ReflectionHelpers.getField(page, "mCurrentSelectedPosition"));
        if (outcome.equals(NO_FACE_TOAST)) {
            String noFace = editor.getString(R.string.no_face_detected);
            ToolSteps.until(editor, () -> noFace.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(noFace, ShadowToast.getTextOfLatestToast());
            return;
        }
        if (outcome.equals(SEVERE)) assertEquals(BaseScrawlFragment.Mode.SCRAWL_SEVERE, ReflectionHelpers.getField(page, "mCurrentMode"));
        if (outcome.equals(SCALED_BY_5)) assertEquals(5, progress(page.requireView().findViewById(R.id.seek_bar_middle)));
        if (outcome.equals(VIGNETTE_AT_60)) assertEquals(60, progress(page.requireView().findViewById(R.id.hv)));
        finger(editor, page, "tap:hi");

        if (outcome.endsWith(LOCKED)) {
            ToolSteps.until(editor, () -> ToolSteps.fragment(editor, UnlockDialogFragment.class) != null);
            assertNotNull(ToolSteps.fragment(editor, UnlockDialogFragment.class));
            assertFalse(ToolSteps.session(editor).canUndo());
            return;
        }
        if (outcome.equals(NO_STEP)) {
            ToolSteps.until(editor, () -> !page.isAdded());
            assertFalse(page.isAdded());
            assertFalse(ToolSteps.session(editor).canUndo());
            assertEquals(photo, ToolSteps.size(editor));
            return;
        }
        ToolSteps.until(editor, () -> ToolSteps.session(editor).canUndo() && !page.isAdded());
        assertTrue(ToolSteps.session(editor).canUndo());
        assertFalse(page.isAdded());
        if (outcome.endsWith(STEP)) return;
        String[] region = outcome.split(" at ");
        assertEquals(region[0], ToolSteps.size(editor));
        if (region.length > 1) {
            // The step holds that region of the image before it: the pixels along its middle row and column are those
            // pixels (the made photo's disc and gradient would show another region or scale there).
            Bitmap after = ToolSteps.session(editor).getEditBitmap().getImage();
            int left = Integer.parseInt(region[1].split(",")[0]), top = Integer.parseInt(region[1].split(",")[1]);
            int middleX = after.getWidth() / 2, middleY = after.getHeight() / 2;
            for (int x = 0; x < after.getWidth(); x++) assertSamePixel(before, left + x, top + middleY, after, x, middleY);
            for (int y = 0; y < after.getHeight(); y++) assertSamePixel(before, left + middleX, top + y, after, middleX, y);
        }
    }

    /** The same colour, within 4 levels a channel. */
    private static void assertSamePixel(Bitmap expected, int expectedX, int expectedY, Bitmap actual, int x, int y) {
        int want = expected.getPixel(expectedX, expectedY), got = actual.getPixel(x, y);
        for (int shift = 0; shift < 24; shift += 8) assertEquals(x + "," + y, want >> shift & 0xFF, got >> shift & 0xFF, 4);
    }

    private static Dialog dealFaceDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog instanceof DealFaceDialog && dialog.isShowing()) return dialog;
        return null;
    }

    /** Each of the list's 15 effects, bound as the list binds it, shows a name. */
    private static void assertEveryEffectNamed(Fragment page) {
        RecyclerView list = page.requireView().findViewById(R.id.magic_recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(15, adapter.getItemCount());
        for (int position = 0; position < 15; position++) {
            RecyclerView.ViewHolder item = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(item, position);
            assertNotEquals("#" + position, "", ((TextView) item.itemView.findViewById(R.id.magic_item_name)).getText().toString());
        }
    }

    /**
     * A finger on the screen, through the window (the view on top at that point takes it), after ClickGuard's window
     * (500 ms of real time): a tap at the view's centre, a brush stroke across the middle of the photo (the GL view
     * centres it), a slider drawn from its middle to the right (which must move it), a list's item tapped at its centre;
     * any other step as the runner takes it.
     */
    private static void finger(Activity editor, Fragment page, String action) throws Exception {
        String[] kind = action.split(":");
        if (kind[0].equals("tap")) action = "drag:" + kind[1] + ":0.5:0.5:0.5:0.5";
        if (kind[0].equals("stroke")) action = "drag:" + kind[1] + ":0.3:0.5:0.7:0.5";
        if (kind[0].equals("pick")) {
            // pick:LIST#N, a tap at the centre of the list's Nth item.
            String list = kind[1].split("#")[0];
            RecyclerView items = page.requireView().findViewById(id(editor, list));
            View item = items.findViewHolderForAdapterPosition(Integer.parseInt(kind[1].split("#")[1])).itemView;
            float x = (item.getLeft() + item.getWidth() / 2f) / items.getWidth(), y = (item.getTop() + item.getHeight() / 2f) / items.getHeight();
            action = "drag:" + list + ":" + x + ":" + y + ":" + x + ":" + y;
        }
        if (!kind[0].equals("slide")) {
            ToolSteps.tap(editor, action, "wait:1000");
            return;
        }
        View slider = page.requireView().findViewById(id(editor, kind[1]));
        int before = progress(slider);
        ToolSteps.tap(editor, "drag:" + kind[1] + ":0.5:0.5:0.8:0.5", "wait:1000");
        assertNotEquals(action, before, progress(slider));
    }

    private static int id(Activity editor, String name) {
        return editor.getResources().getIdentifier(name, "id", editor.getPackageName());
    }

    private static int progress(View slider) {
        return slider instanceof SeekBar ? ((SeekBar) slider).getProgress() : ((TwoDirSeekBar) slider).getProgress();
    }
}
