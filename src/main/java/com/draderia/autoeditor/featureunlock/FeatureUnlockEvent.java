package com.draderia.autoeditor.featureunlock;

import com.draderia.autoeditor.purchase.data.PurchaseInfo;

import kotlin.jvm.internal.Intrinsics;

public final class FeatureUnlockEvent {
    private final Integer eventMode;
    private final PurchaseInfo.PurchaseFeature purchaseType;

    public FeatureUnlockEvent(PurchaseInfo.PurchaseFeature purchaseType, Integer num) {
        Intrinsics.checkParameterIsNotNull(purchaseType, "purchaseType");
        this.purchaseType = purchaseType;
        this.eventMode = num;
    }

    public final PurchaseInfo.PurchaseFeature getPurchaseType() {
        return this.purchaseType;
    }

    public String toString() {
        return "FeatureDoTaskUnlockEvent(purchaseType=" + this.purchaseType + ", eventMode=" + this.eventMode + ")";
    }

    public int hashCode() {
        PurchaseInfo.PurchaseFeature purchaseFeature = this.purchaseType;
        int i2 = 0;
        int hashCode = (purchaseFeature != null ? purchaseFeature.hashCode() : 0) * 31;
        Integer num = this.eventMode;
        if (num != null) {
            i2 = num.hashCode();
        }
        return hashCode + i2;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof FeatureUnlockEvent) {
                FeatureUnlockEvent featureUnlockEvent = (FeatureUnlockEvent) obj;
                return Intrinsics.areEqual(this.purchaseType, featureUnlockEvent.purchaseType) && Intrinsics.areEqual(this.eventMode, featureUnlockEvent.eventMode);
            }
            return false;
        }
        return true;
    }
}
