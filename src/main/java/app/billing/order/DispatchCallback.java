package app.billing.order;

/**
 * Told when a dispatch (or restore) of the user's orders is over; the orders themselves reach the
 * OrdersUpdateListeners.
 */
public interface DispatchCallback {
    default void onDispatchFinished() {
    }
}
