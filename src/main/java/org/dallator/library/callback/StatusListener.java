/*
 * Receiver for a status code and message; two integer code constants are declared.
 */
package org.dallator.library.callback;

public interface StatusListener {
    static final int CODE_ONE = 16;
    static final int CODE_TWO = 18;

    void onStatus(int code, String msg);
}
