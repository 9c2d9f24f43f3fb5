/*
 * Pricing view of one subscription length. It receives product names through setProducts and is
 * disabled through setInactive; its getters return cached price strings, discount percentages and
 * trial days.
 */
package com.draderia.autoeditor.purchase.subscription;

import com.draderia.autoeditor.advert.ObservableHolder;

import org.dallator.global.billing.product.data.SubsProduct;

public interface PricingPlan {

    void setInactive(boolean inactive);

    boolean isAvailable();

    void setProducts(ObservableHolder data);

    String getPriceText(boolean showPeriodCount);

    SubsProduct getProduct();

    int getDiscountPercent();

    String getPriceFormatted(boolean showPeriod);

    int getPeriodCount();

    SubsProduct getDisplayProduct();

    int getMonthlyDiscount();
}
