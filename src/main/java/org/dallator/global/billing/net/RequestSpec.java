package org.dallator.global.billing.net;

import java.util.Map;

/**
 * Supplies the model class, fills headers and params, and builds the URL from the filled params.
 */
public interface RequestSpec<T> {
    public String buildUrl(Map<String, Object> params, DataModel.HttpMethod method);

    public void fillFields(Map<String, String> headers, Map<String, Object> params);

    Class<T> getModelClass();
}
