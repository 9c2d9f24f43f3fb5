package app.analytics.tracker;

/**
 * Marker for an analytics tracker the hub keeps; bridges are added only when their library loads.
 */
public interface TrackerBridge {
}
