package com.draderia.autoeditor.appad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.draderia.autoeditor.AIApplication;
import com.draderia.autoeditor.appad.banner.StudioBannerView;
import com.draderia.autoeditor.appad.interstitial.InterstitialAdManager;
import com.draderia.autoeditor.gallery.GalleryActivity;
import com.elrovan.core.app.MainActivity;
import com.elrovan.core.app.PhotoPrefs;
import com.elrovan.core.app.StudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** With no ad filling, each ad place shows nothing and the step after it runs; a premium user is offered none. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AdsTest {

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void appOpenAndInterstitialShowNothingThenTheScreenFollows() throws Exception {
        // The splash's app-open ad and house campaign find nothing: accept goes on to home.
        Activity home = AppRunner.start("ge");
        assertEquals(MainActivity.class, home.getClass());
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.bb)).getChildCount());

        // The app comes back to the foreground: no app-open ad, no loading dialog over home.
        ((AIApplication) RuntimeEnvironment.getApplication()).onStart(ProcessLifecycleOwner.get());
        home = AppRunner.run(home, "wait:100");
        assertEquals(1, AppRunner.windows(home).size());

        // A home function asks for an interstitial before it; none fills and the picker opens.
        Activity picker = AppRunner.run(home, "i3");
        assertEquals(GalleryActivity.class, picker.getClass());
    }

    @Test
    public void bannerAndExitAdShowNothingThenTheRateDialog() throws Exception {
        Activity studio = AppRunner.start("ge", "aos");
        assertEquals(StudioActivity.class, studio.getClass());
        assertEquals(View.GONE, find(studio.getWindow().getDecorView(), StudioBannerView.class).getVisibility());

        // Back on home: no exit ad fills, so the rate dialog comes instead and home stays.
        Activity home = AppRunner.run(studio, "back", "back");
        assertEquals(MainActivity.class, home.getClass());
        assertFalse(home.isFinishing());
        assertEquals(2, AppRunner.windows(home).size());
    }

    @Test
    public void premiumUserIsOfferedNoAd() throws Exception {
        // Only a test sets the purchase, as billing does after one.
        PhotoPrefs.getInstance().setPurchased(true);
        Activity home = AppRunner.start("ge");
        assertEquals(View.GONE, home.findViewById(R.id.ev).getVisibility());
        boolean[] followed = {false};
        assertFalse(InterstitialAdManager.INSTANCE.show(home, "it_function_home", "before", () -> followed[0] = true));
        assertTrue(followed[0]);

        PhotoPrefs.getInstance().setPurchased(false);
        followed[0] = false;
        assertTrue(InterstitialAdManager.INSTANCE.show(home, "it_function_home", "before", () -> followed[0] = true));
        AppRunner.run(home, "wait:100");
        assertTrue(followed[0]);
    }
}
