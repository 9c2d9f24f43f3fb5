/*
 * Immutable wrapper for one int purchase status, set at construction and never interpreted here.
 */
package com.draderia.autoeditor.common.entity;

public final class ReportPurchaseResult {
    private final int purchaseStatus;

    public ReportPurchaseResult(int purchaseStatus) {
        this.purchaseStatus = purchaseStatus;
    }

    public final int getPurchaseStatus() {
        return this.purchaseStatus;
    }
}
