/*
 * Carries a product ID and a purchase token, optionally with a subscription ID and a kind, as a
 * payload that has no getters or setters, so its fields cannot change after construction.
 */
package org.dallator.global.billing.net.data;

public class RequestPurchaseInfo {
    /**
     * 商品ID
     */
    private String productId;
    /**
     * 订单token
     */
    private String token;
    /**
     * 订阅ID
     */
    private String subscriptionId;
    /**
     * 产品种类
     */
    private int kind;

    /**
     * Leaves subscriptionId null and kind 0.
     */
    public RequestPurchaseInfo(String productId, String token) {
        this.productId = productId;
        this.token = token;
    }

    public RequestPurchaseInfo(String productId, String token, String subscriptionId, int kind) {
        this.productId = productId;
        this.token = token;
        this.subscriptionId = subscriptionId;
        this.kind = kind;
    }
}
