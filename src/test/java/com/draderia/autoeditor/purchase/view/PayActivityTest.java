package com.draderia.autoeditor.purchase.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** The older pay screen as the filter store card opens it: its plans fail to load, its privacy link opens its page, subscribe and restore end unpaid, close returns. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PayActivityTest {

    @Test
    public void filterStoreCardsPayScreenEndsUnpaid() throws Exception {
        Activity home = AppRunner.start("ge");
        Navigator.openPay(home, PurchaseInfo.PurchaseFeature.FILTER_STORE);
        Activity pay = AppRunner.run(home, "wait:50");
        assertEquals(PayActivity.class, pay.getClass());
        assertEquals(pay.getString(R.string.subscription_load_failed),
                ((TextView) pay.findViewById(R.id.subscribe_loading_view)).getText().toString());
        assertTrue(pay.findViewById(R.id.recyclerview).isShown());
        // The policy row shows its words: a finger on "Privacy Policy" opens the privacy page.
        AppRunner.run(pay, "drag:llPrivacyPolicy:0.75:0.5:0.75:0.5");
        assertEquals(pay.getString(R.string.app_web_PP_link), shadowOf(pay).getNextStartedActivity().getDataString());

        pay = AppRunner.run(pay, "abtest_subscribe_btn");
        assertEquals(pay.getString(R.string.google_play_setup_failure), ShadowToast.getTextOfLatestToast());
        // Restore finds no order: its wait dialog closes and the user stays unpaid.
        pay = ToolSteps.tap(pay, pay.findViewById(R.id.restore));
        assertEquals(1, AppRunner.windows(pay).size());
        assertFalse(CoreConfig.getInstance().isPremium());

        assertEquals(MainActivity.class, ToolSteps.tap(pay, pay.findViewById(R.id.pay_cancel_rl)).getClass());
    }
}
