/*
 * Serializable holder of restored purchases plus the time they were last verified; isExpired
 * treats the data as stale once that time is more than one day old.
 */
package org.dallator.global.billing.purchase.data;

import java.io.Serializable;
import java.util.List;

public class RestorePurchase implements Serializable {

    private static final long serialVersionUID = -5101082533436765732L;

    private List<MTGPurchase> mRestorePurchases;

    private long lastVerifyTimeStamp;

    /**
     * 86,400,000 ms equals 24 hours.
     */
    private static final Long EXPIRED_PERIOD = 86_400_000L;

    public long getLastVerifyTimeStamp() {
        return lastVerifyTimeStamp;
    }

    public List<MTGPurchase> getRestorePurchases() {
        return mRestorePurchases;
    }

    /**
     * A stamp of 0, the default when it is never set, counts as expired; a stamp set exactly 24
     * hours ago does not yet, because the comparison is strict.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - EXPIRED_PERIOD > getLastVerifyTimeStamp();
    }

    public void setLastVerifyTimeStamp(final long lastVerifyTimeStamp) {
        this.lastVerifyTimeStamp = lastVerifyTimeStamp;
    }

    public void setRestorePurchases(final List<MTGPurchase> restorePurchases) {
        this.mRestorePurchases = restorePurchases;
    }

}
