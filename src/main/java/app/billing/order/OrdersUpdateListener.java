package app.billing.order;

import java.util.List;

import org.dallator.global.billing.purchase.data.MTGPurchase;

/**
 *
 * the listener to listen the orders is updated.
 *
 */
public interface OrdersUpdateListener {
    /**
     * post the orders , when the orders is updated.
     */
    void onUpdateOrders(List<MTGPurchase> orders);
}
