package org.dallator.core.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.dallator.core.MteApplication;
import org.dallator.core.processor.ImageEditProcessor;
import org.dallator.core.types.NativeBitmap;
import org.dallator.libmt3dface.util.StreamUtils;

/**
 * Stand-in for the maker's native image loader (MteImageLoader): decodes and saves with android.graphics.
 * Loading turns the image upright by its EXIF orientation and shrinks it so that its long side is at
 * most maxSize (maxSize <= 0: no limit). A path that is no file is read from the app's assets (a
 * leading "assets/" is dropped). Saving writes PNG for a ".png" path or PNG format, else JPEG.
 */
public class MteImageLoader {

    public static NativeBitmap loadImageFromFileToNativeBitmap(String path, int maxSize) {
        if (path == null) {
            return null;
        }
        byte[] data;
        try (InputStream in = open(path)) {
            data = StreamUtils.readBytes(in);
        } catch (IOException e) {
            return null;
        }
        return loadImageFromMemoryToNativeBitmap(data, maxSize, false, true);
    }

    /**
     * Decodes encoded image bytes. No caller shows a use of the first flag (all pass false); it is
     * not used. With autoOrientation the EXIF orientation is applied.
     */
    public static NativeBitmap loadImageFromMemoryToNativeBitmap(byte[] data, int maxSize, boolean flag,
                                                                 boolean autoOrientation) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 1;
        while (maxSize > 0 && longSide / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (maxSize > 0 && Math.max(width, height) > maxSize) {
            float scale = (float) maxSize / Math.max(width, height);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        NativeBitmap nativeBitmap = NativeBitmap.createBitmap(bitmap);
        bitmap.recycle();
        if (autoOrientation) {
            int orientation = ExifInterface.ORIENTATION_NORMAL;
            try {
                orientation = new ExifInterface(new ByteArrayInputStream(data))
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException | RuntimeException e) {
                // No readable EXIF: the image stays as decoded.
            }
            if (orientation > ExifInterface.ORIENTATION_NORMAL) {
                ImageEditProcessor.rotate(nativeBitmap, orientation);
            }
        }
        return nativeBitmap;
    }

    public static boolean saveImageToDisk(NativeBitmap bitmap, String path, int quality) {
        boolean png = path != null && path.toLowerCase().endsWith(".png");
        return saveImageToDisk(bitmap, path, quality, png ? ImageInfo.ImageFormat.PNG : ImageInfo.ImageFormat.JPEG);
    }

    public static boolean saveImageToDisk(NativeBitmap bitmap, String path, int quality, ImageInfo.ImageFormat format) {
        if (bitmap == null || path == null) {
            return false;
        }
        Bitmap image = bitmap.getImage();
        if (image == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(path)) {
            return image.compress(format == ImageInfo.ImageFormat.PNG ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    Math.max(0, Math.min(100, quality)), out);
        } catch (IOException e) {
            return false;
        } finally {
            image.recycle();
        }
    }

    private static InputStream open(String path) throws IOException {
        File file = new File(path);
        if (file.isFile()) {
            return new java.io.FileInputStream(file);
        }
        Context context = MteApplication.getInstance().getContext();
        if (context == null) {
            throw new IOException("no file and no context for assets: " + path);
        }
        String assetPath = path.startsWith("assets/") ? path.substring("assets/".length()) : path;
        return context.getAssets().open(assetPath);
    }
}
