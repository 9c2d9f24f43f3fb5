package com.draderia.autoeditor.init;

import static org.junit.Assert.assertTrue;

import org.dallator.core.MTCore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The editor's and camera's native gates pass on the host through the native stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NativeGatesTest {

    @Test
    public void coreEffectAndFilterLibrariesLoad() {
        MTCore.init(RuntimeEnvironment.getApplication());
        assertTrue(MTCore.libLoadSuccess);
        assertTrue(MTRtEffectManager.initEffectLibrary());
        assertTrue(FilterLoaderManager.loadFilterLibrary(RuntimeEnvironment.getApplication()));
    }
}
