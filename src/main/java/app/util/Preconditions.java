/*
 * Static checks for arguments and state. checkNotNull returns its argument so it can be used
 * inline, and throws NullPointerException on null. checkState throws IllegalStateException with
 * the given message when the condition is false.
 */
package app.util;

import java.util.Objects;

/**
 * 程序验证
 */
public final class Preconditions {

    public static <T> T checkNotNull(final T reference) {
        return Objects.requireNonNull(reference);
    }

    public static <T> T checkNotNull(final T reference, final String errorMessage) {
        return Objects.requireNonNull(reference, errorMessage);
    }

    public static void checkState(final boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalStateException(errorMessage);
        }
    }
}
