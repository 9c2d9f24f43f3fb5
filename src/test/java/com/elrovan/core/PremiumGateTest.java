package com.elrovan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draderia.autoeditor.advert.StringListBean;
import com.draderia.autoeditor.pixpay.billing.BillingManager;
import com.draderia.autoeditor.premium.PremiumChecker;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.WeeklyTasterManager;
import com.draderia.autoeditor.purchase.data.PurchaseInfo.PurchaseFeature;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;

/** Every premium answer comes from the purchase flag that billing writes; nothing else passes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PremiumGateTest {

    /** After the start (billing finds no store) the gate that the tools ask answers "not paid". */
    @Test
    public void gateAnswersUnpaidAfterTheStart() throws Exception {
        AppRunner.start("ge");
        // Restore finds no purchase either.
        assertFalse(BillingManager.instance.restorePurchases());
        PremiumChecker gate = ProxyManager.getGate();
        assertFalse(gate.isSubscribed() || gate.isPurchased(PurchaseFeature.BOKEH));
        assertFalse(gate.hasFeature("com.draderia.autoeditor.unlock_glitter"));
        assertFalse(PurchaseUtils.canUseSku("com.draderia.autoeditor.unlock_glitter"));
    }

    /** A free use granted to a tool is used up once; a larger stored count is clamped to the one use. */
    @Test
    public void freeCounterCountsDownToLocked() throws Exception {
        AppRunner.start();
        String sku = "com.draderia.autoeditor.unlock_glitter";
        PurchaseUtils.setFreeCount(sku, 1);
        assertTrue(PurchaseUtils.canUseSku(sku));
        PurchaseUtils.consumeFree(sku);
        assertEquals(0, PurchaseUtils.getFreeCount(sku));
        assertFalse(PurchaseUtils.canUseSku(sku));
        PurchaseUtils.consumeFree(sku);
        assertEquals(0, PurchaseUtils.getFreeCount(sku));

        PurchaseUtils.setFreeCount(sku, 5);
        PurchaseUtils.consumeFree(sku);
        assertFalse(PurchaseUtils.hasFreeCount(sku));
    }

    /** The weekly taster opens the features it names, only until its end, and never makes the user premium. */
    @Test
    public void weeklyTasterUnlocksOnlyItsFeature() {
        WeeklyTasterManager taster = WeeklyTasterManager.getInstance();
        StringListBean expired = new StringListBean(Arrays.asList("teeth"));
        expired.count = (int) (System.currentTimeMillis() / 1000 - 60);
        taster.addFreeFeature(expired);
        assertFalse(taster.isTasterFeature(PurchaseFeature.TEETH));

        StringListBean week = new StringListBean(Arrays.asList("teeth"));
        week.count = (int) (System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
        taster.addFreeFeature(week);
        assertTrue(taster.isTasterFeature(PurchaseFeature.TEETH));
        assertEquals(99, PurchaseUtils.getDefaultFreeCount(PurchaseFeature.TEETH, "com.draderia.autoeditor.unlock_teeth"));
        assertFalse(taster.isTasterFeature(PurchaseFeature.RELIGHT));
        assertEquals(0, PurchaseUtils.getDefaultFreeCount(PurchaseFeature.RELIGHT, "com.draderia.autoeditor.unlock_relight"));
        assertFalse(ProxyManager.getGate().isPurchased(PurchaseFeature.TEETH) || CoreConfig.getInstance().isPremium());
    }
}
