package org.dallator.library.gid.base.file;

import android.os.FileObserver;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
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

import org.dallator.library.abtest.logging.Logger;
import org.dallator.library.abtest.device.IoUtils;
import org.dallator.library.gid.base.thread.TaskDispatcher;

/**
 * Helper class for dealing with files.
 */
public class FileHelper {

    private static final String TAG = "FileHelper";
    private static final String CHARSET_UTF8 = "UTF-8";
    /**
     * Delay used by watch to merge bursts of modify events; each new event restarts the wait.
     */
    private static final int DEBOUNCE_MS = 3000;

    /**
     * target file
     */
    private final File file;
    /**
     * Create FileHelper with target file fold and fileName.
     *
     * @param foldDirectory fold directory.
     * @param fileName      fileName.
     */
    public FileHelper(File foldDirectory, String fileName) {
        this(new File(foldDirectory, fileName));
    }

    /**
     * Create file helper with absolute target file path
     *
     * @param file target file
     */
    public FileHelper(File file) {
        this.file = file;
        // Creates missing parent directories and an empty file up front; failures are only logged,
        // so the helper is still built.
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                Logger.error(TAG, "Failed mkdirs:" + parent.getAbsolutePath());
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
        // Starting timestamp; watch compares against it, so the file's existing state is not
        // reported as a change.
        lastModified = file.lastModified();
    }

    /**
     * Create FileHelper with target file path.
     *
     * @param filePath target file path.
     */
    public FileHelper(String filePath) {
        this(new File(filePath));
    }


    private String readFully(Reader reader) throws IOException {
        // Reads 4096-char chunks until read returns -1; an empty file yields an empty string.
        char[] buffer = new char[1024 * 4];
        StringBuilder output = new StringBuilder();
        for (int count; (count = reader.read(buffer)) != -1; ) {
            output.append(buffer, 0, count);
        }
        return output.toString();
    }

   /**
    * The reader is closed even when reading throws.
    */
   private String readAndClose(Reader reader) throws IOException {
        try {
            return readFully(reader);
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    /**
     * Return file absolute path.
     *
     * @return file absolute path.
     */
    public String getPath() {
        return file.getAbsolutePath();
    }

    /**
     * Read file content as String.
     *
     * @param charset file charset name.
     * @return file content.
     * @throws IOException read error.
     */
    public String readText(String charset) throws IOException {
        Reader in = new InputStreamReader(new FileInputStream(file), charset);
        return readAndClose(in);
    }

    /**
     * Append content to file. if file is not exists, create it.
     *
     * @param text content.
     * @throws IOException write error.
     */
    public void appendText(CharSequence text) throws IOException {
        writeEncoded(CHARSET_UTF8, text, true);
    }

    /**
     * Write content to file with a charset.
     *
     * @param charset standard charset. like "UTF-8"
     * @param text    content.
     * @param append  is append mode.
     * @throws IOException write error.
     */
    public void writeEncoded(String charset, CharSequence text, boolean append) throws IOException {
        // The timestamp is refreshed in finally, even after a failed write, so writes made through
        // this helper are not reported to the watch listener.
        try {
            writeAndClose(new OutputStreamWriter(new FileOutputStream(file, append), charset), text);
        } finally {
            lastModified = file.lastModified();
        }
    }

    /**
     * Watch file modify. Changes are reported after a delay to merge bursts of events.
     *
     * @param listener listener callback.
     */
    public void watch(Listener listener) {
        // Only one observer per helper; later calls return early and keep the first listener.
        if (observer != null) {
            return;
        }
        this.listener = listener;
        this.observer = new FileObserver(file.getAbsolutePath(), FileObserver.MODIFY) {
            @Override
            public void onEvent(int event, String path) {
                // Skips events whose timestamp still matches the recorded one. Cancel then repost
                // restarts the delay, so events one second apart give a single check 3000 ms after
                // the last one.
                if (lastModified != file.lastModified()) {
                    TaskDispatcher.getInstance().cancel(checkRunnable);
                    TaskDispatcher.getInstance().postDelayed(checkRunnable, DEBOUNCE_MS);
                }
            }
        };
        this.observer.startWatching();
    }

    private void writeAndClose(Writer writer, CharSequence str) throws IOException {
        try {
            writer.append(str);
            writer.flush();
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }

    /**
     * Write bytes to file.
     *
     * @param total byte array.
     * @throws IOException write error.
     */
    public void writeBytes(byte[] total) throws IOException {
        // Opens without append, so existing content is replaced.
        OutputStream output = new FileOutputStream(file);
        try {
            output.write(total);
        } finally {
            IoUtils.closeQuietly(output);
            // Refreshed in finally for the same reason as in writeEncoded.
            lastModified = file.lastModified();
        }
    }

    /**
     * Get the last modified time recorded for the file.
     *
     * @return last modified time.
     */
    public long getLastModified() {
        return lastModified;
    }

    /**
     * Write text to file.Not use append mode.
     *
     * @param text text content.
     * @throws IOException write error.
     */
    public void writeText(CharSequence text) throws IOException {
        writeEncoded(CHARSET_UTF8, text, false);
    }

    /**
     * Open print writer for appending to the file.
     *
     * @return Print Writer
     */
    public PrintWriter openAppendWriter() {
        // Returns null if the stream cannot be opened. The writer flushes on println, printf and
        // format, and the caller must close it. The recorded timestamp is not updated here, so
        // writes through this writer can reach the watch listener.
        try {
            FileOutputStream output = new FileOutputStream(file, true);
            Writer writer = new OutputStreamWriter(output, CHARSET_UTF8);
            return new PrintWriter(writer, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Read file content to byte array.
     *
     * @return file content with byte array.
     * @throws IOException read error.
     */
    public byte[] readBytes() throws IOException {
        return readStreamBytes(new FileInputStream(file));
    }

    /**
     * Read file content as String which format with UTF-8.
     *
     * @return file content.
     * @throws IOException read error.
     */
    public String readTextUtf8() throws IOException {
        return readText(CHARSET_UTF8);
    }


    /**
     * The whole content is held in memory; the input is closed even if the copy fails.
     */
    private byte[] readStreamBytes(InputStream input) throws IOException {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            IoUtils.copy(input, output);
            return output.toByteArray();
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

    /**
     * Copy the content of another file into this file.
     *
     * @param other source file helper.
     * @throws IOException copy error.
     */
    public void copyFrom(FileHelper other) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(other.file);
            // Overwrites this file. Unlike writeBytes, the timestamp is only refreshed after a
            // successful copy.
            output = new FileOutputStream(file);
            IoUtils.copy(input, output);
            lastModified = file.lastModified();
        } finally {
            IoUtils.close(input, output);
        }
    }

    /**
     * Change notify listener, when target file has been modified.
     */
    public interface Listener {
        /**
         * Notify file content change.
         *
         * @param file target file helper instance.
         */
        void onChanged(FileHelper file);
    }

    private FileObserver observer;
    private Listener listener;
    private long lastModified;
    /**
     * Runs on the dispatcher thread after the debounce delay. The timestamp is stored before
     * notifying, so one change is reported only once.
     */
    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // Read once into a local, so the null check and the call use the same listener.
            Listener callback = listener;
            if (callback != null) {
                if (file.lastModified() != lastModified) {
                    lastModified = file.lastModified();
                    callback.onChanged(FileHelper.this);
                }
            }
        }
    };
}
