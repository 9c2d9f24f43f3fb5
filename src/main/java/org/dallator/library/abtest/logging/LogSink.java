/*
 * Sink contract: log a leveled message and report the lowest level it accepts.
 */
package org.dallator.library.abtest.logging;

public interface LogSink {
  void log(int level, String tag, String msg);
  int getLevel();
}
