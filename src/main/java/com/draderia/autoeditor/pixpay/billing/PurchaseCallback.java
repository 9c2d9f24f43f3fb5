package com.draderia.autoeditor.pixpay.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseCallback {

    void onBuySuccess(List<Purchase> purchases);

    void onBuyAlreadyOwn();

    void onBuyFailed(int code);

}
