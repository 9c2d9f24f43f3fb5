/*
 * Callback for one result given as a sku id and a state, and for a loaded list of purchase info.
 */
package app.billing.order;

import java.util.List;

import org.dallator.global.billing.net.data.PurchaseInfo;

public interface PurchaseInfoCallback {
    void onResult(String skuId, String state);

    void onPurchasesLoaded(List<PurchaseInfo> purchases);
}
