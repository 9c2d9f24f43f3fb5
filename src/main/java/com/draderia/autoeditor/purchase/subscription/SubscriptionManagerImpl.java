/*
 * Owns the three pricing plans and the current SubscriptionInfo, which is null until the first
 * update. update rebuilds the info from a new offer list, hands each plan its matching offer,
 * collects product ids per type and asks BillingManager to query them. Holiday mode marks every
 * plan inactive, so getProduct falls back from the main products. The id lists only grow across
 * updates, so each query also repeats ids from earlier offers.
 */
package com.draderia.autoeditor.purchase.subscription;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.billing.client.core.BillingManager;
import app.billing.client.core.product.callback.ProductQueryCallback;

import com.draderia.autoeditor.advert.ObservableHolder;
import com.draderia.autoeditor.common.config.AbTestConfig;
import com.draderia.autoeditor.luckywheel.controller.LuckyWheelManager;
import com.draderia.library.common.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionManagerImpl implements SubscriptionManager {

  private static final String TAG = "e";
  private final Map<Integer, PricingPlan> planMap = new HashMap<>();
  private SubscriptionInfo info;
  private boolean holidayMode;
  /**
   * Keyed by "subs" and "inapp"; other types have no list, so their ids are dropped and their
   * queries pass null.
   */
  private Map<String, List<String>> productIdsByType;

  public SubscriptionManagerImpl() {
    productIdsByType = new HashMap<>();
    productIdsByType.put("subs", new ArrayList<>());
    productIdsByType.put("inapp", new ArrayList<>());
    // Keys 1 to 3 must match the periods that SubscriptionInfo.getOfferByPeriod maps to labels.
    planMap.put(1, new MonthlyPricing());
    planMap.put(2, new QuarterlyPricing());
    planMap.put(3, new AnnualPricing());
  }

  private void addProductIds(String type, List<String> productIds) {
    if (productIds == null) {
      return;
    }
    for (String productId : productIds) {
      addProductId(type, productId);
    }
  }

  private boolean addProductId(String type, String productId) {
    if (TextUtils.isEmpty(productId)) {
      return false;
    }
    List<String> list = productIdsByType.get(type);
    // Skips ids already listed, so repeated updates do not duplicate entries; returns true only
    // when an id is added.
    if (list != null && !list.contains(productId)) {
      return list.add(productId);
    }
    return false;
  }

  private void loadBrazilPrices() {
    // Adds the A/B-configured ids the plans use as regional products, so the subscription query
    // includes them.
    String productId = AbTestConfig.getGroupOrDefault("subs_br_price_monthly", "");
    String productId2 = AbTestConfig.getGroupOrDefault("subs_br_price_3month", "");
    String productId3 = AbTestConfig.getGroupOrDefault("sub_br_price_annual", "");
    addProductId("subs", productId);
    addProductId("subs", productId2);
    addProductId("subs", productId3);
  }

  private void notifyPlans() {
    for (Map.Entry<Integer, PricingPlan> entry : planMap.entrySet()) {
      // Plans with no matching offer keep their previous products.
      ObservableHolder offer = info.getOfferByPeriod(entry.getKey());
      if (offer != null) {
        entry.getValue().setProducts(offer);
      }
    }
  }

  @Override
  public PricingPlan getPlan(int period) {
    return planMap.get(period);
  }

  @Override
  public String getProductId(String label) {
    if (this.info != null) {
      return this.info.getProductIdByName(label);
    }
    return "";
  }

  @Override
  public void update(int totalDuration, List<ObservableHolder> offers) {
    // Replaced on every call; with an empty list the new info stays empty and nothing is queried.
    info = new SubscriptionInfo();
    if (ListUtils.isNotEmpty(offers)) {
      info.totalDuration = totalDuration;
      info.startTime = SystemClock.elapsedRealtime() / 1000;
      for (ObservableHolder offer : offers) {
        // Enabled offers become subscription offers, and one with a named primary product turns
        // the holiday flag on; disabled offers become in-app offers.
        if (offer.isEnabled()) {
          info.addSubsOffer(offer);
          if (offer.getPrimary() != null && !TextUtils.isEmpty(offer.getPrimary().getName())) {
            Log.i(TAG, "Holiday productId = " + offer.getPrimary().getName());
            info.holiday = true;
          }
        } else {
          info.addInAppOffer(offer);
        }
      }
      // Plans get the new product names and clear their caches before the queries are sent.
      notifyPlans();
      addProductIds("subs", info.getProductIds(true));
      loadBrazilPrices();
      this.queryProducts("subs", new ProductQueryCallback() {
      });
      addProductIds("inapp", info.getProductIds(false));
      this.queryProducts("inapp", null);
      LuckyWheelManager.checkLuckyWheelEntry(true);
    }
  }

  @Override
  public void queryProducts(String type, ProductQueryCallback callback) {
    BillingManager.getInstance().queryProducts(type, productIdsByType.get(type), callback);
  }

  @Override
  public void setHolidayMode(boolean enable) {
    holidayMode = enable;
    for (PricingPlan plan : planMap.values()) {
      plan.setInactive(enable);
    }
  }

  @Override
  public boolean isHolidayActive() {
    // While holiday mode is on, this reports false even when the offers set the holiday flag.
    if (this.holidayMode) {
      return false;
    }
    return this.info != null && this.info.holiday;
  }

  @Override
  public SubscriptionInfo getInfo() {
    return this.info;
  }
}
