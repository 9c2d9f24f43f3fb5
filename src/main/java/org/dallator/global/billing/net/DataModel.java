/*
 * Base request model that holds the headers, the params, the url, a tag, the content type and the
 * parsed result.
 */
package org.dallator.global.billing.net;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public abstract class DataModel<T> {
    public Map<String, String> headers = new HashMap();
    public Map<String, Object> params = new TreeMap();

    private Class<T> modelClass;

    public String tag;

    public String url;

    public String contentType;

    public T result;

    public Class<T> getModelClass() {
        return this.modelClass;
    }

    /**
     * The spec supplies the model class and fills headers and params. Because params is a TreeMap,
     * its entries iterate sorted by key.
     */
    protected DataModel(RequestSpec<T> spec) {
        this.modelClass = spec.getModelClass();
        spec.fillFields(this.headers, this.params);
    }


    public enum HttpMethod {
        GET, POST;
    }
}
