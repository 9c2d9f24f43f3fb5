package com.draderia.autoeditor.appad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.draderia.autoeditor.AIApplication;
import com.draderia.autoeditor.advert.AdvertWebActivity;
import com.draderia.autoeditor.advert2.AdMobLoader;
import com.draderia.autoeditor.advert2.FacebookAdLoader;
import com.draderia.autoeditor.advert2.WaterfallAdLoader;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** With no ad filling, each ad place shows nothing and the step after it runs; a premium user is offered none. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AdsTest {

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

        // A home function asks for an interstitial before it: the picker waits for the ad's answer; none fills and it opens.
        AppRunner.click(home.findViewById(R.id.i3));
        assertNull(shadowOf(home).peekNextStartedActivity());
        Activity picker = AppRunner.run(home, "wait:100");
        assertEquals(GalleryActivity.class, picker.getClass());
    }

    @Test
    public void bannerAndExitAdShowNothingThenTheRateDialog() throws Exception {
        Activity studio = AppRunner.start("ge", "aos");
        assertEquals(StudioActivity.class, studio.getClass());
        assertEquals(View.GONE, studio.findViewById(R.id.bb).getVisibility());

        // Back on home: no exit ad fills, so the rate dialog comes instead and home stays; its close ends home.
        Activity home = AppRunner.run(studio, "back", "back");
        assertEquals(MainActivity.class, home.getClass());
        assertFalse(home.isFinishing());
        assertEquals(2, AppRunner.windows(home).size());
        AppRunner.run(home, "gf");
        assertTrue(home.isFinishing());
    }

    @Test
    public void premiumUserIsOfferedNoAd() throws Exception {
        // Only a test sets the purchase, as billing does after one.
        PhotoPrefs.getInstance().setPurchased(true);
        Activity home = AppRunner.start("ge");
        assertEquals(View.GONE, home.findViewById(R.id.ev).getVisibility());
        // A home function asks for no interstitial: the picker opens with the tap.
        AppRunner.click(home.findViewById(R.id.i3));
        assertEquals(GalleryActivity.class.getName(), shadowOf(home).peekNextStartedActivity().getComponent().getClassName());
    }

    /** A waterfall link that gets no ad, off the network or with no fill, hands over to the next link. */
    @Test
    public void aWaterfallLinkWithNoAdHandsOverToTheNextLink() {
        Application app = RuntimeEnvironment.getApplication();
        int[] nextLoads = {0};
        WaterfallAdLoader<Object> next = new WaterfallAdLoader<Object>(app, WaterfallAdLoader.ConfigSource.Save) {
            @Override
            public void load() {
                nextLoads[0]++;
            }
        };
        List<WaterfallAdLoader<?>> links = List.of(new FacebookAdLoader(app, WaterfallAdLoader.ConfigSource.Save),
                new AdMobLoader(app, WaterfallAdLoader.ConfigSource.Save));
        links.forEach(link -> ReflectionHelpers.setField(link, "nextLoader", next));

        // Offline: no request is made. The network comes back after, as the host's network state outlives a test.
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            links.forEach(WaterfallAdLoader::load);
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
        }
        assertEquals(2, nextLoads[0]);
        // Online: each network answers its request with no fill.
        links.forEach(WaterfallAdLoader::load);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, nextLoads[0]);
    }

    /** The ad page's script calls initData on its bridge thread: the page's views are set up again on the UI thread. */
    @Test
    public void adPageBridgeInitDataRunsOnTheUiThread() throws Exception {
        AdvertWebActivity page = (AdvertWebActivity) AppRunner.startWith(new Intent().setClassName(
                "snapix.photoeditor.photoretouch.editingapps", AdvertWebActivity.class.getName())
                .putExtra("url", "http://ads.example/page").putExtra("title", "Offer"));
        TextView title = page.findViewById(R.id.advert_title);
        title.setText("");
        Thread[] titleSetOn = {null};
        title.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                titleSetOn[0] = Thread.currentThread();
            }
        });
        Thread bridge = new Thread(page::initData);
        bridge.start();
        bridge.join();
        AppRunner.run(page, "wait:100");
        assertEquals("Offer", title.getText().toString());
        assertEquals(Thread.currentThread(), titleSetOn[0]);
    }
}
