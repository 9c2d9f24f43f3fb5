/*
 * A purchase record stored through Java serialization, built with MTGPurchaseBuilder or copied
 * field by field from another instance. Equality and hash code depend on orderId alone, so records
 * with the same order id count as one in sets and maps whatever their other fields hold. reBuild
 * merges server-side PurchaseInfo into the record, and when the payment type is 1 it returns a
 * SubsPurchase copy carrying expiry and grace data.
 */
package org.dallator.global.billing.purchase.data;

import android.text.TextUtils;

import java.io.Serializable;

import org.dallator.global.billing.net.data.PurchaseInfo;

public class MTGPurchase implements Serializable {
    /**
     * Kept fixed so purchases serialized earlier, such as those inside a cached UserOrderInfo, can
     * still be read back after the class changes.
     */
    private static final long serialVersionUID = -7429468125498430886L;

    protected int paymentType;

    protected String orderId;

    protected String subscriptionId;

    protected String productId;

    protected long purchaseTime;

    protected int purchaseState;

    protected boolean autoRenewing;

    protected String purchaseToken;

    public MTGPurchase(final MTGPurchaseBuilder builder) {
        this.paymentType = builder.paymentType;
        this.orderId = builder.orderId;
        this.subscriptionId = builder.subscriptionId;
        this.productId = builder.productId;
        this.purchaseTime = builder.purchaseTime;
        this.purchaseToken = builder.purchaseToken;
        this.purchaseState = builder.purchaseState;
        this.autoRenewing = builder.autoRenewing;
    }

    /**
     * Copy constructor used by SubsPurchase to carry every base field over before it adds its own.
     */
    public MTGPurchase(final MTGPurchase instance) {
        this.paymentType = instance.paymentType;
        this.orderId = instance.orderId;
        this.subscriptionId = instance.subscriptionId;
        this.productId = instance.productId;
        this.purchaseTime = instance.purchaseTime;
        this.purchaseToken = instance.purchaseToken;
        this.purchaseState = instance.purchaseState;
        this.autoRenewing = instance.autoRenewing;
    }

    /**
     * Fields left unset keep Java defaults: null strings, 0 for the numbers and false for
     * autoRenewing.
     */
    public static class MTGPurchaseBuilder {

        int paymentType;

        String orderId;

        String subscriptionId;

        String productId;

        long purchaseTime;

        int purchaseState;

        boolean autoRenewing;

        String purchaseToken;

        public MTGPurchaseBuilder withPaymentType(final int paymentType) {
            this.paymentType = paymentType;
            return this;
        }

        public MTGPurchaseBuilder withPurchaseTime(final long purchaseTime) {
            this.purchaseTime = purchaseTime;
            return this;
        }

        public MTGPurchaseBuilder withOrderId(final String orderId) {
            this.orderId = orderId;
            return this;
        }

        public MTGPurchaseBuilder withAutoRenewing(final boolean autoRenewing) {
            this.autoRenewing = autoRenewing;
            return this;
        }

        public MTGPurchase build() {
            return new MTGPurchase(this);
        }

        public MTGPurchaseBuilder withPurchaseState(final int purchaseState) {
            this.purchaseState = purchaseState;
            return this;
        }

        public MTGPurchaseBuilder withProductId(final String productId) {
            this.productId = productId;
            return this;
        }

        public MTGPurchaseBuilder withPurchaseToken(final String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public MTGPurchaseBuilder withSubscriptionId(final String subscriptionId) {
            this.subscriptionId = subscriptionId;
            return this;
        }
    }

    /**
     * Two records whose orderIds are both null count as equal because TextUtils.equals treats two
     * nulls as equal; a SubsPurchase also equals a plain MTGPurchase with the same orderId, since
     * only instanceof is checked.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof MTGPurchase) {
            final MTGPurchase that = (MTGPurchase) o;
            return TextUtils.equals(orderId, that.orderId);
        }
        return false;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public String getProductId() {
        return productId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing orderId alone, with 0 for a null id.
        return orderId == null ? 0 : orderId.hashCode();
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    /**
     * Changes this instance before choosing what to return: paymentType is always replaced, while
     * orderId, autoRenewing and purchaseState are filled from the info only when orderId is null
     * or empty. For example, with orderId null and info paymentType 1, the fields are filled,
     * purchaseState becomes 1, and a new SubsPurchase built from this object is returned.
     */
    public MTGPurchase reBuild(final PurchaseInfo purchaseInfo) {
        paymentType = purchaseInfo.getPaymentType();
        if (TextUtils.isEmpty(orderId)) {
            orderId = purchaseInfo.getOrderId();
            autoRenewing = purchaseInfo.isAutoRenewing();
            purchaseState = 1;
        }
        // payment type 1 marks a subscription
        if (paymentType == 1) {
            // The SubsPurchase is a separate object; the changes already made to this instance
            // remain.
            return new SubsPurchase(this, purchaseInfo);
        }
        return this;
    }

    public void setAutoRenewing(final boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    @Override
    public String toString() {
        return "MTGPurchase{" + "\n"
                + "paymentType=" + paymentType + ", \n"
                + "orderId='" + orderId + '\'' + ", \n"
                + "subscriptionId='" + subscriptionId + '\'' + ", \n"
                + "productId='" + productId + '\'' + ", \n"
                + "purchaseTime=" + purchaseTime + ", \n"
                + "purchaseState=" + purchaseState + ", \n"
                + "autoRenewing=" + autoRenewing + ", \n"
                + "purchaseToken='" + purchaseToken + '\'' + '}';
    }
}
