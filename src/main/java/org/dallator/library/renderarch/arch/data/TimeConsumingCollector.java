package org.dallator.library.renderarch.arch.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the time spent in named steps of one frame.
 */
public class TimeConsumingCollector {
    private final Map<String, Long> starts = new HashMap<>();
    private final Map<String, Long> costs = new HashMap<>();

    public synchronized void begin(String step) {
        starts.put(step, System.nanoTime());
    }

    /**
     * Ends a step begun with begin; its cost is kept in milliseconds.
     */
    public synchronized void end(String step) {
        Long start = starts.remove(step);
        if (start != null) {
            costs.put(step, (System.nanoTime() - start) / 1000000L);
        }
    }

    public synchronized Map<String, Long> getCosts() {
        return new HashMap<>(costs);
    }
}
