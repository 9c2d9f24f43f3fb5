/*
 * Creates non-daemon threads named prefix[n], with n counting up from 0 for each factory instance.
 */
package app.remote.exec;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
    private final String namePrefix;
    private final int priority;
    private final AtomicInteger threadNumber;
    private final boolean daemon;

    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    public NamedThreadFactory(String prefix) {
        this(prefix, 0, false);
    }

    private NamedThreadFactory(String prefix, int priority, boolean daemon) {
        this.namePrefix = prefix;
        this.priority = priority;
        this.threadNumber = new AtomicInteger();
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement gives each thread a distinct number even when threads are created
        // concurrently; the first is 0, so the prefix Remote gives Remote[0].
        int threadNumber = this.threadNumber.getAndIncrement();
        String threadName = namePrefix + "[" + threadNumber + "]";

        Thread result = new Thread(r, threadName);
        result.setDaemon(daemon);
        return result;
    }
}
