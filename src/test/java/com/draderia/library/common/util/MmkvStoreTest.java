package com.draderia.library.common.util;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MmkvStoreTest {

    /** Settings' "save original" row writes through an MmkvStore; a store opened afresh reads it back. */
    @Test
    public void settingWrittenThroughAStoreReadsBackAfterTheStoreRestarts() throws Exception {
        Activity settings = AppRunner.start("ge", "vi", "u_");
        assertTrue(new MmkvStore(settings, "IMAGE_CONFIG_NAME").getBoolean("SAVE_ORI_PHOTO", false));
    }
}
