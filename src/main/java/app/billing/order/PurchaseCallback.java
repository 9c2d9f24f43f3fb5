/*
 * Callback for a list of loaded purchases and for one result given as a purchase token and a
 * product id.
 */
package app.billing.order;

import java.util.List;

import org.dallator.global.billing.purchase.data.MTGPurchase;

public interface PurchaseCallback {
    void onPurchasesLoaded(List<MTGPurchase> purchases);

    void onResult(String purchaseToken, String productId);
}
