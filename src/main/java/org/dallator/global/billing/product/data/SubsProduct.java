/*
 * Subscription variant of Product that adds free-trial and subscription-period strings.
 * ProductBuilder.build() creates it when the type is "subs". When parcelled, the base fields are
 * written first and these two follow, and the parcel constructor reads them back in the same
 * order.
 */
package org.dallator.global.billing.product.data;

import android.os.Parcel;

public class SubsProduct extends Product {
    private String subscriptionPeriod;

    private String freeTrialPeriod;

    public SubsProduct(final ProductBuilder builder) {
        super(builder);
        this.freeTrialPeriod = builder.freeTrialPeriod;
        this.subscriptionPeriod = builder.subscriptionPeriod;
    }

    /**
     * super(in) must run first because the base class consumes its five fields from the front of
     * the parcel; the trial period, then the subscription period, follow as writeToParcel wrote
     * them.
     */
    protected SubsProduct(final Parcel in) {
        super(in);
        freeTrialPeriod = in.readString();
        subscriptionPeriod = in.readString();
    }

    public static final Creator<SubsProduct> CREATOR = new Creator<SubsProduct>() {
        @Override
        public SubsProduct createFromParcel(final Parcel in) {
            return new SubsProduct(in);
        }

        @Override
        public SubsProduct[] newArray(final int size) {
            return new SubsProduct[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Base fields go first so the layout matches the constructor; freeTrialPeriod must stay
        // ahead of subscriptionPeriod on both sides.
        super.writeToParcel(dest, flags);
        dest.writeString(freeTrialPeriod);
        dest.writeString(subscriptionPeriod);
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    @Override
    public String toString() {
        return "SubsProduct{" + "\n"
                + "subscriptionPeriod='" + subscriptionPeriod + '\'' + ", \n"
                + "freeTrialPeriod='" + freeTrialPeriod + '\'' + ", \n"
                + "productId='" + productId + '\'' + ", \n"
                + "type='" + type + '\'' + ", \n"
                + "price='" + price + '\'' + ", \n"
                + "price_amount_micros=" + price_amount_micros + ", \n"
                + "price_currency_code='" + price_currency_code + '\'' + '}';
    }
}
