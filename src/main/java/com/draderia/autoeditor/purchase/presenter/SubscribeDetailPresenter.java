/*
 * Fills a subscription detail view with prices for plans 1, 2 and 3, held in the month, season and
 * year fields, and sends a chosen plan's product to a ProductPurchaser. attachPurchasePresenter is
 * the entry point: it stores the purchaser, tracks entry events and binds all three plans, and
 * selectSubscribe does nothing until it has run. On each resume, a year plan with no product marks
 * the view as not loaded and queries the "subs" products again.
 */
package com.draderia.autoeditor.purchase.presenter;

import android.text.TextUtils;

import app.billing.client.core.product.callback.ProductQueryCallback;

import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.subscription.PricingPlan;
import com.draderia.autoeditor.purchase.view.SubscribeDetailView;
import com.draderia.library.analytics.EventTracker;
import com.android.component.mvp.e.b.MvpPresenter;

public final class SubscribeDetailPresenter extends MvpPresenter<SubscribeDetailView> {

	private ProductPurchaser purchasePresenter;

	private PricingPlan monthSubscribe;
	private PricingPlan seasonSubscribe;
	private PricingPlan yearSubscribe;

	@Override
	public void onResume() {
		super.onResume();
		checkYearSubscribeLoaded();
	}

	/**
	 * Only the year plan's product decides whether to report "not loaded" and re-query
	 * subscriptions. It assumes getPlan(3) is never null.
	 */
	private void checkYearSubscribeLoaded() {
		PricingPlan subscribe = ProxyManager.getSeller().getPlan(3);
		if (subscribe.getProduct() == null) {
			getView().onLoadedSubscribe(false);
			loadSubscriptions();
		}
	}

	private void loadSubscriptions() {
		ProxyManager.getSeller().queryProducts(
				"subs",
				new ProductQueryCallback() {
				}
		);
	}

	/**
	 * Returns null and touches no view when the seller has no plan of that type. The discount text
	 * is "NN%" only for a positive monthly discount, e.g. 25 gives "25%", and it fills both
	 * discount slots of onSetSubscribeExternalText.
	 */
	private PricingPlan bindSubscribe(int type) {
		PricingPlan subscribe = ProxyManager.getSeller().getPlan(type);
		if (subscribe != null) {
			getView().setSubscribeText(type, subscribe.getPriceText(false));
			getView().setSubscribeTextTotalPrice(type, subscribe.getPriceFormatted(false));
			String discount = subscribe.getMonthlyDiscount() > 0 ? subscribe.getMonthlyDiscount() + "%" : "";
			getView().onSetSubscribeExternalText(
					type,
					discount,
					getOriginalPriceText(type),
					discount
			);
		}
		return subscribe;
	}

	/**
	 * Returns empty when the plan is unavailable or its getPriceFormatted(true) and
	 * getPriceFormatted(false) are equal, so the true-flag price text shows only when the two
	 * differ. The plan is fetched again here without a null check.
	 */
	private String getOriginalPriceText(int type) {
		PricingPlan subscribe = ProxyManager.getSeller().getPlan(type);
		if (!subscribe.isAvailable() || TextUtils.equals(subscribe.getPriceFormatted(true), subscribe.getPriceFormatted(false))) {
			return "";
		}
		return subscribe.getPriceText(true);
	}

	/**
	 * Unlike bindSubscribe there is no null check here, so the type must have a plan.
	 */
	public int getSubscribeDays(int type) {
		return ProxyManager.getSeller().getPlan(type).getPeriodCount();
	}

	/**
	 * Caches the three plans for getProductId and selectSubscribe. It reports loaded as soon as
	 * the year plan exists, even if its product is still null, which the resume check reports as
	 * not loaded.
	 */
	public void loadSubscribes() {
		monthSubscribe = bindSubscribe(1);
		seasonSubscribe = bindSubscribe(2);
		yearSubscribe = bindSubscribe(3);

		if (yearSubscribe != null) {
			getView().onLoadedSubscribe(true);
		}
	}

	public void attachPurchasePresenter(ProductPurchaser presenter) {
		this.purchasePresenter = presenter;

		EventTracker.trackEvent("enter_sub_detail");
		EventTracker.trackEvent(
				ProxyManager.getSeller().isHolidayActive() ? "enter_sub_detail_sale" : "enter_sub_detail_normal"
		);

		loadSubscribes();
	}

	/**
	 * Reads the cached fields, so it returns null before loadSubscribes has run, for a missing
	 * plan or product, and for any type other than 1 to 3.
	 */
	public String getProductId(int type) {
		switch (type) {
			case 1:
				return monthSubscribe != null && monthSubscribe.getProduct() != null ? monthSubscribe.getProduct().getProductId() : null;
			case 2:
				return seasonSubscribe != null && seasonSubscribe.getProduct() != null ? seasonSubscribe.getProduct().getProductId() : null;
			case 3:
				return yearSubscribe != null && yearSubscribe.getProduct() != null ? yearSubscribe.getProduct().getProductId() : null;
		}
		return null;
	}

	/**
	 * Does nothing when there is no purchaser or the type is unknown. A missing plan passes null,
	 * which purchaseProduct ignores.
	 */
	public void selectSubscribe(int type) {
		switch (type) {
			case 1:
			{
				if (this.purchasePresenter == null) {
					return;
				}
				this.purchasePresenter.purchaseProduct(monthSubscribe != null ? monthSubscribe.getProduct() : null);
			} break;
			case 2:
			{
				if (this.purchasePresenter == null) {
					return;
				}
				this.purchasePresenter.purchaseProduct(seasonSubscribe != null ? seasonSubscribe.getProduct() : null);
			} break;
			case 3:
			{
				if (this.purchasePresenter == null) {
					return;
				}
				this.purchasePresenter.purchaseProduct(yearSubscribe != null ? yearSubscribe.getProduct() : null);
			} break;
		}
	}
}
