package org.dallator.library.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.draderia.autoeditor.makeup.MakeupAbTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;

/** The start builds the A/B SDK; with no keys and GDPR in force it asks no server and every test reads its default. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AbTestStartTest {

    @Test
    public void startBuildsTheSdkWhichAllotsNothingHere() throws Exception {
        AppRunner.start("ge");
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(ABTestingManager.isRequestAllowed());
        assertFalse(ABTestingManager.requestIfNetworkOk(app));
        assertEquals("", ABTestingManager.getABTestingCode(app));
        assertEquals(0, MakeupAbTest.getInstance().fetchVariant(app));
    }
}
