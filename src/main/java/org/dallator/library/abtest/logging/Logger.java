/*
 * Static logging front end that fans messages out to every sink held by the single Dispatcher,
 * which starts with a logcat sink and a file sink. The cached level is the lowest level any sink
 * accepts. Each public method checks it first, so disabled levels cost no formatting, and each
 * sink then applies its own threshold. setLevels and addSink recompute that cache; without that, a
 * lowered sink threshold would never be reached.
 */
package org.dallator.library.abtest.logging;

import org.dallator.library.abtest.device.LinkedNode;

public class Logger {

  public static final int LEVEL_ASSERT = 7;
  public static final int LEVEL_ERROR = 6;
  public static final int LEVEL_WARN = 5;
  public static final int LEVEL_INFO = 4;
  public static final int LEVEL_DEBUG = 3;

  private static final String FORMAT = "[BlueHoleAnalytics][%s]:%s";
  /**
   * Must equal Dispatcher.getLevel(); LEVEL_ERROR matches the defaults of logcat at ASSERT and
   * file at ERROR.
   */
  private static int level = LEVEL_ERROR;

  public static void setLevels(int logcatLevel, int fileLevel) {
    // Values outside 3..7 become LEVEL_ASSERT, so setLevels(2, 4) gives logcat 7, file 4 and a
    // cached level of 4.
    LogcatSink.minLevel = logcatLevel > 7 || logcatLevel < 3 ? LEVEL_ASSERT : logcatLevel;
    FileLogger.minLevel = fileLevel > 7 || fileLevel < 3 ? LEVEL_ASSERT : fileLevel;
    level = Dispatcher.INSTANCE.getLevel();
  }

  public static void debug(String tag, String msg) {
    if (LEVEL_DEBUG >= level) {
      Dispatcher.INSTANCE.log(LEVEL_DEBUG, tag, msg);
    }
  }

  /**
   * String.format runs only after the gate passes, so a disabled level never formats its
   * arguments.
   */
  public static void debug(String tag, String fmt, Object... args) {
    if (LEVEL_DEBUG >= level) {
      Dispatcher.INSTANCE.log(LEVEL_DEBUG, tag, String.format(fmt, args));
    }
  }

  /**
   * Re-reading the level after appending lets a sink with a lower threshold open the gate for that
   * level.
   */
  public static void addSink(LogSink sink) {
    Dispatcher.INSTANCE.sinks.append(sink);
    level = Dispatcher.INSTANCE.getLevel();
  }

  public static void error(String tag, String msg) {
    if (LEVEL_ERROR >= level) {
      Dispatcher.INSTANCE.log(LEVEL_ERROR, tag, msg);
    }
  }

  public static void error(String tag, String fmt, Object... args) {
    if (LEVEL_ERROR >= level) {
      Dispatcher.INSTANCE.log(LEVEL_ERROR, tag, String.format(fmt, args));
    }
  }

  public static void info(String tag, String msg) {
    if (LEVEL_INFO >= level) {
      Dispatcher.INSTANCE.log(LEVEL_INFO, tag, msg);
    }
  }

  public static void info(String tag, String fmt, Object... args) {
    if (LEVEL_INFO >= level) {
      Dispatcher.INSTANCE.log(LEVEL_INFO, tag, String.format(fmt, args));
    }
  }

  public static void warn(String tag, String msg) {
    if (LEVEL_WARN >= level) {
      Dispatcher.INSTANCE.log(LEVEL_WARN, tag, msg);
    }
  }

  public static void warn(String tag, String fmt, Object... args) {
    if (LEVEL_WARN >= level) {
      Dispatcher.INSTANCE.log(LEVEL_WARN, tag, String.format(fmt, args));
    }
  }

  static class Dispatcher implements LogSink {
    private LinkedNode<LogSink> sinks;
    /**
     * Created when Dispatcher is first initialized; its constructor creates the FileLogger, which
     * registers the idle flush handler.
     */
    static volatile Dispatcher INSTANCE = new Dispatcher();

    private Dispatcher() {
      // 内置的默认实现
      LogSink logcat = new LogcatSink();
      LogSink file = new FileLogger();
      sinks = LinkedNode.<LogSink>of(logcat).append(file);
    }

    @Override
    public void log(int level, String tag, String msg) {
      for (LinkedNode<LogSink> iterator = sinks; iterator != null; iterator = iterator.getNext()) {
        iterator.value.log(level, tag, msg);
      }
    }

    @Override
    public int getLevel() {
      // Starts at LEVEL_ASSERT and keeps the minimum, so sinks at 7 and 6 yield 6.
      int level = LEVEL_ASSERT;
      for (LinkedNode<LogSink> iterator = sinks; iterator != null; iterator = iterator.getNext()) {
        level = Math.min(level, iterator.value.getLevel());
      }
      return level;
    }
  }
}
