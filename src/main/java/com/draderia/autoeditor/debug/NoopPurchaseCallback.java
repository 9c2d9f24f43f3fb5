/*
 * Stateless shared callback declaring no members; OrderPresenter passes it when consuming orders.
 */
package com.draderia.autoeditor.debug;

import app.billing.client.core.order.listener.AcknowledgeCallback;

final class NoopPurchaseCallback implements AcknowledgeCallback {

    public static final NoopPurchaseCallback INSTANCE = new NoopPurchaseCallback();

}
