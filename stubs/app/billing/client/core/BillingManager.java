package app.billing.client.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.billing.client.core.order.listener.AcknowledgeCallback;
import app.billing.client.core.product.callback.ProductQueryCallback;
import app.billing.order.DispatchCallback;
import app.billing.order.PurchaseMarker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dallator.global.billing.product.data.Product;
import org.dallator.global.billing.purchase.data.MTGPurchase;

/**
 * Stand-in for the product and order manager of the maker's purchase SDK (no public artifact). Its
 * orders go through the SDK's order manager, app.billing.order.PurchaseUpdateNotifier. There is no
 * store behind it: a query finds no product, no billing flow starts and no order ever arrives, so
 * the user stays unpaid.
 */
public final class BillingManager {
    private static final String TAG = "BillingManager";
    /** Result code of a store that cannot be reached. */
    public static final int BILLING_UNAVAILABLE = 3;

    private static final BillingManager INSTANCE = new BillingManager();

    private final List<DispatchCallback> callbacks = new CopyOnWriteArrayList<>();

    private BillingManager() {
    }

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    /** The product as the store reported it; null while the store has reported none. */
    public Product getProduct(String productId) {
        return null;
    }

    /** Asks the store for the products of one type ("subs" or "inapp"). */
    public void queryProducts(String type, List<String> productIds, ProductQueryCallback callback) {
        Log.i(TAG, "queryProducts " + type + " " + productIds + ": no store");
        if (callback != null) {
            callback.onFailure(BILLING_UNAVAILABLE, "billing unavailable");
        }
    }

    /** The user's order for the product; null while no order has arrived. */
    public MTGPurchase queryPurchase(String productId) {
        return null;
    }

    /** Starts the store's billing flow for the product. */
    public void purchase(Activity activity, Product product, PurchaseMarker marker) {
        Log.i(TAG, "purchase " + (product == null ? null : product.getProductId()) + ": no store");
    }

    public void acknowledge(MTGPurchase purchase, AcknowledgeCallback callback) {
        Log.i(TAG, "acknowledge " + (purchase == null ? null : purchase.getProductId()) + ": no store");
    }

    public void consume(MTGPurchase purchase, AcknowledgeCallback callback) {
        Log.i(TAG, "consume " + (purchase == null ? null : purchase.getProductId()) + ": no store");
    }

    /** Keeps a callback that hears of every later dispatch. */
    public void addCallback(DispatchCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** Asks the store for the user's orders; the answer comes later on the main thread, as the store's does. */
    public void restorePurchases(DispatchCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> dispatch(callback));
    }

    /**
     * Reads the user's orders again and hands them to the order manager's listeners. No order
     * arrives here, so the listeners hear nothing; the callbacks learn the dispatch is over.
     */
    public void dispatch(DispatchCallback callback) {
        if (callback != null) {
            callback.onDispatchFinished();
        }
        for (DispatchCallback registered : callbacks) {
            if (registered != callback) {
                registered.onDispatchFinished();
            }
        }
    }
}
