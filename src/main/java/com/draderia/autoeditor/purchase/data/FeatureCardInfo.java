/*
 * Holds the fixed description of one feature card: the int values image and icon, a group name, a
 * card name, and the purchase feature the card is tied to. The constructor rejects null for the
 * three object arguments, so every instance has all five fields set once and never changed.
 * Equality and hashing both cover all five fields, so two cards with the same contents act as the
 * same key in hash-based collections.
 */
package com.draderia.autoeditor.purchase.data;

import kotlin.jvm.internal.Intrinsics;

public final class FeatureCardInfo {
    private final int image;
    private final int icon;
    private final String groupName;
    private final String cardName;
    private final PurchaseInfo.PurchaseFeature purchaseType;

    /**
     * A null groupName, cardName or purchaseType makes the Kotlin check throw before any field is
     * assigned, so no half-built card can exist.
     */
    public FeatureCardInfo(int image, int icon, String groupName, String cardName, PurchaseInfo.PurchaseFeature purchaseType) {
        Intrinsics.checkParameterIsNotNull(groupName, "groupName");
        Intrinsics.checkParameterIsNotNull(cardName, "cardName");
        Intrinsics.checkParameterIsNotNull(purchaseType, "purchaseType");
        this.image = image;
        this.icon = icon;
        this.groupName = groupName;
        this.cardName = cardName;
        this.purchaseType = purchaseType;
    }

    public final String getCardName() {
        return this.cardName;
    }

    public final String getGroupName() {
        return this.groupName;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final int getImage() {
        return this.image;
    }

    public final PurchaseInfo.PurchaseFeature getPurchaseType() {
        return this.purchaseType;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof FeatureCardInfo) {
                FeatureCardInfo that = (FeatureCardInfo)other;
                // The cards are unequal if any one of the five fields differs; the string and enum
                // fields are compared with areEqual, which also accepts nulls.
                if (this.image != that.image || this.icon != that.icon || !Intrinsics.areEqual(this.groupName, that.groupName) || !Intrinsics.areEqual(this.cardName, that.cardName) || !Intrinsics.areEqual(this.purchaseType, that.purchaseType)) {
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
        // Folds the fields in declaration order with multiplier 31. For example, image 1 and icon
        // 2 with the three object hashes taken as 0 give (1*31+2)=33, then 33*31*31*31 = 983103.
        // Larger values simply wrap around on int overflow.
        return (((((this.image * 31 + this.icon) * 31 + (this.groupName != null ? this.groupName.hashCode() : 0)) * 31 + (this.cardName != null ? this.cardName.hashCode() : 0)) * 31 + (this.purchaseType != null ? this.purchaseType.hashCode() : 0)));
    }

    @Override
    public String toString() {
        return "FeatureCardInfo(image=" + this.image + ", icon=" + this.icon + ", groupName=" + this.groupName + ", cardName=" + this.cardName + ", purchaseType=" + this.purchaseType + ")";
    }
}
