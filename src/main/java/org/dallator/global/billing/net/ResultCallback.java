/*
 * Receives the outcome of a request: a success flag, an error code and the result value.
 */
package org.dallator.global.billing.net;

public interface ResultCallback<T> {
    void onResult(boolean success, HttpConstant.ErrorMsg errorMsg, T result);
}
