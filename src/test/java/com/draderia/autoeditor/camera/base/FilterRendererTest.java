package com.draderia.autoeditor.camera.base;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.autoeditor.filtermanager.FilterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;

/** The camera's live filter renderer takes its shipped configuration once it is set up. */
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
}
