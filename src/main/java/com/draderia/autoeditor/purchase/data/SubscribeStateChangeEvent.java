/*
 * Reports a change of subscription state as a fixed pair: a SKU string and an int state code.
 * Equality and hashing use both values, so two events for the same SKU with different states are
 * not equal.
 */
package com.draderia.autoeditor.purchase.data;

import kotlin.jvm.internal.Intrinsics;

public final class SubscribeStateChangeEvent {
    private final String sku;
    private final int state;

    /**
     * A null sku throws at once, and the error names the argument billingSku.
     */
    public SubscribeStateChangeEvent(String sku, int state) {
        Intrinsics.checkParameterIsNotNull(sku, "billingSku");
        this.sku = sku;
        this.state = state;
    }

    public final String getSku() {
        return this.sku;
    }

    public final int getState() {
        return this.state;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SubscribeStateChangeEvent) {
                SubscribeStateChangeEvent that = (SubscribeStateChangeEvent)other;
                if (!Intrinsics.areEqual(this.sku, that.sku) || this.state != that.state) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        String sku = this.sku;
        // For example, sku "a" (hash 97) with state 2 gives 97*31+2 = 3009.
        return (sku != null ? sku.hashCode() : 0) * 31 + this.state;
    }

    @Override
    public String toString() {
        return "SubscribeStateChangeEvent(billingSku=" + this.sku + ", state=" + this.state + ")";
    }
}
