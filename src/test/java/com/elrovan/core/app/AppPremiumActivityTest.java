package com.elrovan.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrovan.core.CoreConfig;
import com.elrovan.core.app.policy.PolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** The premium screen from its entries: its plans, a buy that ends unpaid with its message, terms and privacy, close. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppPremiumActivityTest {

    private static int count(View view, int id) {
        int n = view.getId() == id && view.getVisibility() == View.VISIBLE ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), id);
        }
        return n;
    }

    @Test
    public void homeBannerOpensThePlansWhereBuyEndsUnpaid() throws Exception {
        Activity premium = AppRunner.start("ge", "ev");
        assertEquals(AppPremiumActivity.class, premium.getClass());
        assertEquals(3, count(premium.getWindow().getDecorView(), R.id.aqy));
        assertEquals("--", ((TextView) premium.findViewById(R.id.asb)).getText().toString());

        premium = AppRunner.run(premium, "ar8");
        assertEquals(premium.getString(R.string.ir), ShadowToast.getTextOfLatestToast());
        assertFalse(CoreConfig.getInstance().isPremium());

        Activity terms = AppRunner.run(premium, "ao7");
        assertEquals(PolicyActivity.class, terms.getClass());
        assertEquals(true, terms.getIntent().getBooleanExtra("policy", false));
        Activity privacy = AppRunner.run(terms, "up", "ao8");
        assertEquals(false, privacy.getIntent().getBooleanExtra("policy", true));

        assertEquals(MainActivity.class, AppRunner.run(privacy, "up", "uv").getClass());
        assertFalse(CoreConfig.getInstance().isPremium());
    }

    @Test
    public void cherryLinkOpensThePremiumScreenAfterTheSplash() throws Exception {
        Activity splash = AppRunner.startWith(new Intent(Intent.ACTION_VIEW, Uri.parse("snapix-cherry://offer")));
        assertEquals(AppSplashActivity.class, splash.getClass());
        Activity premium = AppRunner.run(splash, "ge");
        assertEquals(AppPremiumActivity.class, premium.getClass());
        assertEquals(MainActivity.class, AppRunner.run(premium, "uv").getClass());
    }
}
