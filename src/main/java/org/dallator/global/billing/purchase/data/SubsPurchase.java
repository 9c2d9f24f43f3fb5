/*
 * Subscription purchase created by MTGPurchase.reBuild. It copies the base record, then takes the
 * order id, grace-period flag and expiry time from the server PurchaseInfo. isExpired compares the
 * wall clock against that expiry instant.
 */
package org.dallator.global.billing.purchase.data;

import org.dallator.global.billing.net.data.PurchaseInfo;

public class SubsPurchase extends MTGPurchase {

    private long expireTimeMs;

    private boolean inGracePeriod;

    /**
     * Package-private, so only code in this package, such as reBuild, creates it; the orderId from
     * the info replaces the copied one even when the base record already had an id.
     */
    SubsPurchase(final MTGPurchase instance, final PurchaseInfo purchaseInfo) {
        super(instance);
        this.orderId = purchaseInfo.getOrderId();
        this.inGracePeriod = purchaseInfo.isInGracePeriod();
        this.expireTimeMs = purchaseInfo.getExpireTimeMs();
    }

    public long getExpireTimeMs() {
        return expireTimeMs;
    }

    /**
     * Strict comparison, so at exactly expireTimeMs the subscription still counts as active; an
     * expiry of 0 always reads as expired.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() > expireTimeMs;
    }

    public boolean isInGracePeriod() {
        return inGracePeriod;
    }

    @Override
    public String toString() {
        return "SubsPurchase{" + "\n"
                + "expireTimeMs=" + expireTimeMs + ", \n"
                + "paymentType=" + paymentType + ", \n"
                + "orderId='" + orderId + '\'' + ", \n"
                + "subscriptionId='" + subscriptionId + '\'' + ", \n"
                + "productId='" + productId + '\'' + ", \n"
                + "purchaseTime=" + purchaseTime + ", \n"
                + "inGracePeriod=" + inGracePeriod + ", \n"
                + "purchaseState=" + purchaseState + ", \n"
                + "autoRenewing=" + autoRenewing + ", \n"
                + "purchaseToken='" + purchaseToken + '\'' + '}';
    }
}
