/*
 * Wraps one file with whole-file read and write helpers and optional change notification. The
 * constructor makes sure the file and its parent directories exist, then records the file's
 * modification time in mLastModify. writeText, writeBytes and copyFrom refresh that field after
 * writing, so watch() can tell this object's own writes from outside ones. Its FileObserver
 * schedules mCheck only when the on-disk time differs from mLastModify. mCheck runs after a delay
 * on AnalyticsScheduler, stores the new time and calls the listener.
 */
package org.dallator.library.abtest.device;

import android.os.FileObserver;

import org.dallator.library.abtest.logging.Logger;
import org.dallator.library.abtest.scheduler.AnalyticsScheduler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class FileHelper {
    private static final String TAG = "FileHelper";
    /**
     * Debounce window: each qualifying MODIFY event within 3000 ms pushes the check back, so a
     * burst of writes yields one callback after the last event.
     */
    private static final int RELOAD_DELAY_MS = 3000;
    private static final String ENCODING = "UTF-8";

    public interface FileChangeListener {
        void onFileChanged(FileHelper fh);
    }

    private final File mFile;
    private long mLastModify;
    private FileObserver mObserver;
    private FileChangeListener mListener;

    /**
     * Fires the listener at most once per change in modification time. It stores the new time
     * before calling out, so repeated runs for the same change stay silent.
     */
    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            // Copied to a local so the null check and the call use the same reference.
            final FileChangeListener listener = mListener;
            if (listener != null) {
                if (mFile.lastModified() != mLastModify) {
                    mLastModify = mFile.lastModified();
                    listener.onFileChanged(FileHelper.this);
                }
            }
        }
    };

    public FileHelper(File file) {
        mFile = file;
        // A missing file is created empty. Failures to create the directories or the file are only
        // logged, so the object is still built and later reads will throw FileNotFoundException.
        if (!file.exists()) {
            final File parentDir = file.getParentFile();

            if (parentDir != null && !parentDir.exists() && !parentDir.mkdirs()) {
                Logger.error(TAG, "Failed mkdirs:" + parentDir.getAbsolutePath());
            }
            try {
                if (!file.createNewFile()) {
                    Logger.error(TAG, "Failed createNewFile:" + file.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error(TAG, "Failed createNewFile io error:%s %s", file.getAbsolutePath(), e.getMessage());
            }
        }
        // Baseline for change detection. For a file that could not be created, File.lastModified()
        // returns 0.
        mLastModify = file.lastModified();
    }

    public FileHelper(File parent, String child) {
        this(new File(parent, child));
    }

    public FileHelper(String file) {
        this(new File(file));
    }

    /**
     * Reads to end of stream in 4096-char chunks. It does not close the reader; callers go through
     * readTextAndClose.
     */
    private String readAllChars(Reader reader) throws IOException {
        final char[] buf = new char[4096];
        final StringBuilder sb = new StringBuilder();
        int len;
        while ((len = reader.read(buf)) != -1) {
            sb.append(buf, 0, len);
        }
        return sb.toString();
    }

    /**
     * Flushes before closing so buffered encoder output reaches the stream. The writer is closed
     * even when append fails.
     */
    private void writeAndClose(Writer writer, CharSequence text) throws IOException {
        try {
            writer.append(text);
            writer.flush();
        } finally {
            IoUtils.close(writer);
        }
    }

    private byte[] readStreamBytes(InputStream in) throws IOException {
        try {
            final ByteArrayOutputStream bo = new ByteArrayOutputStream();
            IoUtils.copy(in, bo);
            return bo.toByteArray();
        } finally {
            IoUtils.close(in);
        }
    }

    private String readTextAndClose(Reader reader) throws IOException {
        try {
            return readAllChars(reader);
        } finally {
            IoUtils.close(reader);
        }
    }

    public String getAbsolutePath() {
        return mFile.getAbsolutePath();
    }

    public String readText(String charset) throws IOException {
        InputStream in = new FileInputStream(mFile);
        InputStreamReader reader = new InputStreamReader(in, charset);
        return readTextAndClose(reader);
    }

    public void appendUtf8(CharSequence text) throws IOException {
        writeText(ENCODING, text, true);
    }

    /**
     * Opens a new stream on each call and truncates the file unless append is true. mLastModify is
     * refreshed in finally, so even a failed write counts as this object's own change and is not
     * reported to the listener.
     */
    public void writeText(String charset, CharSequence text, final boolean append) throws IOException {
        try {
            OutputStream out = new FileOutputStream(mFile, append);
            Writer writer = new OutputStreamWriter(out, charset);
            writeAndClose(writer, text);
        } finally {
            mLastModify = mFile.lastModified();
        }
    }

    /**
     * Only the first call takes effect: later calls return early and keep the first listener. The
     * observer is kept in a field because a FileObserver that is garbage collected stops
     * delivering events.
     */
    public void watch(FileChangeListener listener) {
        if (mObserver != null) {
            return;
        }
        mListener = listener;

        mObserver = new FileObserver(mFile.getAbsolutePath(), FileObserver.MODIFY) {
            @Override
            public void onEvent(int event, String s) {
                // This object's own writes leave the two times equal, so their events are ignored
                // here.
                if (mLastModify != mFile.lastModified()) {
                    // Removing the pending check before reposting restarts the delay, so only the
                    // last event of a burst leads to a callback.
                    AnalyticsScheduler.getInstance().remove(mCheck);
                    AnalyticsScheduler.getInstance().postDelayed(mCheck, RELOAD_DELAY_MS);
                }
            }
        };
        mObserver.startWatching();
    }

    /**
     * Overwrites this file with the source file's bytes. mLastModify is refreshed only when the
     * copy succeeds.
     */
    public void copyFrom(FileHelper source) throws IOException {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source.mFile);
            out = new FileOutputStream(mFile);
            IoUtils.copy(in, out);
            mLastModify = mFile.lastModified();
        } finally {
            IoUtils.close(in, out);
        }
    }

    /**
     * Replaces the whole content. As in writeText, mLastModify is refreshed even when the write
     * fails.
     */
    public void writeBytes(byte[] data) throws IOException {
        OutputStream out = new FileOutputStream(mFile);
        try {
            out.write(data);
        } finally {
            IoUtils.close(out);
            mLastModify = mFile.lastModified();
        }
    }

    public long getLastModified() {
        return mLastModify;
    }

    public void writeUtf8(CharSequence text) throws IOException {
        writeText(ENCODING, text, false);
    }

    /**
     * Returns an autoflushing UTF-8 writer in append mode, or null if the file cannot be opened;
     * the caller owns it and must close it. Writes through it do not update mLastModify, so a
     * watcher reports them like outside changes.
     */
    public PrintWriter openAppendWriter() {
        try {
            FileOutputStream fo = new FileOutputStream(this.mFile, true);
            OutputStreamWriter ow = new OutputStreamWriter(fo, "UTF-8");
            return new PrintWriter(ow, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the whole file into memory; readStreamBytes closes the stream.
     */
    public byte[] readBytes() throws IOException {
        InputStream in = new FileInputStream(mFile);
        return readStreamBytes(in);
    }

    public String readUtf8() throws IOException {
        return readText(ENCODING);
    }
}
