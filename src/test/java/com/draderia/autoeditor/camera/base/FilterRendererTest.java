package com.draderia.autoeditor.camera.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.draderia.autoeditor.camera.presenter.PVCameraPresenter;
import com.draderia.autoeditor.camera.view.CameraPreviewTest;
import com.draderia.autoeditor.camera.view.fragment.PVCameraComponent;
import com.draderia.autoeditor.common.config.BeautyConfig;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.autoeditor.filtermanager.FilterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import org.dallator.render.DarkCornerRender;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;

/** The camera's live renderers (filter, blur, vignette) take their shipped configurations once they are set up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FilterRendererTest {

    @Test
    public void aPickedFilterIsAppliedWhenTheRendererIsSetUp() throws Exception {
        Activity home = AppRunner.start("ge");
        FilterBean bean = FilterManager.findFilterById("10011");
        // Built and fed as RenderController does: the filter picked before the GL set-up is applied by it.
        FilterRenderer renderer = new FilterRenderer.FilterBuilder(home, null, null).setAutoOrientation(true)
                .setOrientationMode(FilterRenderer.OrientationMode.FIXED).build();
        renderer.setFilter(bean.getFilterId(), 0, bean.getFilterConfigPath(), bean.getmFilterMaterialPath(), bean.getFilterAlpha());
        renderer.onLegacyStop();
        // The filter's configuration parsed into filter data that the renderer took.
        assertTrue(renderer.filterApplied);
    }

    @Test
    public void blurAndVignetteRenderersAreSetUpAndFollowThePopup() throws Exception {
        Activity camera = AppRunner.start("ge", "aoq", "a09");
        if (!BeautyConfig.isBlurNeeded(camera)) AppRunner.run(camera, "fl_blur");
        if (!BeautyConfig.isDarkCornerNeeded(camera)) AppRunner.run(camera, "fl_dark_corner");
        PVCameraPresenter presenter = ReflectionHelpers.getField(
                CameraPreviewTest.component(camera, PVCameraComponent.class), "mPVCameraPresenter");
        BlurRenderer blur = ReflectionHelpers.getField(presenter.getArKernel(), "trackingRender");
        DarkCornerRenderer vignette = ReflectionHelpers.getField(presenter.getArKernel(), "beautyRender");
        // Set up from glfilter/1006 and 1007, at their configured strengths; both switched on.
        assertEquals(1f, (float) ReflectionHelpers.getField(ReflectionHelpers.getField(blur, "blurRender"), "alphaMax"), 0f);
        DarkCornerRender vignetteRender = ReflectionHelpers.getField(vignette, "darkCornerRender");
        assertEquals(1f, vignetteRender.getDarkAlpha(), 0f);
        assertTrue(blur.createRenderNode().isEnabled());
        assertTrue(vignette.createRenderNode().isEnabled());
    }
}
