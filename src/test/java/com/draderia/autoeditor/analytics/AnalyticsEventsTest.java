package com.draderia.autoeditor.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;

/** Home's studio entry reports its event to analytics as it opens studio. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AnalyticsEventsTest {

    private static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            if (item.msg.startsWith("Logging event: " + event + ",")) return true;
        }
        return false;
    }

    @Test
    public void homeStudioEntryLogsItsEvent() throws Exception {
        assertFalse(logged("H_STUDIO"));
        AppRunner.start("ge", "aos");
        assertTrue(logged("H_STUDIO"));
    }
}
