/*
 * Forwards messages to Android logcat with TAG_PREFIX added to the tag and drops those below
 * minLevel; only the debug, info, warn and error levels map to a logcat call.
 */
package org.dallator.library.abtest.logging;

import android.util.Log;

class LogcatSink implements LogSink {

  private static final String TAG_PREFIX = "[ABLog]-";

  /**
   * Defaults to LEVEL_ASSERT, so nothing reaches logcat until Logger.setLevels lowers it.
   */
  static int minLevel = Logger.LEVEL_ASSERT;

  @Override
  public void log(int level, String tag, String msg) {
    if (level < minLevel) return;
    switch (level) {
      case Logger.LEVEL_DEBUG:
        Log.d(TAG_PREFIX + tag, msg);
        break;
      case Logger.LEVEL_INFO:
        Log.i(TAG_PREFIX + tag, msg);
        break;
      case Logger.LEVEL_WARN:
        Log.w(TAG_PREFIX + tag, msg);
        break;
      case Logger.LEVEL_ERROR:
        Log.e(TAG_PREFIX + tag, msg);
        break;
    }
  }

  @Override
  public int getLevel() {
    return minLevel;
  }
}
