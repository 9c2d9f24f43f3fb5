package app.billing.order;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import c.f.b.a.b.g_2;
import com.draderia.library.common.util.Logger;
import org.dallator.global.billing.purchase.data.MTGPurchase;

public class PurchaseUpdateNotifier {
    private static final String TAG = "j";
    private boolean updating = false;
    private Vector<OrdersUpdateListener> listeners = new Vector<>();
    private List<MTGPurchase> orders;

    /** The order manager of the purchase SDK; every order listener registers here. */
    public static PurchaseUpdateNotifier getInstance() {
        return g_2.e();
    }

    public void addListener(OrdersUpdateListener listener) {
        synchronized (this) {
            if (listener == null) {
                throw new NullPointerException();
            } else {
                if (!listeners.contains(listener)) {
                    // New listeners go to the front, so the reverse loop in notifyPurchasesUpdated
                    // calls them in registration order. A duplicate is ignored.
                    listeners.add(0, listener);
                }
            }
        }
    }

    /**
     * notify the purchases is update.
     */
    protected void notifyPurchasesUpdated(final List<MTGPurchase> purchases) {
        Logger.logInfo(TAG, "notifyPurchasesUpdated");
        beginUpdate();
        final Object[] arr;
        synchronized (this) {
            // If a concurrent call already cleared the flag after our beginUpdate, this call
            // returns without notifying anyone.
            if (!isUpdating()) {
                return;
            }

            // The snapshot is taken under the lock, so adding or removing listeners during
            // dispatch doesn't change this round.
            arr = listeners.toArray();
            orders = purchases;
            endUpdate();
        }

        // Do not hold the lock while calling listeners, to avoid deadlocks.
        for (int i = arr.length - 1; i >= 0; --i) {
            ((OrdersUpdateListener) arr[i]).onUpdateOrders(purchases);
        }
    }

    /**
     * The latest order (by purchase time) of the last update; null while no order has arrived.
     */
    public synchronized MTGPurchase getCurrentOrder() {
        MTGPurchase current = null;
        if (orders != null) {
            for (MTGPurchase order : orders) {
                if (current == null || order.getPurchaseTime() > current.getPurchaseTime()) {
                    current = order;
                }
            }
        }
        return current;
    }

    /** The orders of the last update; empty while none has arrived. */
    public synchronized List<MTGPurchase> getOrders() {
        return orders == null ? new ArrayList<>() : orders;
    }

    public void removeListener(OrdersUpdateListener listener) {
        synchronized (this) {
            listeners.removeElement(listener);
        }
    }

    protected void endUpdate() {
        synchronized (this) {
            updating = false;
        }
    }

    public boolean isUpdating() {
        synchronized (this) {
            return updating;
        }
    }

    protected void beginUpdate() {
        synchronized (this) {
            updating = true;
        }
    }
}
