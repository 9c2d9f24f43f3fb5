package org.dallator.core.util;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.dallator.core.types.NativeBitmap;

/**
 * Stand-in for the maker's native image cache (CacheUtil): stores a NativeBitmap's pixels in a raw
 * file (width, height, then the ARGB ints) and reads them back into a NativeBitmap.
 */
public class CacheUtil {

    public static boolean image2cache(NativeBitmap bitmap, String path) {
        Bitmap image = bitmap == null ? null : bitmap.getImage();
        if (image == null || path == null) {
            return false;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        image.recycle();
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path), 1 << 16))) {
            out.writeInt(width);
            out.writeInt(height);
            for (int pixel : pixels) {
                out.writeInt(pixel);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean cache2image(String path, NativeBitmap bitmap) {
        if (path == null || bitmap == null || !new File(path).isFile()) {
            return false;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path), 1 << 16))) {
            int width = in.readInt();
            int height = in.readInt();
            if (width <= 0 || height <= 0) {
                return false;
            }
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = in.readInt();
            }
            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            image.setPixels(pixels, 0, width, 0, 0, width, height);
            bitmap.setImage(image);
            image.recycle();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
