/*
 * Reaches the premium screen two ways: from home with "ge" then "ev", and from a VIEW link through
 * the splash screen. It checks the visible plan views, the placeholder price text, the toast after
 * a buy, and the privacy and terms pages. It also checks the return to MainActivity, and that the
 * user stays unpaid throughout.
 */
package com.elrovan.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.elrovan.core.CoreConfig;
import com.elrovan.core.app.policy.PolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** The premium screen from its entries: its plans, a buy that ends unpaid with its message, privacy and terms, close. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppPremiumActivityTest {

    @Test
    public void homeBannerOpensThePlansWhereBuyEndsUnpaid() throws Exception {
        Activity premium = AppRunner.start("ge", "ev");
        assertEquals(AppPremiumActivity.class, premium.getClass());
        // AppRunner.views collects every view under the decor view matching the predicate. Three
        // aqy views must be visible.
        assertEquals(3, AppRunner.views(premium.getWindow().getDecorView(),
                view -> view.getId() == R.id.aqy && view.getVisibility() == View.VISIBLE, new ArrayList<>()).size());
        // No plan data reaches the screen in the test, so asb keeps "--".
        assertEquals("--", ((TextView) premium.findViewById(R.id.asb)).getText().toString());

        // Tapping "ar8" must end with the R.string.ir toast and no premium flag set.
        premium = AppRunner.run(premium, "ar8");
        assertEquals(premium.getString(R.string.ir), ShadowToast.getTextOfLatestToast());
        assertFalse(CoreConfig.getInstance().isPremium());

        // Below the plans (a finger scrolls them up), privacy and terms: a finger on each opens its page.
        premium = AppRunner.run(premium, "drag:ur:0.5:0.9:0.5:0.1");
        // A drag with equal start and end points acts as a tap at the view's center.
        Activity privacy = AppRunner.run(premium, "drag:ao7:0.5:0.5:0.5:0.5");
        assertEquals(PolicyActivity.class, privacy.getClass());
        // The extra defaults to false here, so true shows the privacy page was asked for
        // explicitly.
        assertEquals(true, privacy.getIntent().getBooleanExtra("policy", false));
        Activity terms = AppRunner.run(privacy, "up", "drag:ao8:0.5:0.5:0.5:0.5");
        assertEquals(PolicyActivity.class, terms.getClass());
        // The default is flipped to true, so reading false shows terms set the extra to false.
        assertEquals(false, terms.getIntent().getBooleanExtra("policy", true));

        // "up" returns to the premium screen, and "uv" there closes it onto MainActivity.
        assertEquals(MainActivity.class, AppRunner.run(terms, "up", "uv").getClass());
        assertFalse(CoreConfig.getInstance().isPremium());
    }

    @Test
    public void cherryLinkOpensThePremiumScreenAfterTheSplash() throws Exception {
        // The link opens the splash screen first. Its "ge" step then leads to the premium screen
        // rather than home.
        Activity splash = AppRunner.startWith(new Intent(Intent.ACTION_VIEW, Uri.parse("snapix-cherry://offer")));
        assertEquals(AppSplashActivity.class, splash.getClass());
        Activity premium = AppRunner.run(splash, "ge");
        assertEquals(AppPremiumActivity.class, premium.getClass());
        assertEquals(MainActivity.class, AppRunner.run(premium, "uv").getClass());
    }
}
