/*
 * Sends subscription enter, click and success events as string Bundles through
 * StringValidator.validateWithExtras. A per-thread PurchaseEventParams, set by
 * setCurrentSubscription and cleared by clearCurrentSubscription, supplies each event's base
 * params. Success calls may pass their own params instead. buildEventParams then adds the sale
 * status and sku details.
 */
package com.draderia.autoeditor.purchase.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.library.validation.StringValidator;

import java.util.HashMap;
import java.util.Map;

public class SubscriptionTracker {

    /**
     * ThreadLocal, so a value set on one thread is not seen by tracking calls made on another
     * thread.
     */
    private static ThreadLocal<PurchaseEventParams> currentSubscription = new ThreadLocal<>();

    public static void clearCurrentSubscription() {
        currentSubscription.remove();
    }

    public static void setCurrentSubscription(PurchaseEventParams purchaseEventParams) {
        PurchaseEventParams eventParams = currentSubscription.get();
        if (eventParams != null) {
            currentSubscription.remove();
        }
        currentSubscription.set(purchaseEventParams);
    }

    private static void sendEvent(String eventName, Map<String, String> params) {
        Bundle bundle = new Bundle();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                bundle.putString(key, params.get(key));
            }
        }
        StringValidator.validateWithExtras(eventName, bundle);
    }

    public static void trackEnter(boolean holidaySale) {
        sendEvent("w_subscription_enter", buildEventParams(holidaySale, "", currentSubscription.get()));
    }

    public static void trackClick(boolean holidaySale, String sku) {
        sendEvent("w_subscription_click", buildEventParams(holidaySale, sku, currentSubscription.get()));
    }

    public static void trackSuccessForSku(String sku, PurchaseEventParams purchaseEventParams) {
        trackSuccessWithData(false, sku, purchaseEventParams);
    }

    public static void trackSuccessWithData(boolean holidaySale, String sku, PurchaseEventParams purchaseEventParams) {
        // Null params fall back to the thread's current subscription. If that is unset too, the
        // event carries only the fields added by buildEventParams.
        if (purchaseEventParams == null) {
            purchaseEventParams = currentSubscription.get();
        }
        sendEvent("w_subscription_success", buildEventParams(holidaySale, sku, purchaseEventParams));
    }

    public static void trackSuccess(boolean holidaySale, String sku) {
        trackSuccessWithData(holidaySale, sku, null);
    }

    /**
     * sale_status is always added. The duration and SKU keys are added only for a non-empty sku.
     * The 12-month prefix is tested first, and any unmatched sku is reported as "annual". For
     * example, "purchase.pack.subs_3mo_x" gives duration "3month".
     */
    private static Map<String, String> buildEventParams(boolean holidaySale, String sku, PurchaseEventParams currentSubscription) {
        Map<String, String> params = currentSubscription != null ? currentSubscription.getParams() : null;
        if (params == null) params = new HashMap<>(8);

        params.put("sale_status", holidaySale ? "holiday_sale" : "normal");
        if (!TextUtils.isEmpty(sku)) {
            if (sku.startsWith("purchase.pack.subs_12mo")) {
                params.put("duration", "annual");
            } else if (sku.startsWith("purchase.pack.subs_3mo")) {
                params.put("duration", "3month");
            } else if (sku.startsWith("purchase.pack.subs_1mo")) {
                params.put("duration", "1month");
            } else {
                params.put("duration", "annual");
            }
            params.put("SKU", sku);
        }
        return params;
    }
}
