/*
 * Immutable pair of an order id and a long expiry time, both set once by the constructor.
 */
package com.draderia.autoeditor.common.entity;

public final class PurchaseExpireInfo {
    private final String orderId;
    private final long purchaseExpireTime;

    public PurchaseExpireInfo(String orderId, long purchaseExpireTime) {
        this.orderId = orderId;
        this.purchaseExpireTime = purchaseExpireTime;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final long getPurchaseExpireTime() {
        return this.purchaseExpireTime;
    }
}
