/*
 * Tracks the latest membership expiry from billing order updates in a lazily created process-wide
 * singleton. onUpdateOrders passes each matching purchase to processPurchase. That method extends
 * the purchase's expiry by seven days, then either acknowledges the purchase when that time has
 * already passed or raises the stored expiry when it is later. getExpiryTime reads the stored
 * maximum, which only grows.
 */
package com.draderia.autoeditor.purchase.membership;

import app.billing.client.core.BillingManager;
import app.billing.client.core.order.listener.AcknowledgeCallback;

import com.draderia.autoeditor.common.asset.TimeFormatKt;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;

import org.dallator.global.billing.purchase.data.MTGPurchase;

import java.util.List;

public class MembershipManager implements Membership {

  private static volatile MembershipManager sInstance = null;

  private long expiryTime;
  private int pendingCount;

  private MembershipManager() {
  }

  public static Membership getInstance() {
    // Double-checked locking; the volatile field makes the constructed instance visible to other
    // threads.
    if (sInstance == null) {
      synchronized (MembershipManager.class) {
        if (sInstance == null) {
          sInstance = new MembershipManager();
        }
      }
    }
    return sInstance;
  }

  private void acknowledgePurchase(MTGPurchase purchase) {
    BillingManager.getInstance().acknowledge(purchase, new AcknowledgeCallback() {
    });
  }

  private void processPurchase(MTGPurchase purchase) {
    pendingCount++;
    long expiryTime = TimeFormatKt.expiryTime(purchase.getPurchaseTime(), purchase.getProductId());
    // Adds 604,800,000 ms, seven days; the product fits in an int.
    expiryTime += 7 * 24 * 3600 * 1000;
    if (System.currentTimeMillis() > expiryTime) {
      pendingCount--;
      acknowledgePurchase(purchase);
    } else if (this.expiryTime < expiryTime) {
      this.expiryTime = expiryTime;
    }
    if (!PurchaseUtils.wasMembership()) {
      AppConfig.getPreferences().putBoolean("is_used_to_be_membership", true);
    }
  }

  @Override
  public long getExpiryTime() {
    return expiryTime;
  }

  @Override
  public void onUpdateOrders(List<MTGPurchase> orders) {
    for (MTGPurchase purchase : orders) {
      // Only payment type 2 with this product-id prefix is processed; other orders are ignored.
      if (purchase.getPaymentType() == 2 &&
          purchase.getProductId().startsWith("com.draderia.autoeditor.unlock_all_")) {
        processPurchase(purchase);
      }
    }
  }
}
