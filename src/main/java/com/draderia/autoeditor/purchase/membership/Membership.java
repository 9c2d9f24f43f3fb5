/*
 * Order-update listener that also exposes a membership expiry time.
 */
package com.draderia.autoeditor.purchase.membership;

import app.billing.order.OrdersUpdateListener;

public interface Membership extends OrdersUpdateListener {

    long getExpiryTime();
}
