/*
 * Creates named, non-daemon, normal-priority threads in the security manager's thread group or,
 * when there is none, in the creating thread's group.
 */
package org.dallator.global.billing.net;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpThreadFactory implements ThreadFactory {
    private final ThreadGroup group;
    /**
     * This counter belongs to each instance and starts at 1, so every factory's prefix is
     * "HttpThreadFactory1-thread-" and its threads are numbered from 1, as in
     * "HttpThreadFactory1-thread-1".
     */
    private final AtomicInteger poolNumber = new AtomicInteger(1);
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    HttpThreadFactory() {
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        namePrefix = "HttpThreadFactory" +
                poolNumber.getAndIncrement() +
                "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        // A stack size of 0 leaves the choice to the VM.
        Thread t = new Thread(group, r,
                namePrefix + threadNumber.getAndIncrement(),
                0);
        if (t.isDaemon())
            t.setDaemon(false);
        if (t.getPriority() != Thread.NORM_PRIORITY)
            t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }
}
