package com.draderia.autoeditor.pixpay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draderia.autoeditor.pixpay.billing.BillingManager;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.app.PhotoPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;

/** Billing starts with the app and finds no store: restore finds no purchase and leaves the user unpaid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class BillingStartTest {

    @Test
    public void startAndRestoreLeaveTheUserUnpaid() throws Exception {
        AppRunner.start("ge");
        assertFalse(BillingManager.instance.getBillingClient().isReady());
        assertTrue(BillingManager.instance.getPurchases().isEmpty());
        assertFalse(BillingManager.instance.restorePurchases());
        assertFalse(PhotoPrefs.getInstance().isPurchased() || CoreConfig.getInstance().isPremium());
    }
}
