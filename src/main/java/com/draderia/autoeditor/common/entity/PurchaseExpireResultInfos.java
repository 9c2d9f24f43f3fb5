/*
 * Immutable wrapper around a list of PurchaseExpireInfo; the final field fixes only the reference,
 * so whoever passed the list can still change its contents.
 */
package com.draderia.autoeditor.common.entity;

import java.util.List;

public final class PurchaseExpireResultInfos {
    private final List<PurchaseExpireInfo> orderExpireInfos;

    public PurchaseExpireResultInfos(List<PurchaseExpireInfo> orderExpireInfos) {
        this.orderExpireInfos = orderExpireInfos;
    }

    public final List<PurchaseExpireInfo> getOrderExpireInfos() {
        return this.orderExpireInfos;
    }
}
