package app.billing.client.core.product.callback;

/**
 * Stand-in for the product-query callback of the maker's purchase SDK (no public artifact).
 */
public interface ProductQueryCallback {
    default void onSuccess() {
    }

    default void onFailure(int code, String message) {
    }
}
