/*
 * Immutable event value stamped with wall-clock time and time since boot. The one-argument
 * constructor captures both, while the other takes boxed Longs, so a null stamp throws on
 * unboxing.
 */
package org.dallator.library.gid.base.observer;

import android.os.SystemClock;

/**
 * 事件。泛型Param事件携带参数； timestamp事实发生时间；elapsedRealtime开机时间
 */
public class Event<Param> {

  public final Param value;

  public final long timestamp;

  public final long elapsedRealtime;

  public Event(Param value) {
    this(value, System.currentTimeMillis(), SystemClock.elapsedRealtime());
  }

  public Event(Param value, Long timestamp, Long elapsedRealtime) {
    this.value = value;
    this.timestamp = timestamp;
    this.elapsedRealtime = elapsedRealtime;
  }
}
