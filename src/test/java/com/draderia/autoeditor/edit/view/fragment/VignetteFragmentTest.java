package com.draderia.autoeditor.edit.view.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.draderia.autoeditor.edit.view.EditActivity;
import com.draderia.autoeditor.penadjust.EditSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** The vignette tool's OK reads its result back from the GL surface: the step it adds holds the photo, not zeros. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class VignetteFragmentTest {

    /** Runs the screen for up to the given clock time, drawn every 50 ms, until done (background work gets real time). */
    private static void run(Activity activity, long millis, BooleanSupplier done) throws InterruptedException {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth() / 4, decor.getHeight() / 4, Bitmap.Config.ARGB_8888));
        canvas.scale(0.25f, 0.25f);
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            decor.draw(canvas);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Taps a view once the screen has settled (the editor drops taps less than a second apart). */
    private static void tap(Activity activity, int id) throws InterruptedException {
        run(activity, 1200, () -> false);
        activity.findViewById(id).performClick();
    }

    @Test
    public void okReadsThePhotoBackFromTheGlSurface() throws Exception {
        AppRunner.installProviders();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int[] argb = new int[64 * 48];
        for (int i = 0; i < argb.length; i++) argb[i] = 0xFF000000 | (i % 64 * 4) << 16 | (i / 64 * 5) << 8 | 60;
        File photo = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(argb, 64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, EditActivity.class).putExtra(EditActivity.EXTRA_PATH, photo.getPath());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        EditSession session = ReflectionHelpers.getField(editor, "mEditController");
        run(editor, 5000, () -> session.getEditBitmap() != null);

        tap(editor, R.id.btn_tools);
        tap(editor, R.id.a9k);
        run(editor, 1200, () -> false);
        Fragment vignette = editor.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("VignetteFragment");
        vignette.requireView().findViewById(R.id.hi).performClick();
        run(editor, 10000, session::canUndo2);

        assertTrue(session.canUndo2());
        Bitmap result = session.getEditBitmap().getImage();
        int[] pixels = new int[64 * 48];
        result.getPixels(pixels, 0, 64, 0, 0, 64, 48);
        assertArrayEquals(argb, pixels);
    }
}
