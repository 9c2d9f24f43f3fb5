package com.elrovan.core.app.payui.purchase;

import com.android.billingclient.api.SkuDetails;

/**
 * One offer row of the paywall. PricePresenter fills it from billing, ItemOfferVH shows it and
 * PurchaseResultHandler reads the selected one. priceText is the regular price; displayPrice is
 * the price charged now, the sale price while onSale.
 */
public class ProductOffer {
    public String sku;
    public String title = "";
    public String priceText = "";
    public String displayPrice = "";
    public String discountText = "";
    public SkuDetails details;
    public boolean selected;
    public boolean highlighted;
    public boolean onSale;

    public ProductOffer(String sku) {
        this.sku = sku;
    }
}
