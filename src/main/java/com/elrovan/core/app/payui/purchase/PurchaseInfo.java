/*
 * A mutable record of one purchasable product keyed by productId, holding display prices,
 * currency, description, selection and restore flags, and the billing SkuDetails. String fields
 * start empty and productDetails starts null.
 */
package com.elrovan.core.app.payui.purchase;

import com.android.billingclient.api.SkuDetails;

public class PurchaseInfo {
    public String productId;
    public boolean selected = false;
    public String price = "";
    public String originalPrice = "";
    public String currency = "";
    public String description = "";
    public boolean subscription;
    /**
     * SkuDetails from the Play Billing library; stays null until assigned.
     */
    public SkuDetails productDetails = null;
    public boolean restored = false;

    public PurchaseInfo(String productId) {
        this.productId = productId;
    }
}
