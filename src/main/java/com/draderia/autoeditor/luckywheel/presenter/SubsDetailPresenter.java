/*
 * Fills a lucky wheel payment view with prices for a subscription product and buys that product on
 * request. attachPurchase must run first: it stores the purchaser, looks the product up in
 * BillingManager and pushes prices and free days to the view.
 */
package com.draderia.autoeditor.luckywheel.presenter;

import app.billing.client.core.BillingManager;

import com.draderia.autoeditor.lucky_wheel.view.LuckyWheelPayView;
import com.draderia.autoeditor.purchase.presenter.ProductPurchaser;
import com.draderia.autoeditor.purchase.pricing.PricingUtilsKt;
import com.draderia.library.validation.StringValidator;
import com.android.component.mvp.e.b.MvpPresenter;

import org.dallator.global.billing.product.data.Product;
import org.dallator.global.billing.product.data.SubsProduct;

public final class SubsDetailPresenter extends MvpPresenter<LuckyWheelPayView> {
    private SubsProduct subsProduct;
    private ProductPurchaser productPurchaser;

    /**
     * Does nothing until attachPurchase has stored a purchaser.
     */
    public final void onPurchaseClick() {
        if (productPurchaser != null) {
            productPurchaser.purchaseProduct(subsProduct);
        }
    }


    public final void attachPurchase(ProductPurchaser purchasePresenter) {
        this.productPurchaser = purchasePresenter;
        StringValidator.validate("enter_sub_detail");

        subsProduct = (SubsProduct) BillingManager.getInstance()
                .getProduct("purchase.pack.subs_12mo_discount15_02");

        // When the product is not found, the view shows the owned state and no prices.
        if (subsProduct == null) {
            getView().showOwnedState();
        } else {

            Product oldProduct = BillingManager.getInstance()
                    .getProduct("purchase.pack.subs_12mo");
            String oldPrice = null;
            if (oldProduct != null) {
                // The reference product's price is passed with 12 to getMonthPrice; each price is
                // shown only when non-null, so a missing reference product just leaves out the
                // original price.
                oldPrice = PricingUtilsKt.getMonthPrice(oldProduct, 12);
            }

            String price = null;
            if (subsProduct != null) {
                price = PricingUtilsKt.getMonthPrice((Product) subsProduct, 12);
            }
            if (oldPrice != null) {
                getView().showOriginalPrice(oldPrice);
            }
            if (price != null) {
                getView().showPrice(price);
            }

            getView().showFreeDays(PricingUtilsKt.getFreeTrialDays(subsProduct, 7));
        }
    }
}
