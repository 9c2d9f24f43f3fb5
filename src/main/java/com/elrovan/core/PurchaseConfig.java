package com.elrovan.core;

/**
 * Test overrides of the purchase state read by PhotoPrefs.isPurchased. The build sets none, so
 * the purchase flag that billing stores always decides.
 */
public final class PurchaseConfig {

    private static final PurchaseConfig INSTANCE = new PurchaseConfig();

    private PurchaseConfig() {
    }

    public static PurchaseConfig getInstance() {
        return INSTANCE;
    }

    public boolean isForcedVip() {
        return false;
    }

    public boolean isForcedNonVip() {
        return false;
    }
}
