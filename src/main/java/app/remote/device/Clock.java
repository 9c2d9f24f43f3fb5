package app.remote.device;

/**
 * Source of the current time; WallClock returns epoch milliseconds.
 */
public interface Clock {
    public long now();
}
