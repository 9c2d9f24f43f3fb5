/*
 * Immutable wrapper for one int payment status, set once in the constructor and never interpreted
 * here.
 */
package com.draderia.autoeditor.common.entity;

public final class IAPInfoResult {
    private final int paymentStatus;

    public IAPInfoResult(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public final int getPaymentStatus() {
        return this.paymentStatus;
    }
}
