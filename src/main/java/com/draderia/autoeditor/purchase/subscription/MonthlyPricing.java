/*
 * One-month plan. Its regional product id is read from an A/B test group and its default product
 * uses a fixed id, each fetched from BillingManager when first needed.
 */
package com.draderia.autoeditor.purchase.subscription;

import app.billing.client.core.BillingManager;

import com.draderia.autoeditor.common.config.AbTestConfig;

import org.dallator.global.billing.product.data.SubsProduct;

public class MonthlyPricing extends AbstractPricing {
    private SubsProduct defaultProduct;
    private SubsProduct regionalProduct;

    @Override
    protected SubsProduct getRegionalProduct() {
        if (this.regionalProduct == null) {
            // Nothing is cached while the lookup returns null, so each call repeats both the group
            // read and the product lookup.
            String productId = AbTestConfig.getGroupOrDefault("subs_br_price_monthly", "");
            this.regionalProduct = (SubsProduct) BillingManager.getInstance().getProduct(productId);
        }

        return this.regionalProduct;
    }

    @Override
    protected SubsProduct getDefaultProduct() {
        if (this.defaultProduct == null) {
            this.defaultProduct = (SubsProduct) BillingManager.getInstance().getProduct("purchase.pack.subs_1mo");
        }

        return this.defaultProduct;
    }

    @Override
    protected int getMonthCount() {
        return 1;
    }
}
