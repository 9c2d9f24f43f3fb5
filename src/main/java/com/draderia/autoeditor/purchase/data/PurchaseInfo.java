/*
 * Carries a purchase feature and a source string between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must use the same order: the source string first, then
 * the feature's enum ordinal, with -1 for null. On reading, the ordinal is looked up in
 * PurchaseFeature.values(), so reordering or inserting constants changes which feature an existing
 * parcel maps to.
 */
package com.draderia.autoeditor.purchase.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseInfo implements Parcelable {
    public PurchaseFeature feature;
    public String source;

    /**
     * Constants travel through parcels by ordinal, so their order is part of the parcel format:
     * ALL_IAP is 0, CELESTIAL is 1, and so on down the list.
     */
    public enum PurchaseFeature {
        ALL_IAP,
        CELESTIAL,
        SPLENDOR,
        AFTERGLOW,
        SHADOWS,
        FADE,
        FILTER,
        FILTER_STORE,
        FIRM,
        DETAILS,
        SCULPT,
        FOUNDATION,
        BOKEH,
        RELIGHT,
        ERASER,
        COLORS,
        GLITTER,
        MAKEUP,
        MATTER,
        HIGHLIGHT,
        SMOOTH,
        MYLOOK,
        HOME,
        POPUP,
        SETTINGS_BANNER,
        FEED,
        ALBUM_REMOVE_AD,
        FEATURE_CARDS,
        RENEWAL_EXP,
        SS_REMOVE_AD,
        ONBOARDING,
        SPLASHSCREEN,
        LUCKY_WHEEL,
        HOME_VIP_ICON,
        EDIT,
        BEAUTY_MAGIC,
        PICTURE_QUALITY_PRO,
        MY_KIT,
        SETTING_REMOVE_AD,
        HAIR_DYE,
        PROMOS,
        BACKGROUND,
        EDIT_HINT,
        SKIN,
        TEETH
    }

    /**
     * Android calls this creator to rebuild instances; it hands reading to the Parcel constructor
     * and allocates plain arrays of the requested size.
     */
    public static final Creator<PurchaseInfo> CREATOR = new Creator<PurchaseInfo>() {
        @Override
        public PurchaseInfo createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public PurchaseInfo[] newArray(int size) {
            return newPurchaseInfoArray(size);
        }

        public PurchaseInfo readFromParcel(Parcel parcel) {
            return new PurchaseInfo(parcel);
        }

        public PurchaseInfo[] newPurchaseInfoArray(int size) {
            return new PurchaseInfo[size];
        }
    };

    /**
     * Leaves both fields null; callers set the public fields directly.
     */
    public PurchaseInfo() {
    }

    /**
     * Reads in the exact order writeToParcel wrote. An ordinal of 2 yields SPLENDOR, while an
     * ordinal outside the enum range throws ArrayIndexOutOfBoundsException.
     */
    public PurchaseInfo(Parcel in) {
        source = in.readString();
        int ordinal = in.readInt();
        // -1 marks a missing feature
        feature = ordinal == -1 ? null : PurchaseFeature.values()[ordinal];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeInt(feature == null ? -1 : feature.ordinal());
    }
}
