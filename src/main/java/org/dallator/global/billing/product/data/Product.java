/*
 * Holds a store product's id, type, display price, price in micros and currency code, and passes
 * it between Android components as a Parcelable. Instances come from ProductBuilder: callers chain
 * the with* setters, and build() picks the concrete class from the type string. A "subs" type
 * yields a SubsProduct, which also keeps the free-trial and subscription periods. The parcel
 * constructor reads fields in the order writeToParcel writes them, and subclasses append their own
 * fields after these.
 */
package org.dallator.global.billing.product.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Product implements Parcelable {

    protected String productId;

    protected String type;

    protected String price;

    protected long price_amount_micros;

    protected String price_currency_code;

    public Product(final ProductBuilder builder) {
        this.productId = builder.productId;
        this.type = builder.type;
        this.price = builder.price;
        this.price_amount_micros = builder.priceAmountMicros;
        this.price_currency_code = builder.priceCurrencyCode;
    }

    /**
     * Reads three strings, a long, then a string, exactly mirroring writeToParcel; changing the
     * order on one side only would shift every later field, including those a subclass appends.
     */
    protected Product(final Parcel in) {
        productId = in.readString();
        type = in.readString();
        price = in.readString();
        price_amount_micros = in.readLong();
        price_currency_code = in.readString();
    }

    /**
     * Creates plain Product instances only; SubsProduct declares its own CREATOR for its extra
     * fields.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(final Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(final int size) {
            return new Product[size];
        }
    };

    /**
     * Fields are package-private so the Product and SubsProduct constructors can read them
     * directly; freeTrialPeriod and subscriptionPeriod are used only when build() produces a
     * SubsProduct.
     */
    public static class ProductBuilder {

        String productId;

        String type;

        String price;

        long priceAmountMicros;

        String priceCurrencyCode;

        String freeTrialPeriod;

        String subscriptionPeriod;

        public ProductBuilder withPriceAmountMicros(final long priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
            return this;
        }

        public ProductBuilder withFreeTrialPeriod(final String freeTrialPeriod) {
            this.freeTrialPeriod = freeTrialPeriod;
            return this;
        }

        /**
         * TextUtils.equals accepts null, so a builder with no type gives a plain Product;
         * withType("subs") gives a SubsProduct, while any other value, such as withType("inapp"),
         * gives a Product.
         */
        public Product build() {
            if (TextUtils.equals("subs", type)) {
                return new SubsProduct(this);
            }
            return new Product(this);
        }

        public ProductBuilder withPrice(final String price) {
            this.price = price;
            return this;
        }

        public ProductBuilder withPriceCurrencyCode(final String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        public ProductBuilder withProductId(final String productId) {
            this.productId = productId;
            return this;
        }

        public ProductBuilder withSubscriptionPeriod(final String subscriptionPeriod) {
            this.subscriptionPeriod = subscriptionPeriod;
            return this;
        }

        public ProductBuilder withType(final String type) {
            this.type = type;
            return this;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here defines the parcel layout that the protected constructor and
     * SubsProduct.writeToParcel depend on.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(productId);
        dest.writeString(type);
        dest.writeString(price);
        dest.writeLong(price_amount_micros);
        dest.writeString(price_currency_code);
    }

    public String getPrice() {
        return price;
    }

    public long getPrice_amount_micros() {
        return price_amount_micros;
    }

    public String getPrice_currency_code() {
        return price_currency_code;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Product{" + "\n"
                + "productId='" + productId + '\'' + ", \n"
                + "type='" + type + '\'' + ", \n"
                + "price='" + price + '\'' + ", \n"
                + "price_amount_micros=" + price_amount_micros + ", \n"
                + "price_currency_code='" + price_currency_code + '\'' + '}';
    }
}
