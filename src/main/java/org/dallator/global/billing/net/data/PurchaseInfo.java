/*
 * Holds one purchase or subscription record as private fields, with a getter and setter for each
 * and a toString that prints all nine. There is no logic and only the default constructor, so each
 * field keeps its Java default (null, 0 or false) until it is set. Gson, as used in
 * JsonDataParser, can fill such private fields by reflection without calling the setters.
 */
package org.dallator.global.billing.net.data;

public class PurchaseInfo {
    /**
     * 商品款式
     */
    private String productId;
    /**
     * 订单状态
     */
    private int paymentStatus;
    // 支付方式
    private int paymentType;
    /**
     * 订阅的开始时间
     */
    private long startTimeMs;
    /**
     * 订阅的过期时间
     */
    private long expireTimeMs;
    /**
     * 订阅时续期是否允许缓冲
     */
    private boolean inGracePeriod;
    /**
     * 订单ID
     */
    private String orderId;

    /**
     * 是否已确认
     */
    private int acknowledged;

    /**
     * 订阅付费是否自动续期
     */
    private boolean autoRenewing;

    /**
     * Kept as an int, unlike the boolean flags autoRenewing and inGracePeriod.
     */
    public int getAcknowledged() {
        return acknowledged;
    }

    public long getExpireTimeMs() {
        return expireTimeMs;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * paymentStatus and paymentType are raw int codes; this class defines no constants for them
     * and its setters accept any int.
     */
    public int getPaymentStatus() {
        return paymentStatus;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public String getProductId() {
        return productId;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public boolean isInGracePeriod() {
        return inGracePeriod;
    }

    public void setAcknowledged(int acknowledged) {
        this.acknowledged = acknowledged;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public void setExpireTimeMs(int expireTimeMs) {
        this.expireTimeMs = expireTimeMs;
    }

    public void setInGracePeriod(boolean inGracePeriod) {
        this.inGracePeriod = inGracePeriod;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setStartTimeMs(int startTimeMs) {
        this.startTimeMs = startTimeMs;
    }

    /**
     * String fields are wrapped in single quotes and print as null when unset, while numbers and
     * flags print without quotes.
     */
    @Override
    public String toString() {
        return "PurchaseInfo{" +
                "productId='" + productId + '\'' +
                ", paymentStatus=" + paymentStatus +
                ", paymentType=" + paymentType +
                ", startTimeMs=" + startTimeMs +
                ", expireTimeMs=" + expireTimeMs +
                ", inGracePeriod=" + inGracePeriod +
                ", orderId='" + orderId + '\'' +
                ", acknowledged=" + acknowledged +
                ", autoRenewing=" + autoRenewing +
                '}';
    }
}
