/*
 * Holds the result of one offer update: offers split into subscription and in-app lists, a holiday
 * flag and a countdown. SubscriptionManagerImpl fills it through addSubsOffer and addInAppOffer,
 * then reads product ids and period-matched offers back out. Lookups match offers by label and
 * take names from the primary and secondary entries.
 */
package com.draderia.autoeditor.purchase.subscription;

import android.os.SystemClock;
import android.text.TextUtils;

import com.draderia.autoeditor.advert.ObservableHolder;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionInfo {
  public boolean holiday;
  public List<ObservableHolder> subsOffers = new ArrayList<>();
  public List<ObservableHolder> inAppOffers = new ArrayList<>();
  public long totalDuration;
  public long usedDuration;
  /**
   * Seconds on the elapsedRealtime clock, matching getRemainingSeconds.
   */
  public long startTime;

  /**
   * Returns the first non-null offer in the chosen list whose label equals label, or null.
   */
  private ObservableHolder findOffer(boolean subs, String label) {
    if (subs) {
      if (subsOffers == null) {
        return null;
      }
      for (ObservableHolder offer : subsOffers) {
        if (offer == null) {
          continue;
        }
        if (TextUtils.equals(label, offer.getLabel())) {
          return offer;
        }
      }
    } else {
      if (inAppOffers == null) {
        return null;
      }
      for (ObservableHolder offer : inAppOffers) {
        if (offer == null) {
          continue;
        }
        if (TextUtils.equals(label, offer.getLabel())) {
          return offer;
        }
      }
    }
    return null;
  }

  public long getRemainingSeconds() {
    // Example: total 3600, used 600, start 1000 and now 1500 gives 3600 - 600 - 500 = 2500; once
    // more time has elapsed than remains, the result is clamped to 0.
    final long currentTime = SystemClock.elapsedRealtime() / 1000;
    long remainingSeconds = totalDuration - usedDuration;
    remainingSeconds -= (currentTime - startTime);
    return Math.max(remainingSeconds, 0);
  }

  public ObservableHolder getOfferByPeriod(int period) {
    String label;
    // Period keys 1, 2 and 3 match the plan keys in SubscriptionManagerImpl; any other value
    // yields null.
    switch (period) {
      case 1:
        label = "month";
        break;
      case 2:
        label = "three_months";
        break;
      case 3:
        label = "year";
        break;
      default:
        return null;
    }
    return this.findOffer(true, label);
  }

  public String getProductIdByName(String label) {
    if (TextUtils.isEmpty(label)) {
      return "";
    }
    // Searches only in-app offers and returns the secondary name of the first label match; returns
    // empty when nothing matches.
    for (ObservableHolder offer : inAppOffers) {
      if (TextUtils.equals(label, offer.getLabel()) && offer.getSecondary() != null) {
        Logger.logError("getProductId", "getProductId = " + offer.getSecondary().getName());
        return offer.getSecondary().getName();
      }
    }
    return "";
  }

  public List<String> getProductIds(boolean subsOffer) {
    List<String> skuList = new ArrayList<>();
    if (subsOffer) {
      // Subscription offers contribute both primary and secondary names; duplicates are kept here
      // and dropped later by addProductId.
      for (ObservableHolder offer : subsOffers) {
        if (offer.getPrimary() != null && !StringUtils.isEmpty(offer.getPrimary().getName())) {
          skuList.add(offer.getPrimary().getName());
        }
        if (offer.getSecondary() != null && !StringUtils.isEmpty(offer.getSecondary().getName())) {
          skuList.add(offer.getSecondary().getName());
        }
      }
    } else {
      for (ObservableHolder offer : inAppOffers) {
        if (offer != null && offer.getSecondary() != null
            && !StringUtils.isEmpty(offer.getSecondary().getName())) {
          skuList.add(offer.getSecondary().getName());
        }
      }
    }
    return skuList;
  }

  public void addInAppOffer(ObservableHolder data) {
    // contains relies on ObservableHolder.equals, so an equal offer is added only once.
    if (this.inAppOffers.contains(data)) {
      return;
    }
    this.inAppOffers.add(data);
  }

  public void addSubsOffer(ObservableHolder data) {
    if (this.subsOffers.contains(data)) {
      return;
    }
    this.subsOffers.add(data);
  }
}
