package com.draderia.autoeditor.debug;

import app.billing.sdk.core.order.callback.PurchaseOrderCallback;

/**
 * Shared instance that declares no methods of its own.
 */
final class NoopPurchaseCallback implements PurchaseOrderCallback {

    public static final NoopPurchaseCallback INSTANCE = new NoopPurchaseCallback();

}
