/*
 * Static entry points, each describing one backend call with a ProRequest or AuthRequest builder.
 * Each hands the builder and the caller's ResponseCallback to the shared HttpManager as a GET or a
 * POST. Results arrive only through the callback; nothing is returned. Ad impression reporting
 * bypasses HttpManager and fires plain OkHttp GETs whose responses are only logged and closed.
 */
package com.draderia.autoeditor.network;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.entity.ActivityInfoList;
import com.draderia.autoeditor.common.entity.DiscountCodeInfo;
import com.draderia.autoeditor.edit.makeup.entity.MakeupConfigData;
import com.draderia.autoeditor.filter.model.entity.FilterConfigData2;
import com.draderia.autoeditor.gdpr.ProtocolData;
import com.draderia.autoeditor.makeup.MakeupAbTest;
import com.draderia.library.common.util.Logger;
import com.draderia.library.http.HttpManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import org.dallator.library.application.BaseApplication;

public class BusinessUtils {

    public static void requestProtocol(int version, ResponseCallback<ProtocolData> responsecallback) {
        // The only builder params are the caller's protocol version and a type fixed at 0.
        HttpManager.getInstance().get(new ProRequest.Builder<ProtocolData>("/protocol/info")
                .setResponseType(ProtocolData.class)
                .addParam("version", Integer.valueOf(version))
                .addParam("type", Integer.valueOf(0)), responsecallback);
    }

    public static void requestDiscountCode(String s, ResponseCallback<DiscountCodeInfo> responsecallback) {
    }

    public static void requestActivityInfoList(ResponseCallback<ActivityInfoList> responsecallback, int i, int j, String s) {
    }

    public static void requestActivityCallback(int i, String s, String s1, ResponseCallback<String> responsecallback) {
        // Posted, so ProRequest adds the activity type, product id and discount code to the body
        // map and keeps the signature there as well.
        HttpManager.getInstance().post(new ProRequest.Builder<String>("/iap/callback_activity_info")
                .addParam("activityType", Integer.valueOf(i))
                .addParam("productId", s)
                .addParam("discountCode", s1)
                .setResponseType(String.class), responsecallback);
    }

    public static void reportAdImpressions(final List<String> urlList) {
        // A null or empty list does nothing.
        if (urlList != null && urlList.size() > 0) {
            for (String link : urlList) {
                String decodedLink = URLDecoder.decode(link);
                Logger.logError("BusinessUtils", (new StringBuilder()).append("reportADImpressionLink = ").append(decodedLink).toString());
                // Only absolute http(s) links are requested
                if (decodedLink.matches("http.*")) {
                    // The request is enqueued asynchronously, so the loop does not wait for it;
                    // ImpressionCallback closes each response.
                    new OkHttpClient().newCall(new Request.Builder().url(decodedLink).build()).enqueue(new ImpressionCallback(decodedLink));
                }
            }
        }
    }

    public static void requestFilterData(ResponseCallback<FilterConfigData2> responsecallback) {
        // The query text is part of the path. For this GET, AuthRequest appends its common params
        // after it using '&'.
        AuthRequest.Builder<FilterConfigData2> request = (new AuthRequest.Builder<FilterConfigData2>("/filters_data?name=snapix")).setResponseType(FilterConfigData2.class);
        HttpManager.getInstance().get(request, responsecallback);
    }

    public static void requestMakeupData(ResponseCallback<MakeupConfigData> responsecallback) {
        // Sends the stored makeup ETag, read from AppConfig, as a header, and the A/B variant
        // fetched for the application as the photoAbTesting param.
        HttpManager.getInstance().post(new ProRequest.Builder<MakeupConfigData>("/makeup_data")
                .setResponseType(MakeupConfigData.class)
                .addHeader("ETag", AppConfig.getInstance().getString("makeup_config_etag", ""))
                .addHeader("platformAppId", "1111111")
                .addParam("photoAbTesting", Integer.valueOf(MakeupAbTest.getInstance().fetchVariant(BaseApplication.getApplication()))), responsecallback);
    }

    /**
     * Logs the outcome of one impression request; url is kept only for that log line.
     */
    static final class ImpressionCallback
        implements Callback {

        final String url;

        @Override
        public void onFailure(Call call, IOException ioexception) {
            Logger.logError("BusinessUtils", "onFailure");
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Logger.logError("BusinessUtils", (new StringBuilder()).append("ImpressionLink = ").append(url).toString());
            // Closing the response releases the connection; the body is never read.
            response.close();
        }

        ImpressionCallback(String url) {
            this.url = url;
        }
    }

}
