package org.dallator.library.abtest.device;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers for FileHelper and FileLogger.
 */
public final class IoUtils {

    private IoUtils() {
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        final byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        out.flush();
    }

    /**
     * Closes each non-null stream; a failure does not stop the others.
     */
    public static void close(Closeable... closeables) {
        for (Closeable c : closeables) {
            closeQuietly(c);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
