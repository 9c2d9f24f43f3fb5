/*
 * Starts a billing purchase for a chosen Product from an Activity held weakly, first logging the
 * product id to analytics and passing itself as the PurchaseMarker.
 */
package com.draderia.autoeditor.purchase.presenter;

import android.app.Activity;

import app.billing.client.core.BillingManager;
import app.billing.order.PurchaseMarker;

import com.draderia.autoeditor.purchase.view.HolidaySubscribeView;
import com.draderia.autoeditor.purchase.view.PurchaseAnalyticsKt;

import java.lang.ref.WeakReference;

import org.dallator.global.billing.product.data.Product;

public class ProductPurchaser implements PurchaseMarker {

	private String className = ProductPurchaser.class.getSimpleName();
	/**
	 * Weak so that a purchaser kept around does not hold a finished Activity in memory.
	 */
	private final WeakReference<Activity> activityRef;
	private final HolidaySubscribeView callback;
	private Product product;

	public ProductPurchaser(Activity activity, HolidaySubscribeView callback) {
		this.callback = callback;
		this.activityRef = new WeakReference<>(activity);
	}

	/**
	 * A null product is ignored. get() is passed straight to purchase, so the Activity argument is
	 * null if it has already been collected.
	 */
	public void purchaseProduct(Product product) {
		if (product != null) {
			this.product = product;
			PurchaseAnalyticsKt.logSubDetail(product.getProductId());
			BillingManager.getInstance().purchase(
					activityRef.get(),
					product,
					ProductPurchaser.this
			);

		}
	}

}
