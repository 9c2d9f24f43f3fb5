/*
 * Serializable bundle of the current purchase list and the restore-purchase record; UserOrderCache
 * writes and reads this object as one unit.
 */
package org.dallator.global.billing.purchase.data;

import java.io.Serializable;
import java.util.List;

public class UserOrderInfo implements Serializable {

    /**
     * Kept fixed so an order cache written earlier still deserializes after this class changes.
     */
    private static final long serialVersionUID = 2_693_586_879_170_749_528L;

    private List<MTGPurchase> mMTGPurchases;

    private RestorePurchase mRestorePurchase;

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here and in any later save.
     */
    public UserOrderInfo(final List<MTGPurchase> purchases, final RestorePurchase restorePurchase) {
        mRestorePurchase = restorePurchase;
        mMTGPurchases = purchases;
    }

    public List<MTGPurchase> getmMTGPurchases() {
        return mMTGPurchases;
    }

    public RestorePurchase getmRestorePurchase() {
        return mRestorePurchase;
    }

    public void setmMTGPurchases(final List<MTGPurchase> mPurchases) {
        mMTGPurchases = mPurchases;
    }

    public void setmRestorePurchase(final RestorePurchase restorePurchase) {
        mRestorePurchase = restorePurchase;
    }
}
