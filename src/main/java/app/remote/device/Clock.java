package app.remote.device;

/**
 * Source of the current time; SystemClock2 returns epoch milliseconds.
 */
public interface Clock {
    public long now();
}
