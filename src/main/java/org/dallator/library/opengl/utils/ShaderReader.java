/*
 * Reads a raw resource whole into a string, decoded as UTF-8, for use as shader source; on a read
 * error it prints the stack trace and returns null instead of throwing.
 */
package org.dallator.library.opengl.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads shader source kept as a raw resource.
 */
public final class ShaderReader {

    private ShaderReader() {
    }

    public static String readFromRaw(Context context, int resId) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads up to 4 KB at a time until the stream ends, and the try-with-resources closes
            // the stream on either path.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
