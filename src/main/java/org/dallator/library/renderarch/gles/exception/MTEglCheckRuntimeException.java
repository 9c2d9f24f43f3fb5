package org.dallator.library.renderarch.gles.exception;

/**
 * An EGL call failed; carries the EGL error code.
 */
public class MTEglCheckRuntimeException extends RuntimeException {
    private final int error;

    public MTEglCheckRuntimeException(int error, String message) {
        super(message);
        this.error = error;
    }

    public int getError() {
        return error;
    }
}
