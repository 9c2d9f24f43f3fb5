/*
 * Builds authenticated requests for the HTTP library. A Builder collects a path and a response
 * type and wraps the request in a GetRequest; the library then asks that request for its model
 * class, URL, headers and body. A shared, key-sorted map of app and locale values is filled once
 * when the class loads. It is added to every request's body, and to GET URLs as query text. Each
 * fillRequest call signs the request with an Authorization header that MTCore builds from the
 * current time in seconds.
 */
package com.draderia.autoeditor.network;

import com.draderia.library.http.GetRequest;
import com.draderia.library.http.HttpApi;
import com.draderia.library.http.HttpRequest;
import com.draderia.library.http.RequestBuilder;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.dallator.core.MTCore;
import org.dallator.library.app.AppUtils;

public class AuthRequest<T> implements RequestBuilder<T> {

    private Builder<T> builder;
    private ApiConfig.Environment2 environment;
    /**
     * Shared by all instances. It is a TreeMap, so its keys are always joined in sorted order.
     * initCommonParams changes it, so later requests pick up the updated locale values.
     */
    private static Map<String, String> commonParams;

    static
    {
        commonParams = new TreeMap<>();
        commonParams.put("app_id", MTCore.getNativeVersion());
        commonParams.put("version", String.valueOf(AppUtils.getVersionCode()));
        initCommonParams();
    }

    private AuthRequest(Builder<T> builder)
    {
        if(builder == null)
        {
            throw new IllegalArgumentException("builder must't is null.");
        } else
        {
            this.builder = builder;
            environment = defaultEnvironment();
        }
    }

    /**
     * Overwrites the language and country entries from the current default Locale, for example en
     * and US on an English-US device. Calling it again after a locale change refreshes these
     * values for all later requests.
     */
    public static void initCommonParams()
    {
        commonParams.put("language", Locale.getDefault().getLanguage());
        commonParams.put("country_code", Locale.getDefault().getCountry());
    }

    private ApiConfig.Environment2 defaultEnvironment()
    {
        return ApiConfig.Environment2.PRO;
    }

    @Override
    public Class<T> getModelClass()
    {
        return builder.responseType;
    }

    @Override
    public String buildUrl(Map<String, Object> map, HttpRequest.HttpMethod httpmethod)
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append(ApiConfig.baseUrl);
        stringbuilder.append(builder.path);
        // The isEmpty check matters: on an empty map, lastIndexOf would return -1 and deleteCharAt
        // would throw.
        if(commonParams != null && !commonParams.isEmpty())
            try
            {
                StringBuilder stringbuilder_1 = new StringBuilder();
                for(String s : commonParams.keySet())
                {
                    stringbuilder_1.append(s);
                    stringbuilder_1.append("=");
                    stringbuilder_1.append(URLEncoder.encode(String.valueOf(commonParams.get(s))));
                    stringbuilder_1.append("&");
                }

                // Drops the final separator, so app_id=A&country_code=US&language=en&version=12&
                // becomes app_id=A&country_code=US&language=en&version=12.
                stringbuilder_1.deleteCharAt(stringbuilder_1.lastIndexOf("&"));
                if(httpmethod == HttpRequest.HttpMethod.GET)
                {
                    // Joined with '&' rather than '?', which fits paths that already carry a query
                    // string, such as the filter request in BusinessUtils.
                    stringbuilder.append("&");
                    stringbuilder.append(stringbuilder_1.toString());
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        return stringbuilder.toString();
    }

    @Override
    public void fillRequest(Map<String, String> params, Map<String, Object> body)
    {
        if(builder.headers != null)
            params.putAll(builder.headers);
        if(builder.params != null)
            body.putAll(builder.params);
        // Added after the builder params, so a common key overwrites a builder param with the same
        // name.
        body.putAll(commonParams);
        params.put("AuthorizationType", "1");
        String s;
        String s1;
        long l;
        if(environment == ApiConfig.Environment2.DEV)
        {
            s = "";
            s1 = "";
        } else
        {
            s = "";
            s1 = "";
        }
        // Whole seconds since the epoch, for example 1700000000999 ms gives 1700000000. This value
        // goes to MTCore, together with the two strings chosen above, to form the Authorization
        // value.
        l = System.currentTimeMillis() / 1000L;
        params.put("Authorization", MTCore.getSignCode(s, s1, l));
        // Added last, so a default header with the same name replaces a builder header or the
        // authorization headers set above.
        params.putAll(HttpApi.getDefaultHeaders());
    }

    @Override
    public String toString()
    {
        return super.toString();
    }

    /**
     * Collects the path and the response type. build is private, so a request can only be obtained
     * as a GetRequest through buildSyncRequest.
     */
    public static final class Builder<V> {
        private Class<V> responseType;
        private Map<String, String> headers = new HashMap<>(8);
        private Map<String, Object> params = new TreeMap<>();
        private String path;

        private AuthRequest<V> build() {
            return new AuthRequest<>(this);
        }

        public GetRequest<V> buildSyncRequest() {
            return new GetRequest<>(build());
        }

        public Builder<V> setResponseType(Class<V> responseType) {
            this.responseType = responseType;
            return this;
        }

        public Builder(String path) {
            this.path = path;
        }
    }
}
