package com.elrovan.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrovan.core.app.PhotoPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every premium answer comes from the purchase flag that billing writes; nothing else passes it. */
@RunWith(RobolectricTestRunner.class)
public class PremiumGateTest {

    @Test
    public void premiumAnswersFollowThePurchaseFlag() {
        CoreConfig config = CoreConfig.getInstance();
        assertFalse(config.isPremium() || config.isVip() || config.isAdFree() || config.isAllUnlocked());

        // Only a test sets the flag, as billing does after a purchase.
        PhotoPrefs.getInstance().setPurchased(true);
        assertTrue(config.isPremium() && config.isProUser() && config.isAdFree() && config.isAdsDisabled());

        PhotoPrefs.getInstance().setPurchased(false);
        assertFalse(config.isPremium());
    }
}
