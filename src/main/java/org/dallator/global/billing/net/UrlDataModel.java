/*
 * Sets url from the spec after the base constructor has filled params, always passing GET.
 */
package org.dallator.global.billing.net;

public class UrlDataModel<T> extends DataModel<T> {
    public UrlDataModel(RequestSpec<T> spec) {
        super(spec);
        url = spec.buildUrl(params, HttpMethod.GET);
    }
}
