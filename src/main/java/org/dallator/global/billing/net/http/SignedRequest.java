/*
 * Describes a signed call to the billing API. A Builder collects a path, result class, headers and
 * params, and its to* methods wrap a new SignedRequest in the wanted request kind. fillFields
 * merges the builder's headers and params with the shared common params, a timestamp in seconds
 * and HttpApi's common headers. buildUrl picks the base URL for the server type, encodes whatever
 * params holds at that moment, signs the result with SignUtil, and puts the signature either in a
 * GET URL or in params.
 */
package org.dallator.global.billing.net.http;

import org.dallator.countrylocation.util.SignUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.dallator.global.billing.net.DataModel;
import org.dallator.global.billing.net.FormDataModel;
import org.dallator.global.billing.net.HttpApi;
import org.dallator.global.billing.net.PostRequest;
import org.dallator.global.billing.net.RequestSpec;
import org.dallator.global.billing.net.UploadRequest;
import org.dallator.global.billing.net.UrlDataModel;

public class SignedRequest<T> implements RequestSpec<T> {

    private static final String SECRET_KEY_NAME = "secret";
    /**
     * Filled once in the static block, and a TreeMap keeps its keys sorted; every instance shares
     * it, and fillFields rewrites its language entry on each call.
     */
    private static Map<String, String> COMMON_PARAMS = new TreeMap<>();

    private NetConstants.ServerType serverType;
    private Builder<T> builder;

    private SignedRequest(Builder<T> builder) {
        if (builder == null) {
            throw new IllegalArgumentException("builder must't is null.");
        }

        this.builder = builder;

        // The server type is fixed at construction; a null from ParamManager falls back to PRO.
        NetConstants.ServerType serverType = ParamManager.getInstance().getServerType();
        this.serverType = serverType == null ? defaultServer() : serverType;
    }

    @Override
    public Class<T> getModelClass() {
        return builder.resultClass;
    }

    static {
        // Runs once when the class is initialized, so ParamManager needs its param source by then;
        // apart from language, these values are never read again.
        COMMON_PARAMS.put("appId", ParamManager.getInstance().getAppId());
        COMMON_PARAMS.put("", ParamManager.getInstance().getNetworkType());
        COMMON_PARAMS.put("deviceLanguage", ParamManager.getInstance().getDeviceLanguage());
        COMMON_PARAMS.put("version", String.valueOf(101000000));
        COMMON_PARAMS.put("language", ParamManager.getInstance().getLanguage());
        COMMON_PARAMS.put("regionCode", ParamManager.getInstance().getRegionCode());
        COMMON_PARAMS.put("uDeviceId", ParamManager.getInstance().getDeviceId());
        COMMON_PARAMS.put("slug", ParamManager.getInstance().getSlug());
        COMMON_PARAMS.put("", ParamManager.getInstance().getExtraParam());
    }

    // Writes the params as a query string into prefix and returns the secret computed from it.
    private String encodeParams(StringBuilder prefix,
                Map<String, Object> params) throws NullPointerException {

        for (String key : params.keySet()) {
            // Example: params a=1 and b="x y" give "a=1&b=x+y"; a null value is written as "null"
            // by String.valueOf.
            prefix.append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key))));
            prefix.append("&");
        }

        // With empty params there is no '&', so deleteCharAt(-1) throws, and buildUrl's catch
        // leaves the URL as base plus path.
        prefix.deleteCharAt(prefix.lastIndexOf("&"));
        return SignUtil.sign(prefix.toString());
    }

    private NetConstants.ServerType defaultServer() {
        return NetConstants.ServerType.PRO;
    }

    @Override
    public String buildUrl(Map<String, Object> params, DataModel.HttpMethod httpMethod) {

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(serverType == NetConstants.ServerType.DEV ? NetConstants.DEV_BASE_URL
                : (serverType == NetConstants.ServerType.PRE ? NetConstants.PRE_BASE_URL : NetConstants.PRO_BASE_URL));

        urlBuilder.append(builder.url);

        try {
            StringBuilder finalParams = new StringBuilder();

            String secretValue = encodeParams(finalParams, params);

            // GET carries the params and secret in the query, other methods put the secret into the params.
            if (httpMethod == DataModel.HttpMethod.GET) {
                finalParams.append("&").append(SECRET_KEY_NAME).append("=").append(secretValue);
                urlBuilder.append("?").append(finalParams.toString());
            } else {
                // params is modified in place here, so the caller's map must be mutable.
                params.put(SECRET_KEY_NAME, secretValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return urlBuilder.toString();
    }

    @Override
    public void fillFields(Map<String, String> headers, Map<String, Object> params) {

        if (builder.headers != null) {
            headers.putAll(builder.headers);
        }

        if (builder.params != null) {
            params.putAll(builder.params);
        }

        // Common params are put after the builder's, so a builder param with the same key is
        // overwritten; common headers likewise override builder headers.
        COMMON_PARAMS.put("language", ParamManager.getInstance().getLanguage());
        params.putAll(COMMON_PARAMS);

        // Seconds since the epoch as an int, e.g. 1700000000123 ms becomes 1700000000.
        int timeStamp = (int) (System.currentTimeMillis() / 1000L);
        params.put("timeStamp", timeStamp);

        headers.putAll(HttpApi.getCommonHeaders());
    }


    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Each to* call builds a new SignedRequest that keeps a reference to this builder, so params
     * or headers added afterwards also reach requests already built.
     */
    public static final class Builder<V> {
        private String url;
        private Class<V> resultClass;
        private Map<String, String> headers = new HashMap<>();
        private Map<String, Object> params = new TreeMap<>();

        public Builder(String url) {
            this.url = url;
        }

        private SignedRequest<V> build() {
            return new SignedRequest<>(this);
        }

        public Builder<V> setResultClass(Class<V> clazz) {
            resultClass = clazz;
            return this;
        }

        public Builder<V> addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder<V> addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public UrlDataModel<V> toQuery() {
            return new UrlDataModel<>(build());
        }

        public UploadRequest<V> toUpload(File file) {
            return new UploadRequest<V>(build(), file);
        }

        public FormDataModel toFormPost(String fileParamName, String filePath) {
            return new FormDataModel(build(), fileParamName, filePath);
        }

        public PostRequest<V> toJsonBody() {
            return new PostRequest<>(build());
        }
    }

}
