/*
 * Shares one cached thread pool whose threads are named Remote[0], Remote[1] and so on; idle
 * threads are reused before new ones start.
 */
package app.remote.exec;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutors {
    private static final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("Remote"));

    public static ExecutorService getExecutor() {
        return executor;
    }
}
