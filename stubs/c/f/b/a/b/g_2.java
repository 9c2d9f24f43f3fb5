package c.f.b.a.b;

import app.billing.order.OrdersUpdateListener;
import app.billing.order.PurchaseUpdateNotifier;

/**
 * Stand-in for the order manager of the maker's purchase SDK (no public artifact): registers order-update
 * listeners on the in-tree PurchaseUpdateNotifier. No store and no server answer here, so no order ever
 * arrives and the listeners are never told of a purchase.
 */
public final class g_2 extends PurchaseUpdateNotifier {
    private static final g_2 INSTANCE = new g_2();

    private g_2() {
    }

    /** The single instance. */
    public static g_2 e() {
        return INSTANCE;
    }

    /** Registers a listener for order updates. */
    public void a(OrdersUpdateListener listener) {
        addListener(listener);
    }
}
