/*
 * Starts the app with no backend reachable, then checks what each config reader answers. The
 * stored sale config is an empty string, and both sale flags are false. A placement with no
 * default is the shared EMPTY model, and a placement read with a default takes the caller's
 * values.
 */
package com.draderia.autoeditor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.draderia.autoeditor.pixpay.SaleConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;

/** With no backend the fetch fails; its readers then answer from the defaults: no sale, placements as each caller defaults them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RemoteConfigDefaultsTest {

    @Test
    public void failedFetchLeavesTheReadersOnTheirDefaults() throws Exception {
        AppRunner.start("ge");
        // The "unset" fallback tells a missing key from an empty one, so this needs the key
        // written with an empty value.
        assertEquals("", ConfigStores.getMmkvStore().getString("snapix_sale_config", "unset"));
        assertFalse(SaleConfigHelper.isSaleActive());
        assertFalse(SaleConfigHelper.isOneTimeDisabled());

        RemoteConfigLoader loader = RemoteConfigLoader.getInstance();
        // assertSame, so it must be the shared EMPTY instance, not an equal copy.
        assertSame(PlacementModel.EMPTY, loader.getPlacement("it_home_load"));
        // "before" and true are the caller's defaults; the single true comes back as both isActive
        // and isEnableAdMob.
        PlacementModel edit = loader.getPlacementOrDefault("it_edit_photo", "before", true);
        assertEquals("before", edit.getWhen());
        assertTrue(edit.isActive());
        assertTrue(edit.isEnableAdMob());
    }
}
