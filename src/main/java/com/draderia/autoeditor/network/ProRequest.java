/*
 * Builds signed requests for the HTTP library from a Builder's path, headers, params and response
 * type. fillRequest merges the builder params, a timestamp in seconds, a device id and a shared
 * map of app, device and locale values into the body. buildUrl joins the parameter map it is given
 * into encoded key=value pairs and signs them with SignUtils. For GET it appends the pairs and the
 * signature to the URL; otherwise it stores the signature in the map as secret. The signature
 * covers only what the map holds when buildUrl runs.
 */
package com.draderia.autoeditor.network;

import android.os.Build;
import android.text.TextUtils;

import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.library.http.GetRequest;
import com.draderia.library.http.HttpApi;
import com.draderia.library.http.HttpRequest;
import com.draderia.library.http.ParamGetRequest;
import com.draderia.library.http.PostRequest;
import com.draderia.library.http.RequestBuilder;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.dallator.library.application.BaseApplication;
import org.dallator.library.util.SignUtils;
import org.dallator.library.app.AppUtils;
import org.dallator.library.locale.DensityUtils;

public class ProRequest<T> implements RequestBuilder<T> {

    private Builder<T> builder;
    private ApiConfig.Environment2 environment;
    /**
     * Shared across all requests and sorted by key. It is filled when the class loads, and
     * initCommonParams refreshes its locale entries.
     */
    private static Map<String, String> commonParams;

    static
    {
        commonParams = new TreeMap<>();
        commonParams.put("", String.valueOf(AppUtils.getVersionCode()));
        commonParams.put("appId", "");
        commonParams.put("channel", AppTools.getChannel(BaseApplication.getApplication()));
        commonParams.put("androidVersion", String.valueOf(android.os.Build.VERSION.SDK_INT));
        commonParams.put("deviceType", URLEncoder.encode(DensityUtils.getDeviceType()));
        initCommonParams();
    }

    private ProRequest(Builder<T> builder)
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
     * Appends key=value& for each entry in the map's iteration order, passing values through
     * String.valueOf and URL-encoding them, then trims the last '&' and signs the result. The
     * builder keeps the unsigned query so buildUrl can reuse it. An empty map makes
     * deleteCharAt(-1) throw, and a null map throws NullPointerException; buildUrl catches both.
     */
    private String buildSignedQuery(StringBuilder stringbuilder, Map<String, Object> map)
        throws NullPointerException
    {
        for(String s : map.keySet())
        {
            stringbuilder.append(s);
            stringbuilder.append("=");
            stringbuilder.append(URLEncoder.encode(String.valueOf(map.get(s))));
            stringbuilder.append("&");
        }

        stringbuilder.deleteCharAt(stringbuilder.lastIndexOf("&"));
        return SignUtils.sign(stringbuilder.toString());
    }

    private ApiConfig.Environment2 defaultEnvironment()
    {
        return ApiConfig.Environment2.PRO;
    }

    /**
     * Rebuilds the locale entries from the default Locale. deviceLanguage is the language, an
     * optional script and the country joined by '-': zh, Hant and TW give zh-Hant-TW, while en
     * with no script and US give en-US.
     */
    public static void initCommonParams()
    {
        commonParams.put("language", "");
        Locale locale = Locale.getDefault();
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(locale.getLanguage());
        stringbuffer.append("-");
        // Locale.getScript exists only from API 21, so older devices never get a script part.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            String s = locale.getScript();
            if(!TextUtils.isEmpty(s))
            {
                stringbuffer.append(s);
                stringbuffer.append("-");
            }
        }
        StringBuffer obj = stringbuffer.append(locale.getCountry());
        commonParams.put("deviceLanguage", URLEncoder.encode(obj.toString()));
        commonParams.put("regionCode", locale.getCountry());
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
        try
        {
            StringBuilder stringbuilder_1 = new StringBuilder();
            String s = buildSignedQuery(stringbuilder_1, map);
            // GET carries the signature in the query string, other methods in the body parameters
            if(httpmethod == HttpRequest.HttpMethod.GET)
            {
                // For example, the map {a=1, b=x y} gives the query a=1&b=x+y, followed by
                // &secret= and the signature, all placed after a '?'.
                stringbuilder_1.append("&").append("secret").append("=").append(s);
                stringbuilder.append("?");
                stringbuilder.append(stringbuilder_1.toString());
            } else
            {
                // Added after signing, so the secret is never part of the signed text. This
                // changes the caller's map.
                map.put("secret", s);
            }
        }
        catch(Exception exception)
        {
            // On failure, only the base URL and path are returned, with no query and no secret.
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
        // Seconds since the epoch, cast to int. The cast keeps the value correct only while it
        // stays at or below Integer.MAX_VALUE, 2147483647.
        body.put("timeStamp", Integer.valueOf((int)(System.currentTimeMillis() / 1000L)));
        body.put("uDeviceId", AppTools.getDeviceId());
        // Common params go in last, so they replace builder params with the same key.
        body.putAll(commonParams);
        // Default headers go in last, so they replace builder headers with the same name.
        params.putAll(HttpApi.getDefaultHeaders());
    }

    @Override
    public String toString()
    {
        return super.toString();
    }



    /**
     * Chained setters fill a HashMap of headers and a key-sorted TreeMap of params; for a repeated
     * key, the last value wins. build is private, so a request can only be obtained through the
     * three wrapper methods.
     */
    public static final class Builder<V> {
        private Class<V> responseType;
        private Map<String, String> headers = new HashMap<>();
        private Map<String, Object> params = new TreeMap<>();
        private String path;

        private ProRequest<V> build() {
            return new ProRequest<>(this);
        }

        public PostRequest<V> buildAsyncRequest() {
            return new PostRequest<>(build());
        }

        /**
         * Wraps the request for a file fetch, together with a directory and a file name, which
         * DownloadExecutor passes from the task's path and fname.
         */
        public ParamGetRequest buildFileRequest(String s, String s1) {
            return new ParamGetRequest(build(), s, s1);
        }

        public GetRequest<V> buildSyncRequest() {
            return new GetRequest<>(build());
        }

        public Builder<V> addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder<V> addParam(String key, Object value) {
            params.put(key, value);
            return this;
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
