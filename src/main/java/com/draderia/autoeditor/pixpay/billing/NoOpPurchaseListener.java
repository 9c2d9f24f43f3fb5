package com.draderia.autoeditor.pixpay.billing;

import com.draderia.autoeditor.Logger;
import com.android.billingclient.api.Purchase;

import java.util.List;

public class NoOpPurchaseListener implements PurchaseCallback {
    @Override
    public void onBuySuccess(List<Purchase> purchases) {
        Logger.logVerbose("onBuySuccess");
    }

    @Override
    public void onBuyAlreadyOwn() {
        Logger.logVerbose("onBuyAlreadyOwn");
    }

    @Override
    public void onBuyFailed(int code) {
        Logger.logVerbose("onBuyFail: " + code);
    }
}
