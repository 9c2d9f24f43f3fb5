package billing.sdk.core.api;

/**
 * Stand-in for the logger interface of the maker's purchase SDK (no public artifact).
 */
public interface Logger2 {
    void debug(String tag, String msg);

    void verbose(String tag, String msg);

    void info(String tag, String msg);

    void error(String tag, String msg);
}
