/*
 * Creates the OkHttp dispatcher's threads with readable names, each non-daemon at normal priority,
 * in the security manager's thread group or else the creating thread's group.
 */
package com.draderia.library.http;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpThreadFactory implements ThreadFactory {

  /**
   * Per-instance counter starting at 1, so each factory's prefix is "HttpThreadFactory1-thread-"
   * and its threads are numbered 1, 2, 3 and on.
   */
  private final AtomicInteger poolNumber = new AtomicInteger(1);
  private final ThreadGroup group;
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
    // A stack size of 0 leaves the JVM default.
    Thread t = new Thread(group, r,
        namePrefix + threadNumber.getAndIncrement(),
        0);
    // New threads inherit daemon status and priority from the creating thread, so both are reset
    // explicitly.
    if (t.isDaemon()) {
      t.setDaemon(false);
    }
    if (t.getPriority() != Thread.NORM_PRIORITY) {
      t.setPriority(Thread.NORM_PRIORITY);
    }
    return t;
  }
}
