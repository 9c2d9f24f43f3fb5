/*
 * Immutable holder for a subscription report: a payment status code, start and expiry times, and
 * whether the subscription is in a grace period. The constructor sets every field once, and the
 * getters only read them.
 */
package com.draderia.autoeditor.common.entity;

public final class ReportSubsResult {

    private final int paymentStatus;

    private final long startTimeMs;

    private final long expireTimeMs;

    private final boolean inGracePeriod;

    public ReportSubsResult(int paymentStatus, long startTimeMs, long expireTimeMs, boolean inGracePeriod) {
        this.paymentStatus = paymentStatus;
        this.startTimeMs = startTimeMs;
        this.expireTimeMs = expireTimeMs;
        this.inGracePeriod = inGracePeriod;
    }

    public final long getExpireTimeMs() {
        return expireTimeMs;
    }

    public final boolean getInGracePeriod() {
        return inGracePeriod;
    }

    public final int getPaymentStatus() {
        return paymentStatus;
    }

    public final long getStartTimeMs() {
        return startTimeMs;
    }
}
