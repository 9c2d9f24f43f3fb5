/*
 * Entry point for subscription pricing: maps periods to pricing plans, rebuilds offer info from
 * updates, queries products by type and toggles holiday mode.
 */
package com.draderia.autoeditor.purchase.subscription;

import java.util.List;

import app.billing.client.core.product.callback.ProductQueryCallback;

import com.draderia.autoeditor.advert.ObservableHolder;

public interface SubscriptionManager {

  PricingPlan getPlan(int period);

  String getProductId(String label);

  void update(int totalDuration, List<ObservableHolder> offers);

  void queryProducts(String type, ProductQueryCallback callback);

  void setHolidayMode(boolean enable);

  boolean isHolidayActive();

  SubscriptionInfo getInfo();
}
