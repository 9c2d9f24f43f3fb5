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

}
