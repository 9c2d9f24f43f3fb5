package com.draderia.autoeditor.purchase.view;

import org.dallator.global.billing.product.data.Product;

import app.billing.order.DispatchCallback;

/**
 * Carries the presenter and product into BillingManager.dispatch; when the dispatch is over the
 * presenter's blocking dialog closes.
 */
class PurchaseFlowCallback implements DispatchCallback {
    final PurchaseResultPresenter presenter;
    final Product product;

    PurchaseFlowCallback(PurchaseResultPresenter purchaseResultPresenter, Product product) {
        this.presenter = purchaseResultPresenter;
        this.product = product;
    }

    @Override
    public void onDispatchFinished() {
        presenter.onVerifying(false);
    }

}
