/*
 * Purchase report whose sku, order id and token stay fixed after construction, while the expiry
 * time and the verified flag can change later.
 */
package com.draderia.autoeditor.common.entity;

public final class ReportPurchaseInfo {
    private final String sku;
    private final String orderId;
    private final String token;
    /**
     * These two fields are non-final so their setters can update them; isVerifyPurchase starts
     * false because the constructor never sets it.
     */
    private long expireTime;
    private boolean isVerifyPurchase;

    public ReportPurchaseInfo(String sku, String orderId, String token, long expireTime) {
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
        this.expireTime = expireTime;
    }

    public final long getExpireTime() {
        return this.expireTime;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final String getSku() {
        return this.sku;
    }

    public final String getToken() {
        return this.token;
    }

    public final boolean isVerifyPurchase() {
        return this.isVerifyPurchase;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public final void setVerifyPurchase(boolean isVerifyPurchase) {
        this.isVerifyPurchase = isVerifyPurchase;
    }
}
