package com.draderia.autoeditor.edit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.draderia.autoeditor.common.SaveAndShareActivity;
import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.edit.foundation.FoundationFragment;
import com.draderia.autoeditor.edit.tools.colors.ColorsGLSurface;
import com.draderia.autoeditor.edit.view.c.RefreshGLEvent;
import com.draderia.autoeditor.edit.view.fragment.AcneFragment;
import com.draderia.autoeditor.edit.view.fragment.ContinueEditDialog;
import com.draderia.autoeditor.edit.view.fragment.HeightenFragment;
import com.draderia.autoeditor.edit.view.fragment.RemoveWrinkleFragment;
import com.draderia.autoeditor.edit.view.fragment.ReshapeFragment;
import com.draderia.autoeditor.edit.view.fragment.RotationFragment;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.edit.view.widget.RemoveWrinkleView;
import com.draderia.autoeditor.gesture2.ReshapeGLTouchListener;

import org.dallator.render.ColorAdjustRender;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.HostMediaStore;
import snapix.photoeditor.photoretouch.editingapps.R;

/** The editor opened on a photo, as the picker opens it, and the jobs of its shell: apply, undo, compare, save, leave. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class EditActivityTest {

    @Rule
    public final ToolSteps.Screens screens = new ToolSteps.Screens();

    /**
     * A photo picked from home loads into the editor's session (no storage permission exists to wait for on SDK 30+), with
     * the Edit menu in its place, the slot above the tab row, and no album button. A tool's panel lies over that
     * slot: the menu goes while the tool is open, so a finger at the top of the panel opens no other tool, and comes
     * back with the tab row, a finger on it opening a tool again.
     */
    @Test
    public void pickedPhotoLoadsIntoTheEditor() throws Exception {
        // As on SDK 35: the manifest asks for this permission up to SDK 29 only, so it is never granted.
        AppRunner.deny("WRITE_EXTERNAL_STORAGE");
        Activity editor = ToolSteps.openEditor(64, 48);

        assertEquals(EditActivity.class, editor.getClass());
        assertFalse(editor.isFinishing());
        assertEquals("64x48", ToolSteps.size(editor));
        ViewGroup menu = editor.findViewById(R.id.edit_menu_container);
        assertTrue(menu.getChildCount() > 0);
        assertTrue(AppRunner.onScreen(menu).top >= AppRunner.onScreen(editor.findViewById(R.id.im_bar)).top);
        assertEquals(AppRunner.onScreen(editor.findViewById(R.id.rl_bottom_bar)).top, AppRunner.onScreen(menu).bottom);
        assertFalse(editor.findViewById(R.id.h9).isShown());

        ToolSteps.tap(editor, "edit_func_list_view#0", "dialogConfirm", "wait:1000");
        assertFalse(menu.isShown());
        ToolSteps.tap(editor, "drag:edit_menu_container:0.5:0.1:0.5:0.1");
        assertNull(ToolSteps.fragment(editor, FoundationFragment.class));
        ToolSteps.tap(editor, "gv", "wait:1000");
        assertTrue(menu.isShown());
        ToolSteps.tap(editor, "drag:edit_menu_container:0.3:0.5:0.3:0.5");
        assertFalse(menu.isShown());
    }

    /**
     * A link whose tool is album-instant shows the title bar's album button: it picks another photo, which replaces the
     * link's.
     */
    @Test
    public void albumButtonOfALinkEntryReplacesThePhoto() throws Exception {
        ToolSteps.addPhoto();
        String link = "snapix-page://page_edit/EditFilterFragment?photo_type=photo_local&album_instant=true";
        Activity editor = AppRunner.startWith(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), "wait:1000");
        // The link's filter page hides the title bar's buttons; its Cancel shows them again.
        editor = ToolSteps.tap(editor, "gv");
        assertTrue(editor.findViewById(R.id.h9).isShown());

        editor = ToolSteps.tap(editor, "h9", "aad#0");
        assertEquals(EditActivity.class, editor.getClass());
        assertEquals("640x480", ToolSteps.size(editor));
    }

    /** Rotate's OK pushes a step; undo and redo walk it; compare shows the original while held, then the edit. */
    @Test
    public void rotationStepUndoRedoAndCompare() throws Exception {
        EditActivity editor = rotatedEditor();
        View undo = editor.findViewById(R.id.btn_undo);
        assertTrue(undo.isEnabled());

        ToolSteps.tap(editor, undo);
        assertEquals("64x48", ToolSteps.size(editor));
        ToolSteps.tap(editor, editor.findViewById(R.id.btn_redo));
        assertEquals("48x64", ToolSteps.size(editor));

        Shown shown = new Shown();
        EventBus.getDefault().register(shown);
        ToolSteps.tap(editor, "hold:btn_ori");
        AppRunner.release();
        EventBus.getDefault().unregister(shown);
        assertEquals(List.of("64x48", "48x64"), shown.sizes);
    }

    /** A compare press that is cancelled (another view takes the gesture) shows the edit again, as a release does. */
    @Test
    public void cancelledComparePressShowsTheEditAgain() throws Exception {
        EditActivity editor = rotatedEditor();
        View compare = editor.findViewById(R.id.btn_ori);

        Shown shown = new Shown();
        EventBus.getDefault().register(shown);
        // After ClickGuard's window, as a tap waits.
        Thread.sleep(550);
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, compare.getWidth() / 2f, compare.getHeight() / 2f, 0);
            compare.dispatchTouchEvent(event);
            event.recycle();
        }
        EventBus.getDefault().unregister(shown);
        assertEquals(List.of("64x48", "48x64"), shown.sizes);
    }

    /** A request for a function that reaches the running editor (it is single-task) opens that function on its photo. */
    @Test
    public void aNewRequestToTheRunningEditorOpensItsFunction() throws Exception {
        Activity editor = ToolSteps.openEditor(64, 48);
        Intent request = EditorFunction.getIntentEditorFunction(editor, EditorFunction.Function.Acne.getName());
        request.putExtra("EXTRA_PATH", editor.getIntent().getStringExtra("EXTRA_PATH"));
        editor.startActivity(request);

        Activity shown = AppRunner.run(editor, "wait:1000");
        ToolSteps.until(shown, () -> ToolSteps.fragment(shown, AcneFragment.class) != null);
        assertEquals(editor, shown);
        assertNotNull(ToolSteps.fragment(shown, AcneFragment.class));
    }

    /** Cancel leaves a tool with its change undone and no step. */
    @Test
    public void cancelLeavesNoStep() throws Exception {
        EditActivity editor = (EditActivity) ToolSteps.openEditor(64, 48);
        View rotation = turn(editor);

        ToolSteps.tap(editor, rotation.findViewById(R.id.gv));

        assertNull(ToolSteps.fragment(editor, RotationFragment.class));
        assertFalse(ToolSteps.session(editor).canUndo());
        assertEquals("64x48", ToolSteps.size(editor));
    }

    /** Save writes the edited photo, indexes it in the media store and opens the result screen. */
    @Test
    public void saveWritesTheEditIndexesItAndOpensTheResult() throws Exception {
        EditActivity editor = rotatedEditor();

        Activity result = AppRunner.run(editor, "hq");

        assertEquals(SaveAndShareActivity.class, result.getClass());
        String saved = result.getIntent().getStringExtra("EXTRA_IMAGE_PATH");
        BitmapFactory.Options image = HostMediaStore.bounds(new File(saved));
        assertEquals("48x64", image.outWidth + "x" + image.outHeight);
        try (Cursor row = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + " = ?", new String[] {saved}, null)) {
            assertEquals(1, row.getCount());
        }
    }

    /** Back with a step in the history asks before discarding it; confirming leaves the editor. */
    @Test
    public void backWithHistoryAsksBeforeDiscarding() throws Exception {
        EditActivity editor = rotatedEditor();

        // Back closes the tip shown after the step, then the Tools tab, then asks.
        AppRunner.run(editor, "back", "back", "back");
        Dialog ask = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog instanceof DealFaceDialog) ask = dialog;
        assertTrue(ask != null && ask.isShowing());
        assertFalse(editor.isFinishing());

        // Its only button (the discard word) leaves.
        AppRunner.run(editor, "dialogTitle");
        assertTrue(editor.isFinishing());
    }

    /** An edit left unsaved is offered at the next start; continuing reopens the editor on its steps. */
    @Test
    public void unsavedEditIsOfferedAtTheNextStart() throws Exception {
        EditActivity first = (EditActivity) ToolSteps.openEditor(64, 48);
        rotate(first);
        // The app is closed with the edit unsaved (every screen gone, as when its process ends), then started again.
        screens.close();

        FragmentActivity home = (FragmentActivity) AppRunner.start();
        Fragment offer = home.getSupportFragmentManager().findFragmentByTag("VipLauncherDialog");
        assertTrue(offer instanceof ContinueEditDialog && ((ContinueEditDialog) offer).getDialog().isShowing());

        // The offer's window opens while home starts, under home's own window in the host's list, so it is tapped directly.
        AppRunner.click(offer.getView().findViewById(R.id.btn_continue_edit));
        Activity resumed = AppRunner.run(home, "wait:500");
        assertEquals(EditActivity.class, resumed.getClass());
        assertTrue(resumed.getIntent().getBooleanExtra(EditActivity.EXTRA_FROM_UNSAVE, false));
        assertEquals("48x64", ToolSteps.size(resumed));
        assertTrue(ToolSteps.session(resumed).canUndo());
    }

    /**
     * Two fingers pinch the photo below its fit and lift: it eases back. Two fingers that spread on it again while it
     * eases keep the zoom they give it; the easing stops rather than snapping it back afterwards.
     */
    @Test
    public void pinchDuringTheEaseBackKeepsItsZoom() throws Exception {
        Activity editor = ToolSteps.openEditor(64, 48);
        View photo = editor.findViewById(R.id.mq);
        float[] matrix = ((ReshapeGLTouchListener) ReflectionHelpers.getField(photo, "gestureListener")).getMatrix();

        pinch(photo, 0.3f, 0.1f, true);
        pinch(photo, 0.1f, 0.3f, false);
        float zoom = matrix[0];
        // Longer than the ease (24 frames 8 ms apart).
        Thread.sleep(1000);

        assertTrue(zoom > 1f);
        assertEquals(zoom, matrix[0], 0f);
    }

    /** Two fingers on the photo, the first lifted: the one left, not moving, leaves the photo where it is. */
    @Test
    public void theFingerLeftAfterAPinchDoesNotJumpThePhoto() throws Exception {
        Activity editor = ToolSteps.openEditor(64, 48);
        View photo = editor.findViewById(R.id.mq);
        float[] matrix = ((ReshapeGLTouchListener) ReflectionHelpers.getField(photo, "gestureListener")).getMatrix();
        Rect at = AppRunner.onScreen(photo);
        View window = photo.getRootView();
        long down = SystemClock.uptimeMillis();
        fingers(window, down, MotionEvent.ACTION_DOWN, at, 0.3f);
        fingers(window, down, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, at, 0.3f);
        fingers(window, down, MotionEvent.ACTION_POINTER_UP, at, 0.3f);
        float x = matrix[12];

        // The second finger (id 1, right of the middle) where it was.
        MotionEvent.PointerProperties[] id = {new MotionEvent.PointerProperties()};
        id[0].id = 1;
        id[0].toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords[] point = {new MotionEvent.PointerCoords()};
        point[0].x = at.exactCenterX() + 0.3f * at.width() / 2;
        point[0].y = at.exactCenterY();
        MotionEvent move = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 1, id, point, 0, 0, 1, 1, 0, 0, 0, 0);
        window.dispatchTouchEvent(move);
        move.recycle();
        assertEquals(x, matrix[12], 0.001f);
    }

    /** A reshape stroke that another view takes over (a cancel) brings back the undo button that the finger hid. */
    @Test
    public void cancelledReshapeStrokeShowsUndoAgain() throws Exception {
        Activity editor = ToolSteps.openEditor(64, 48);
        ToolSteps.tap(editor, "edit_func_list_view#13", "wait:1000");
        ToolSteps.until(editor, () -> ToolSteps.fragment(editor, ReshapeFragment.class) != null);
        ToolSteps.tap(editor, "drag:a7b:0.3:0.5:0.7:0.5", "wait:1000");
        View undo = ToolSteps.fragment(editor, ReshapeFragment.class).requireView().findViewById(R.id.hz);
        ToolSteps.until(editor, undo::isShown);
        assertTrue(undo.isShown());

        View reshape = ToolSteps.fragment(editor, ReshapeFragment.class).requireView().findViewById(R.id.a7b);
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, reshape.getWidth() / 2f, reshape.getHeight() / 2f, 0);
            reshape.dispatchTouchEvent(event);
            event.recycle();
        }
        assertTrue(undo.isShown());
    }

    /**
     * The colors tool's GL surface (its presenter makes one for each render and quits it), quit at once, before its
     * thread has made its GL context: quit stops the thread. No frame is drawn, so it takes no colour.
     */
    @Test
    public void colorsSurfaceQuitAtOnceStopsItsThread() throws Exception {
        ColorsGLSurface surface = new ColorsGLSurface(64, 48, new ColorAdjustRender(), null);
        surface.quit();
        Thread thread = ReflectionHelpers.getField(surface, "renderThread");
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    /** A task queued on a colors surface that has quit is answered, with false, as a queued one is at quit. */
    @Test
    public void taskQueuedAfterTheColorsSurfaceQuitGetsFalse() throws Exception {
        ColorsGLSurface surface = new ColorsGLSurface(64, 48, new ColorAdjustRender(), null);
        CountDownLatch ran = new CountDownLatch(1);
        surface.queueTask(success -> ran.countDown());
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        surface.quit();

        List<Boolean> done = new ArrayList<>();
        surface.queueTask(done::add);
        assertEquals(List.of(false), done);
    }

    /** Two fingers across the view's middle, FROM to TO apart (fractions of its width) in 5 moves, lifted unless held. */
    private static void pinch(View view, float from, float to, boolean lift) {
        Rect at = AppRunner.onScreen(view);
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        fingers(window, down, MotionEvent.ACTION_DOWN, at, from);
        fingers(window, down, MotionEvent.ACTION_POINTER_DOWN | second, at, from);
        for (int i = 1; i <= 5; i++) fingers(window, down, MotionEvent.ACTION_MOVE, at, from + (to - from) * i / 5);
        if (!lift) return;
        fingers(window, down, MotionEvent.ACTION_POINTER_UP | second, at, to);
        fingers(window, down, MotionEvent.ACTION_UP, at, to);
    }

    /** One finger left of the middle (DOWN, UP) or two around it (the others), SPREAD apart in all. */
    private static void fingers(View window, long down, int action, Rect at, float spread) {
        int count = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = at.exactCenterX() + (i == 0 ? -1 : 1) * spread * at.width() / 2;
            points[i].y = at.exactCenterY();
            points[i].pressure = 1;
            points[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, ids, points, 0, 0, 1, 1, 0, 0, 0, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    public static class Shown {
        final List<String> sizes = new ArrayList<>();

        @Subscribe
        public void onRefresh(RefreshGLEvent event) {
            sizes.add(event.bitmap.getWidth() + "x" + event.bitmap.getHeight());
        }
    }

    /** The editor on a 64x48 photo, with one rotation applied. */
    static EditActivity rotatedEditor() throws Exception {
        EditActivity editor = (EditActivity) ToolSteps.openEditor(64, 48);
        rotate(editor);
        return editor;
    }

    /** Tools tab, rotate, one turn, OK (the tool's own OK: the Tools tab lies under it). */
    static void rotate(EditActivity editor) throws Exception {
        ToolSteps.tap(editor, turn(editor).findViewById(R.id.hi));
    }

    /** Tools tab, rotate, one turn: the tool's page. */
    private static View turn(EditActivity editor) throws Exception {
        AppRunner.run(editor, "btn_tools", "wait:1000", "a9j", "wait:1000");
        View tool = ToolSteps.fragment(editor, RotationFragment.class).getView();
        ToolSteps.tap(editor, tool.findViewById(R.id.gB));
        return tool;
    }

    /**
     * Wrinkle's compare button, held after stretch made the photo 66x52, shows the 64x48 original: the view fits it as
     * it fitted the photo (both fill the view's width) and paints its mask at its size.
     */
    @Test
    public void wrinkleFitsAnOriginalOfAnotherSize() throws Exception {
        Activity editor = ToolSteps.openEditor(64, 48);
        ToolSteps.tap(editor, "edit_func_list_view#16");
        ToolSteps.until(editor, () -> ToolSteps.fragment(editor, HeightenFragment.class) != null);
        Fragment stretch = ToolSteps.fragment(editor, HeightenFragment.class);
        for (String drag : "ll_horizontal:0.5:0.5:0.5,horizontal_seek_bar_middle:0.5:0.5:0.8,ll_vertical:0.5:0.5:0.5,seek_bar_middle:0.5:0.5:0.8,hi:0.5:0.5:0.5".split(",")) {
            ToolSteps.tap(editor, "drag:" + drag + ":0.5", "wait:1000");
        }
        ToolSteps.until(editor, () -> ToolSteps.session(editor).canUndo() && !stretch.isAdded());
        ToolSteps.tap(editor, "edit_func_list_view#5");
        ToolSteps.until(editor, () -> ToolSteps.fragment(editor, RemoveWrinkleFragment.class) != null);
        View page = ToolSteps.fragment(editor, RemoveWrinkleFragment.class).requireView();
        ToolSteps.tap(editor, "drag:remove_wrinkle_view:0.3:0.5:0.7:0.5", "wait:1000");
        View compare = page.findViewById(R.id.btn_ori);
        ToolSteps.until(editor, compare::isShown);
        RemoveWrinkleView view = page.findViewById(R.id.remove_wrinkle_view);
        float width = view.getImageRect().width();

        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, compare.getWidth() / 2f, compare.getHeight() / 2f, 0));
        AppRunner.run(editor, "wait:100");
        assertEquals(width, view.getImageRect().width(), 1f);
        assertEquals(64, ((Bitmap) ReflectionHelpers.getField(view, "maskBitmap")).getWidth());
    }
}
