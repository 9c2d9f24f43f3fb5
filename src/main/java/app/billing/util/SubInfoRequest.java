/*
 * Turns purchases into a request payload and posts it to a subscription-info endpoint through the
 * shared HTTP manager. The output of buildRequestJson is what submitSubInfo expects. The market
 * setting decides both the endpoint path and which purchase fields go into each entry.
 */
package app.billing.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingConfig;
import app.billing.Logger;
import app.billing.core.BillingConstants;
import org.dallator.global.billing.net.HttpManager;
import org.dallator.global.billing.net.data.RequestPurchaseInfo;
import org.dallator.global.billing.net.data.ResponseSubInfo;
import org.dallator.global.billing.net.http.BaseCallback;
import org.dallator.global.billing.net.http.SignedRequest;
import org.dallator.global.billing.purchase.data.MTGPurchase;

public class SubInfoRequest {
    private static String getSubmitPath() {
        // Only the market value HUA_WEI selects the Huawei path; any other value, including null,
        // uses the Android path.
        if (TextUtils.equals(BillingConfig.getMarket(), "HUA_WEI")) {
            return "/subcenter/submit_huawei_sub_info";
        }
        return "/subcenter/submit_android_sub_info";
    }
    /**
     * Each purchase becomes one list entry, in input order. The list is serialized to JSON with
     * Gson and then Base64-encoded, so the returned string is not raw JSON.
     */
    public static String buildRequestJson(List<MTGPurchase> purchases) {
        List<RequestPurchaseInfo> list = new ArrayList<>();
        for (MTGPurchase purchase : purchases) {
            Logger.debug(BillingConstants.TAG, " Add to request param  - " + purchase.getProductId());

            // For HUA_WEI, each entry also carries the subscription id and payment type; for other
            // markets, it carries only the product id and token.
            if (TextUtils.equals(BillingConfig.getMarket(), "HUA_WEI")) {
                list.add(new RequestPurchaseInfo(purchase.getProductId(), purchase.getPurchaseToken(),
                        purchase.getSubscriptionId(), purchase.getPaymentType()));
            } else {
                list.add(new RequestPurchaseInfo(purchase.getProductId(), purchase.getPurchaseToken()));
            }
        }
        Gson gson = new Gson();
        String str = gson.toJson(list);
        return Base64Utils.encodeBase64(str);
    }
    public static void submitSubInfo(String purchaseJson,
                                     BaseCallback<ResponseSubInfo> callback) {
        // Besides the payload, the request sends fixed values: type 1, a price of 0, and empty
        // strings for appsflyerId, adId, firebaseId and productCurrency. The response is parsed
        // into ResponseSubInfo and passed to the callback.
        SignedRequest.Builder builder = new SignedRequest.Builder<ResponseSubInfo>(getSubmitPath())
                .setResultClass(ResponseSubInfo.class)
                .addParam("purchaseInfoList", (Object) purchaseJson)
                .addParam("type", Integer.valueOf(1))
                .addParam("appsflyerId", (Object) "")
                .addParam("adId", (Object) "")
                .addParam("firebaseId", (Object) "")
                .addParam("productPrice", Long.valueOf(0))
                .addParam("productCurrency", (Object) "");
        HttpManager.getInstance().sendPost(builder, callback);
    }}
