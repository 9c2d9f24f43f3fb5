/*
 * Callback through which a producer reports an exception raised while reading frames.
 */
package org.dallator.library.callback;

public interface ErrorCallback {
    void onError(Exception e);
}
