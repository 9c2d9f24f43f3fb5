package org.dallator.remote.config;

/**
 * A fetch the config server answered with an error status.
 */
public class RemoteConfigServerException extends Exception {
    private final int httpStatusCode;

    public RemoteConfigServerException(int httpStatusCode, String message) {
        super(message);
        this.httpStatusCode = httpStatusCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
