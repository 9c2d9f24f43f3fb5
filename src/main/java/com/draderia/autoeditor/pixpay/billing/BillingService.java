package com.draderia.autoeditor.pixpay.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public interface BillingService {

    void refreshProducts();

    boolean restorePurchases();

    void querySkuDetails(String skuType, SkuDetailsResponseListener skuDetailsResponseListener);

    void startConnection(Context context);

    boolean startBillingSetup(BillingSetupListener listener);

    void setPurchaseListener(PurchaseCallback purchaseListener);

    void launchPurchase(Activity activity, String sku);

    BillingClient getBillingClient();

    List<SkuDetails> getPurchases();

    SkuDetails findSkuDetails(String sku);

}
