/*
 * Receives a request's outcome: onLoaded gets the filled model, and onResult gets a success flag
 * with result and error strings.
 */
package org.dallator.global.billing.net;

public interface DataCallback<T> {
    public final static String tag = initTag();

    static String initTag() {
        return "i";
    }

    public void onLoaded(DataModel<T> model);

    public void onResult(boolean success, String result, String error, DataModel<T> model);
}
