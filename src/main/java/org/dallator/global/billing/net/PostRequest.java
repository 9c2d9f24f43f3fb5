/*
 * Builds a POST model whose URL the spec derives from the inherited params for HttpMethod.POST.
 */
package org.dallator.global.billing.net;

public class PostRequest<T> extends DataModel<T> {

    public PostRequest(RequestSpec<T> spec) {
        super(spec);
        url = spec.buildUrl(params, HttpMethod.POST);
    }
}
