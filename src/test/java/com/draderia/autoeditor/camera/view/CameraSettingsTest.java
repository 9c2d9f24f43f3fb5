/*
 * Checks that the camera's settings popup and beauty panel store their choices and that the camera
 * applies them. The first test flips each popup switch relative to its stored value and reads the
 * values back through ImageConfig and BeautyConfig. It then inspects the preview's blur and
 * vignette renderers by reflection on the presenter's RenderController, takes a shot, and checks
 * the shutter sound, the JPEG's size and its framing. The second test raises one beauty level and
 * turns one item off, reopens the camera, and checks the panel and the effect renderer's
 * parameters. item and shownLevel read the panel's RecyclerView rows.
 */
package com.draderia.autoeditor.camera.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.camera.base.BlurRenderer;
import com.draderia.autoeditor.camera.base.DarkCornerRenderer;
import com.draderia.autoeditor.camera.presenter.PVCameraPresenter;
import com.draderia.autoeditor.camera.view.fragment.PVCameraComponent;
import com.draderia.autoeditor.common.config.BeautyConfig;
import com.draderia.autoeditor.common.config.ImageConfig;
import com.draderia.autoeditor.common.curve.CurveTables;
import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.render.pipeline.RenderController;

import org.dallator.core.MTRtEffectRender;
import org.dallator.render.DarkCornerRender;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** The camera's settings popup and its beauty panel: what each stores and where it is used. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CameraSettingsTest {

    @Test
    public void settingsPopupStoresEachSettingAndTheCameraUsesThem() throws Exception {
        long since = System.currentTimeMillis();
        Activity camera = AppRunner.start("ge", "aoq", "a09");
        // Read before the taps because each switch may start either way; the checks below expect
        // the opposite values.
        boolean blur = BeautyConfig.isBlurNeeded(camera);
        boolean vignette = BeautyConfig.isDarkCornerNeeded(camera);
        boolean grid = BeautyConfig.isGridLineNeeded(camera);
        // Tapped in this order; a09, tapped during start, is tapped again last.
        AppRunner.run(camera, "switch_auto_save", "switch_take_sound", "switch_save_original",
                "fl_blur", "fl_dark_corner", "fl_grid_line", "iv_setting_toggle", "tv_first_option", "a09");
        assertTrue(ImageConfig.isAutoSavePhoto(camera));
        assertFalse(ImageConfig.isOpenCameraTakeSound(camera));
        assertTrue(ImageConfig.isSaveOriPhoto(camera));
        assertEquals(!blur, BeautyConfig.isBlurNeeded(camera));
        assertEquals(!vignette, BeautyConfig.isDarkCornerNeeded(camera));
        assertEquals(!grid, BeautyConfig.isGridLineNeeded(camera));
        // Grade 0 is what the iv_setting_toggle then tv_first_option taps must leave stored.
        assertEquals(0, ImageConfig.getPictureQualityGrade(camera));
        // The ia view must be visible exactly when the grid is now on.
        assertEquals(!grid, camera.findViewById(R.id.ia).getVisibility() == View.VISIBLE);
        // The preview's blur and vignette follow their switches, set up from glfilter/1006 and 1007 at their configured strengths.
        RenderController kernel = ReflectionHelpers.<PVCameraPresenter>getField(
                ToolSteps.fragment(camera, PVCameraComponent.class), "mPVCameraPresenter").getArKernel();
        // The blur renderer sits in trackingRender and the vignette renderer in beautyRender; each
        // node's enabled state must follow its flipped switch.
        BlurRenderer blurRenderer = ReflectionHelpers.getField(kernel, "trackingRender");
        DarkCornerRenderer vignetteRenderer = ReflectionHelpers.getField(kernel, "beautyRender");
        assertEquals(!blur, blurRenderer.createRenderNode().isEnabled());
        assertEquals(!vignette, vignetteRenderer.createRenderNode().isEnabled());
        // Both strengths must be exactly 1.
        assertEquals(1f, (float) ReflectionHelpers.getField(ReflectionHelpers.getField(blurRenderer, "blurRender"), "alphaMax"), 0f);
        assertEquals(1f, ReflectionHelpers.<DarkCornerRender>getField(vignetteRenderer, "darkCornerRender").getDarkAlpha(), 0f);

        // The shot: without the shutter sound, at the low quality's size, the whole frame (the other settings:
        // CameraCaptureTest, CameraFilterTest).
        AppRunner.run(camera, "zp");
        ToolSteps.until(camera, () -> CameraCaptureTest.savedPhotos(since).size() == 2);
        // The shadow of the open device records whether shutter sound was turned off.
        assertFalse(shadowOf(CameraPreviewTest.openCamera(camera)).isShutterSoundEnabled());
        File photo = CameraCaptureTest.savedPhotos(since).get(0);
        // The first saved file is the processed photo, not the ..._org.jpg original.
        assertTrue(photo.getName().endsWith(".jpg") && !photo.getName().endsWith("_org.jpg"));
        byte[] jpeg = Files.readAllBytes(photo.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The longer side must equal the quality value; a value of 1600 fits a 1200 by 1600
        // portrait.
        assertEquals(ImageConfig.getPictureQualityValue(camera), Math.max(saved.getWidth(), saved.getHeight()));
        CameraCaptureTest.assertWholeFrame(saved);
    }

    @Test
    public void beautyPanelStartsAtTheStoredDefaultsAndKeepsEachLevelForTheNextOpening() throws Exception {
        Activity camera = AppRunner.start("ge", "aoq", "a8x");
        // A fresh panel shows the stored defaults: smooth at its default level, whiten on.
        int fresh = shownLevel(camera);
        // The panel's shown smooth level is parsed from its value text and must equal the stored
        // default.
        assertEquals(BeautyConfig.getSmoothLevel(camera), fresh);
        assertTrue(item(camera, 2).isSelected());
        // Smooth steps up one level; whiten turns off. The camera is closed and opened again.
        AppRunner.run(camera, "a2h#0", "a2h#2");
        assertEquals(fresh + 1, shownLevel(camera));
        // The return value replaces camera, since the reopened screen is a new activity.
        camera = AppRunner.run(camera, "back", "ij", "aoq", "a8x");
        assertEquals(fresh + 1, shownLevel(camera));
        assertFalse(item(camera, 2).isSelected());
        assertTrue(item(camera, 1).isSelected());

        Object proxy = ToolSteps.fragment(camera, PVCameraComponent.class).getRTEffectRender();
        MTRtEffectRender renderer = ReflectionHelpers.getField(proxy, "effectRender");
        MTRtEffectRender.AnattaParameter parameters = renderer.getAnattaParameter();
        // blurAlpha is the level's percent over 100; a table entry of 60 gives 0.6, within 0.001.
        assertEquals(CurveTables.levelPercents[fresh + 1] / 100f, parameters.blurAlpha, 0.001f);
        assertFalse(parameters.whiteTeethSwitch);
        assertTrue(parameters.brightEyeSwitch);
    }

    /** The beauty panel's item at that position: smooth, brighten, whiten, skin tone, dark circles. */
    private static View item(Activity camera, int position) {
        RecyclerView items = camera.findViewById(R.id.a2h);
        // findViewHolderForAdapterPosition returns null for a row not laid out, which would throw
        // here.
        return items.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int shownLevel(Activity camera) {
        // Assumes the row's value text is a plain integer; anything else makes parseInt throw.
        return Integer.parseInt(((TextView) item(camera, 0).findViewById(R.id.magic_item_value)).getText().toString());
    }
}
