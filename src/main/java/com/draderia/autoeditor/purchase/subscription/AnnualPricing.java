/*
 * Twelve-month plan. Its regional product id comes from an A/B test group and its default product
 * is a fixed id, both fetched from BillingManager on first use.
 */
package com.draderia.autoeditor.purchase.subscription;

import app.billing.client.core.BillingManager;

import com.draderia.autoeditor.common.config.AbTestConfig;

import org.dallator.global.billing.product.data.SubsProduct;

public class AnnualPricing extends AbstractPricing {
    private SubsProduct defaultProduct;
    private SubsProduct regionalProduct;

    @Override
    protected SubsProduct getRegionalProduct() {
        if (this.regionalProduct == null) {
            // A null lookup is not cached, so the group value and product are read again on every
            // call until a product is found.
            String productId = AbTestConfig.getGroupOrDefault("sub_br_price_annual", "");
            this.regionalProduct = (SubsProduct) BillingManager.getInstance().getProduct(productId);
        }

        return this.regionalProduct;
    }

    @Override
    protected SubsProduct getDefaultProduct() {
        if (this.defaultProduct == null) {
            this.defaultProduct = (SubsProduct) BillingManager.getInstance().getProduct("purchase.pack.subs_12mo");
        }

        return this.defaultProduct;
    }

    @Override
    protected int getMonthCount() {
        return 12;
    }
}
