/*
 * Shared pricing logic for one subscription length; subclasses supply the month count and the
 * regional and default products. setProducts stores the primary and secondary product names from
 * an offer. Products are then fetched lazily from BillingManager, and the chosen product,
 * formatted strings and percentages are cached in fields. setProducts and setInactive clear every
 * cache together. Empty strings and zero percentages mean not yet computed, so they are recomputed
 * on each call until they get a value.
 */
package com.draderia.autoeditor.purchase.subscription;

import android.text.TextUtils;

import app.billing.client.core.BillingManager;

import com.draderia.autoeditor.advert.ObservableHolder;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.pricing.PricingUtilsKt;

import org.dallator.global.billing.product.data.Product;
import org.dallator.global.billing.product.data.SubsProduct;

public abstract class AbstractPricing implements PricingPlan {
    /**
     * When true, isAvailable is false, so getProduct skips the main product.
     */
    private boolean inactive;

    private String priceString = "";
    private String periodString = "";
    private String discountedPriceString = "";
    private String periodPriceString = "";
    private int monthlyDiscount;
    private int discountPercent;

    private ObservableHolder.ObservableName mainProductInfo;
    private ObservableHolder.ObservableName altProductInfo;

    private SubsProduct selectedProduct;
    private SubsProduct mainProduct;
    private SubsProduct altProduct;

    private void resetCache() {
        this.selectedProduct = null;
        this.mainProduct = null;
        this.altProduct = null;
        this.priceString = "";
        this.discountedPriceString = "";
        this.periodString = "";
        this.periodPriceString = "";

        this.monthlyDiscount = 0;
        this.discountPercent = 0;
    }

    /**
     * Per-month price of the display product, not the selected one; it stays cached until the next
     * reset.
     */
    private String buildPeriodPriceString() {
        if (TextUtils.isEmpty(this.periodPriceString) && this.getDisplayProduct() != null) {
            this.periodPriceString = PricingUtilsKt.getMonthPrice(this.getDisplayProduct(), this.getMonthCount());
        }
        return this.periodPriceString;
    }

    /**
     * Full price of the display product, cached in periodString.
     */
    private String buildPriceString() {
        if (TextUtils.isEmpty(this.periodString) && this.getDisplayProduct() != null) {
            this.periodString = PricingUtilsKt.getFilteredPrice(this.getDisplayProduct());
        }
        return this.periodString;
    }

    private SubsProduct getAltProduct() {
        // A null lookup result is not cached, so the product is fetched again on the next call.
        if (this.altProduct == null && altProductInfo != null && !TextUtils.isEmpty(altProductInfo.getName())) {
            this.altProduct = (SubsProduct) BillingManager.getInstance().getProduct(altProductInfo.getName());
        }
        return this.altProduct;
    }

    private SubsProduct getMainProduct() {
        if (this.mainProduct == null && this.mainProductInfo != null && !TextUtils.isEmpty(this.mainProductInfo.getName())) {
            this.mainProduct = (SubsProduct) BillingManager.getInstance().getProduct(this.mainProductInfo.getName());
        }
        return this.mainProduct;
    }

    @Override
    public void setProducts(ObservableHolder data) {
        this.mainProductInfo = data.getPrimary();
        this.altProductInfo = data.getSecondary();
        this.resetCache();
    }

    @Override
    public void setInactive(boolean inactive) {
        this.inactive = inactive;
        this.resetCache();
    }

    @Override
    public boolean isAvailable() {
        return this.getMainProduct() != null && !this.inactive;
    }

    @Override
    public String getPriceText(boolean showPeriodCount) {
        if (showPeriodCount) {
            return this.buildPeriodPriceString();
        } else {
            // Per-month price of the selected product, divided over getMonthCount months.
            if (TextUtils.isEmpty(this.discountedPriceString) && this.getProduct() != null) {
                this.discountedPriceString = PricingUtilsKt.getMonthPrice(this.getProduct(), this.getMonthCount());
            }

            return this.discountedPriceString;
        }
    }

    @Override
    public SubsProduct getProduct() {
        if (this.selectedProduct == null) {
            // Fallback order is the main product while available, else the regional product, else
            // the secondary product, else the default one. With setInactive(true) and all four
            // present, the regional product wins. The choice is cached only once it is non-null.
            this.selectedProduct = this.isAvailable() ? this.getMainProduct() : (!this.isAvailable() && this.getRegionalProduct() != null ? this.getRegionalProduct() : (this.getAltProduct() != null ? this.getAltProduct() : this.getDefaultProduct()));
        }

        return this.selectedProduct;
    }

    @Override
    public int getDiscountPercent() {
        if (this.discountPercent == 0 && this.getProduct() != null) {
            // Compares the per-month prices of the selected and display products. Example for
            // twelve months: selected 60,000,000 micros gives 5,000,000 and display 120,000,000
            // gives 10,000,000, so (5,000,000 × 100) / 10,000,000 = 50. When the selected product
            // is the main one, both amounts are equal and the result stays 0.
            long discountAmount = this.getProduct().getPrice_amount_micros() / (long) this.getMonthCount();
            long defaultAmount = this.getDisplayProduct().getPrice_amount_micros() / (long) this.getMonthCount();
            if (defaultAmount > 0L && defaultAmount > discountAmount) {
                this.discountPercent = (int) ((defaultAmount - discountAmount) * 100L / defaultAmount);
            }
        }

        return this.discountPercent;
    }

    @Override
    public String getPriceFormatted(boolean showPeriod) {
        if (showPeriod) {
            return this.buildPriceString();
        } else {
            if (TextUtils.isEmpty(this.priceString) && this.getProduct() != null) {
                this.priceString = PricingUtilsKt.getFilteredPrice(this.getProduct());
            }

            return this.priceString;
        }
    }

    @Override
    public int getPeriodCount() {
        // Delegates to PricingUtilsKt.getFreeTrialDays with 0 as its second argument; returns 0
        // when there is no product.
        return this.getProduct() != null ? PricingUtilsKt.getFreeTrialDays(this.getProduct(), 0) : 0;
    }

    @Override
    public SubsProduct getDisplayProduct() {
        // Unlike getProduct, this ignores the inactive flag and the secondary product: it takes
        // the main product, then the regional one, then the default one.
        if (this.getMainProduct() != null) {
            return this.getMainProduct();
        } else {
            return this.getRegionalProduct() != null ? this.getRegionalProduct() : this.getDefaultProduct();
        }
    }

    @Override
    public int getMonthlyDiscount() {
        if (this.monthlyDiscount == 0 && this.getProduct() != null) {
            long discountAmount = this.getProduct().getPrice_amount_micros() / (long) this.getMonthCount();
            // The benchmark is the full price of plan 1's display product from the seller.
            // Example: annual 60,000,000 micros / 12 = 5,000,000; if plan 1 costs 8,000,000, then
            // 3,000,000 × 100 / 8,000,000 = 37, truncated from 37.5.
            Product product = ProxyManager.getSeller().getPlan(1).getDisplayProduct();
            long monthlyAmount = product != null ? product.getPrice_amount_micros() : 0L;
            if (monthlyAmount > 0L && monthlyAmount > discountAmount) {
                this.monthlyDiscount = (int) ((monthlyAmount - discountAmount) * 100L / monthlyAmount);
            }
        }

        return this.monthlyDiscount;
    }

    protected abstract int getMonthCount();

    protected abstract SubsProduct getRegionalProduct();

    protected abstract SubsProduct getDefaultProduct();
}
