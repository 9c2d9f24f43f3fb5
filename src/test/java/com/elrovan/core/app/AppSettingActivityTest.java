/*
 * Tests the settings rows, each reached with "ge" then "vi". Row helpers read a row's subtitle
 * (R.id.aom) and switch (R.id.aer) by the row's id. Stored values are checked through ImageConfig,
 * PhotoPrefs and RateDialog, and each outgoing intent is read from Robolectric's started-activity
 * queue. A reopened activity must show what was stored. The FAQ web page is started directly with
 * its URL extra.
 */
package com.elrovan.core.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draderia.autoeditor.advert.AdvertWebActivity;
import com.draderia.autoeditor.common.config.ImageConfig;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.app.dialog.RateDialog;
import com.elrovan.core.app.policy.PolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** Settings, reached from home's settings entry: each row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppSettingActivityTest {

    /**
     * Both helpers look inside the row view, because every row reuses the same child ids.
     */
    private static String subtitle(Activity settings, int row) {
        return ((TextView) settings.findViewById(row).findViewById(R.id.aom)).getText().toString();
    }

    private static boolean switchedOn(Activity settings, int row) {
        return ((CompoundButton) settings.findViewById(row).findViewById(R.id.aer)).isChecked();
    }

    @Test
    public void pictureQualityAndSaveOriginalStickAfterSettingsReopen() throws Exception {
        // The quality row's picker, first cell (grade 0); the save-original row's switch on.
        Activity settings = AppRunner.start("ge", "vi", "u8", "px", "u_");
        // Grade 0 is what the first cell of the quality picker stores.
        assertEquals(0, ImageConfig.getPictureQualityGrade(settings));
        assertTrue(ImageConfig.isSaveOriPhoto(settings));
        // "up" then "vi" builds a new settings activity, so its subtitle and switch come from
        // storage and not from the old views.
        Activity again = AppRunner.run(settings, "up", "vi");
        assertEquals(settings.getString(R.string.y_), subtitle(again, R.id.u8));
        assertTrue(switchedOn(again, R.id.u_));
    }

    @Test
    public void watermarkRowFlipsTheStoredWatermark() throws Exception {
        Activity settings = AppRunner.start("ge", "vi");
        assertEquals(AppSettingActivity.class, settings.getClass());
        // The watermark switch starts on, so one tap must turn it off.
        assertTrue(switchedOn(settings, R.id.ub));
        AppRunner.run(settings, "ub");
        // The default of true means a false result can only come from a stored write.
        assertFalse(PhotoPrefs.getInstance().getBoolean("photo_watermark", true));
    }

    @Test
    public void feedbackMailIsAddressedToTheFeedbackAddress() throws Exception {
        Activity settings = AppRunner.start("ge", "vi", "u6");
        // The intent is captured in Robolectric's queue, not handled by a mail app.
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The data is a bare "mailto:", with the recipient given in EXTRA_EMAIL.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{CoreConfig.getInstance().getFeedbackEmail()}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is the app's package name.
        assertEquals(settings.getPackageName(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void fiveStarRatingOpensTheStorePage() throws Exception {
        Activity settings = AppRunner.start("ge", "vi", "u9");
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.aav)).setProgress(100);
        // After the seek bar is set to progress 100, tapping "ap1" must send the user to the store
        // page.
        AppRunner.run(settings, "ap1");
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the suffix is checked: it must end in "details?id=" plus this app's package name.
        assertTrue(store.getDataString().endsWith("details?id=" + settings.getPackageName()));
        assertTrue(RateDialog.hasUserRated());
        // The rating is stored and the dialog is dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The FAQ page keeps its own site's links in its web view (where its bridge is) and sends other sites to the browser. */
    @Test
    public void faqPageSendsOtherSitesToTheBrowser() throws Exception {
        String faq = "http://help-site.example/en/faq/";
        // The web activity is started directly by class name, with the page address in the "url"
        // extra.
        Activity page = AppRunner.startWith(new Intent().setClassName("snapix.photoeditor.photoretouch.editingapps",
                AdvertWebActivity.class.getName()).putExtra("url", faq));
        WebView web = page.findViewById(R.id.advert_web);
        // shouldOverrideUrlLoading is called directly. A link under the FAQ's site must load in
        // the same web view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://help-site.example/en/faq/2");
        // A link to another host must be handed out as a started activity instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/");
        // The last loaded URL is still faq/2, so the other host never loaded in the web view.
        assertEquals("http://help-site.example/en/faq/2", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://other.example/", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void policyRowsOpenTheirPagesAndBackCloses() throws Exception {
        // "u7" opens the privacy page, with the "policy" extra true.
        Activity policy = AppRunner.start("ge", "vi", "u7");
        assertEquals(PolicyActivity.class, policy.getClass());
        assertTrue(policy.getIntent().getBooleanExtra("policy", false));
        // "up" goes back to settings, and "ua" opens the terms page with the extra false.
        Activity terms = AppRunner.run(policy, "up", "ua");
        assertFalse(terms.getIntent().getBooleanExtra("policy", true));
        Activity settings = AppRunner.run(terms, "up");
        assertEquals(AppSettingActivity.class, settings.getClass());
        // "up" from settings returns to MainActivity.
        assertEquals(MainActivity.class, AppRunner.run(settings, "up").getClass());
    }
}
