package com.draderia.autoeditor.premium;

import app.billing.order.OrdersUpdateListener;

import com.draderia.autoeditor.purchase.data.PurchaseInfo;

public interface PremiumChecker extends OrdersUpdateListener {

    boolean isSubscribed();

    // Kiểm tra xem user có quyền mua nâng cao (theo từng loại)
    boolean isPurchased(PurchaseInfo.PurchaseFeature type);

    boolean hasFeature(String feature);

    // Kiểm tra xem có đang trong free trial hay ko
    boolean isFreeTrial();

    // Kiểm tra xem user đã mua onetime chưa
    boolean isOneTimePurchased();

    // The names below are the ones callers use; each answers from the same premium flag.
    boolean isPremium();

    boolean isPremiumUser();

    boolean isPro();

    boolean isVip();

    boolean isVipMaterial(String name);

    boolean isPotentialUser();

    boolean isMembership();

    boolean isMembershipActive();

    boolean isMembershipPaid();

    boolean isMembershipType(PurchaseInfo.PurchaseFeature type);

    boolean isPurchased();

    boolean isPurchased(String sku);

    boolean isSkuPurchased(String sku);

    boolean isProductUnlocked(String productId);

    boolean isFeaturePurchased(PurchaseInfo.PurchaseFeature type);

    boolean isUnlocked(String sku);

    boolean isUnlocked(PurchaseInfo.PurchaseFeature type);

    boolean hasPurchased();

    boolean hasPurchased(String sku);

    boolean hasPurchasedType(PurchaseInfo.PurchaseFeature type);

    boolean hasPrivilege(String sku);

    boolean getFreeCount(String sku);

}
