/*
 * Fills a model's result from a JSON string.
 */
package org.dallator.global.billing.net;

public interface DataParser {
    public <T> void parse(DataModel<T> model, String json);
}
