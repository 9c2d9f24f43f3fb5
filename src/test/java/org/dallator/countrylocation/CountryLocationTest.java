/*
 * Checks the country code that the start stores: the SIM's ISO code when one is set, else the
 * default time zone's country. isUserFromAsia follows the stored code.
 */
package org.dallator.countrylocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.edit.ToolSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.TimeZone;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;

/** At the start the country comes from the SIM, else from the time zone, read from the bundled location files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CountryLocationTest {
    /**
     * The JVM-wide default zone is captured at construction so that the After method can restore
     * it; otherwise Berlin would leak into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static String countryAfterStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The code is read only after until's condition holds, that a code has been stored.
        ToolSteps.until(AppRunner.start("ge"), () -> AppConfig.getOpenAppLocationCode(context) != null);
        return AppConfig.getOpenAppLocationCode(context);
    }

    @Test
    public void simCountryIsReadFromTheIsoFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("jp");
        // The lower-case SIM code comes back in upper case.
        assertEquals("JP", countryAfterStart());
        assertTrue(AppConfig.isUserFromAsia(context));
    }

    @Test
    public void withoutSimTheTimeZoneFileAnswers() throws Exception {
        // No SIM country is set here, so only the zone can answer; Berlin gives DE.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        assertEquals("DE", countryAfterStart());
        assertFalse(AppConfig.isUserFromAsia(RuntimeEnvironment.getApplication()));
    }
}
