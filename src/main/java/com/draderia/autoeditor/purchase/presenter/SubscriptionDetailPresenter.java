/*
 * Presenter for the yearly subscription detail screen. It asks the seller proxy for plan 3, pushes
 * that plan's prices to the SubscribeView and hands the plan's product to an attached
 * ProductPurchaser. refreshPrices does nothing until attachPurchase has stored a purchaser, and
 * attachPurchase also loads prices once.
 */
package com.draderia.autoeditor.purchase.presenter;

import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.subscription.PricingPlan;
import com.draderia.autoeditor.purchase.subscription.SubscriptionManager;
import com.draderia.autoeditor.purchase.view.SubscribeView;
import com.draderia.library.validation.StringValidator;
import com.android.component.mvp.e.b.MvpPresenter;

public final class SubscriptionDetailPresenter extends MvpPresenter<SubscribeView> {

    private boolean saleEnabled;

    private PricingPlan subscribeYear;

    private ProductPurchaser purchasePresenter;

    private boolean showMonthAverage() {
        return true;
    }

    public final void refreshPrices() {
        ProductPurchaser productPurchaser = purchasePresenter;
        if (productPurchaser != null) {
            PricingPlan pricingPlan = this.subscribeYear;
            // A missing plan still triggers a purchase call, with a null product.
            productPurchaser.purchaseProduct(pricingPlan != null ? pricingPlan.getProduct() : null);
        }
    }

    public final void attachPurchase(ProductPurchaser purchasePresenter) {
        this.purchasePresenter = purchasePresenter;
        StringValidator.validate("enter_sub_detail");

        SubscriptionManager seller = ProxyManager.getSeller();
        StringValidator.validate(seller.isHolidayActive()? "enter_sub_detail_sale" : "enter_sub_detail_normal");

        updatePrices();
    }

    /**
     * Returns 0 until updatePrices has found a plan.
     */
    public final int getSubscribeDays() {
        PricingPlan pricingPlan = this.subscribeYear;
        if (pricingPlan != null) {
            return pricingPlan.getPeriodCount();
        }
        return 0;
    }

    public final boolean isSaleEnabled() {
        return this.saleEnabled;
    }

    public final void updatePrices() {
        this.subscribeYear = ProxyManager.getSeller().getPlan(3);

        // With no plan the view is left untouched, its loading state included.
        if (this.subscribeYear != null) {
            // 年订阅对应的月数
            String TEXT = "12";
            getView().showTrialPrice(TEXT, this.subscribeYear.getPriceFormatted(false));

            if (this.subscribeYear.isAvailable()) {
                // showMonthAverage returns true, so an available plan gets the trial price and
                // then the unformatted price text as its intro price.
                if (showMonthAverage()) {
                    getView().showTrialPrice(TEXT, this.subscribeYear.getPriceFormatted(false));
                    getView().showIntroPrice(TEXT, this.subscribeYear.getPriceText(false));
                } else {
                    getView().showIntroPrice(TEXT, this.subscribeYear.getPriceFormatted(true));
                }
            } else {
                getView().showPlanPrice(TEXT, this.subscribeYear.getPriceText(false));
            }

            SubscribeView view = this.getView();

            PricingPlan pricingPlan = this.subscribeYear;

            view.setLoading(pricingPlan.isAvailable());
        }
    }
}
