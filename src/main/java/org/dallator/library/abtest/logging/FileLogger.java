/*
 * Buffers formatted log lines in memory and appends them to the core's log file in batches. log()
 * adds a line under the shared buffer lock. When the buffer reaches MAX_BUFFERED_LINES, log()
 * drains it and posts a FlushTask to AnalyticsScheduler. The idle handler registered by the
 * constructor writes out whatever is left when the queue goes idle. The buffer and the timestamp
 * Calendar are static, so every instance shares them, and file writes happen outside the lock.
 */
package org.dallator.library.abtest.logging;

import android.os.MessageQueue;
import android.text.format.DateFormat;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.dallator.library.abtest.AbTestCore;
import org.dallator.library.abtest.device.FileHelper;
import org.dallator.library.abtest.device.IoUtils;
import org.dallator.library.abtest.scheduler.AnalyticsScheduler;

class FileLogger implements LogSink {

  /**
   * Fields are timestamp, numeric level, tag and message, so an error from tag Net reads
   * "<timestamp> [6][Net] msg".
   */
  private static final String LINE_FORMAT = "%s [%s][%s] %s";
  private static final int MAX_BUFFERED_LINES = 20;

  /**
   * Static and package-visible so Logger.setLevels can change it; lines below it are dropped
   * before any formatting.
   */
  static int minLevel = Logger.LEVEL_ERROR;

  FileLogger() {
    AnalyticsScheduler.addIdleHandler(new IdleFlushHandler());
  }

  private static final class LogBuffer {
    static final List<String> lines = new ArrayList<>(MAX_BUFFERED_LINES);
    /**
     * A single mutable Calendar shared by all callers, which is why timestamp() is synchronized.
     */
    private static Calendar calendar = Calendar.getInstance();

    static synchronized String timestamp() {
      calendar.setTimeInMillis(System.currentTimeMillis());
      return DateFormat.format("yyMMdd HH:mm:ss", calendar).toString();
    }
  }

  private class FlushTask implements Runnable {
    final String[] lines;

    FlushTask(String[] lines) {
      this.lines = lines;
    }

    @Override
    public void run() {
      writeLines(lines);
    }
  }

  private class IdleFlushHandler implements MessageQueue.IdleHandler {
    @Override
    public boolean queueIdle() {
      String[] lines = null;
      List<String> buffer = LogBuffer.lines;
      // An empty buffer is skipped without opening the file; returning true keeps this handler
      // registered for later idle periods.
      synchronized (buffer) {
        if (buffer.size() > 0) {
          lines = drainBuffer(buffer);
        }
      }
      if (lines != null) {
        writeLines(lines);
      }
      return true;
    }
  }

  private void writeLines(String[] lines) {
    // With no log file or writer the batch is skipped, and those lines are lost because the buffer
    // was already cleared.
    FileHelper fileHelper = AbTestCore.getInstance().getLogFile();
    if (fileHelper == null)
      return;

    PrintWriter writer = fileHelper.openAppendWriter();
    if (writer == null) {
      return;
    }

    // Write errors are only printed, and the writer is closed in every case.
    try {
      for (String line : lines) {
        writer.print(line);
        writer.println();
      }
    } catch (Exception ignored) {
      ignored.printStackTrace();
    } finally {
      IoUtils.closeQuietly(writer);
    }
  }

  /**
   * The caller must hold the buffer lock, so a line added between the copy and the clear cannot be
   * wiped without being copied.
   */
  private String[] drainBuffer(List<String> buffer) {
    String[] lines = buffer.toArray(new String[buffer.size()]);
    buffer.clear();
    return lines;
  }

  @Override
  public void log(int level, String tag, String msg) {
    if (level < minLevel) return;
    String line = String.format(LINE_FORMAT, LogBuffer.timestamp(), level, tag, msg);
    String[] lines = null;
    List<String> buffer = LogBuffer.lines;
    synchronized (buffer) {
      buffer.add(line);
      // Reaching 20 lines drains the batch here; 19 buffered lines plus this one gives 20, all 20
      // go to a FlushTask, and the buffer restarts empty.
      if (buffer.size() >= MAX_BUFFERED_LINES) {
        lines = drainBuffer(buffer);
      }
    }
    // Posting happens after leaving the lock, so other threads can keep logging meanwhile.
    if (lines != null) {
      AnalyticsScheduler.getInstance().post(new FlushTask(lines));
    }
  }

  @Override
  public int getLevel() {
    return minLevel;
  }
}
