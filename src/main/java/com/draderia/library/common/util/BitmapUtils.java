/*
 * Bitmap helpers for resizing, fitting inside a box, converting to raw RGBA or JPEG bytes, reading
 * image bounds and recycling. scaleBitmap works out a size that keeps the aspect ratio and hands
 * the drawing to resizeBitmap. Most methods catch their own exceptions and return null or false
 * instead of throwing.
 */
package com.draderia.library.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class BitmapUtils {
   /**
    * Stretches the whole source onto a new w by h bitmap, so the aspect ratio changes unless the
    * caller's size matches it. Sizes of zero or less become 1 and a null config becomes ARGB_8888.
    * Any exception, such as one from a null source, is printed and null is returned.
    */
   public static Bitmap resizeBitmap(Bitmap srcBitmap, int w, int h, Bitmap.Config config) {
      Bitmap result = null;
      try {
         Paint paint = new Paint();
         paint.setDither(false); // 图像抖动处理 ，默认为false
         paint.setAntiAlias(true); // 无锯齿效果
         paint.setFilterBitmap(true); // source rectangle true 防止虚边

         Bitmap bmp = srcBitmap;
         if (w <= 0)
            w = 1;
         if (h <= 0)
            h = 1;

         Bitmap.Config bc = config;
         if (bc == null)
            bc = Bitmap.Config.ARGB_8888;

         result = Bitmap.createBitmap(w, h, bc);
         Canvas canvas = new Canvas(result);
         Rect rectSrc = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
         Rect rect = new Rect(0, 0, w, h);
         canvas.drawBitmap(bmp, rectSrc, rect, paint);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return result;
   }

   /**
    * Scales the bitmap to fit inside width x height, keeping its aspect ratio.
    */
   public static Bitmap scaleBitmap(Bitmap sourBmp, int width, int height, boolean isRecycle) {
      Bitmap result = null;
      try {
         int srcW = sourBmp.getWidth();
         int srcH = sourBmp.getHeight();
         float scale;
         int desW;
         int desH;
         // Compares srcW/srcH with width/height by cross-multiplying instead of dividing. Example:
         // 400x200 into 100x100 gives 40000 > 20000, so width limits the result: desW is 100 and
         // desH is 200*100/400 = 50.
         if (srcW * height > srcH * width) {
            scale = 1.0f * width / srcW;
            desW = width;
            desH = srcH * width / srcW;
         } else {
            scale = 1.0f * height / srcH;
            desW = srcW * height / srcH;
            desH = height;
         }

         // 保留三位小数
         float tmp = (int) (scale * 1000);
         scale = tmp / 1000f;

         Matrix m = new Matrix();
         m.reset();
         m.preScale(scale, scale);

         // When no size change is needed, a mutable copy is returned instead of the source, so
         // recycling the source below never invalidates the result.
         if (srcW == desW && srcH == desH) {
            Bitmap.Config config = sourBmp.getConfig();
            if (config == null) {
               config = Bitmap.Config.ARGB_8888;
            }
            result = sourBmp.copy(config, true);
         } else {
            result = resizeBitmap(sourBmp, desW, desH, sourBmp.getConfig());
         }

         if (isRecycle) {
            recycleBitmap(sourBmp);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return result;
   }

   /**
    * NV21 holds a full-size Y plane plus an interleaved VU plane at a quarter of the pixels, which
    * makes 3/2 bytes per pixel; 640x480 gives 460800 bytes.
    */
   public static byte[] createNv21Buffer(int stride, int height) {
      return new byte[stride * height * 3 / 2];
   }

   /**
    * Convert RGBA bitmap to RGBA byte array.
    */
   public static byte[] bitmapToRgbaBytes(Bitmap bitmap) {
      if (bitmap == null) {
         return null;
      }

      // Assumes four bytes per pixel, as in ARGB_8888. copyPixelsToBuffer throws if the bitmap's
      // pixel data is larger than this buffer, and the bytes come out in the bitmap's own memory
      // order.
      int length = bitmap.getWidth() * bitmap.getHeight() * 4;
      byte[] bytes = new byte[length];
      ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
      bitmap.copyPixelsToBuffer(byteBuffer);

      return bytes;
   }

   public static byte[] compressToJpeg(Bitmap bitmap, int quality) {
      byte[] result = null;
      if (bitmap != null) {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
         result = baos.toByteArray();
      }

      return result;
   }

   /**
    * Only get image size info.
    */
   public static int[] decodeImageSize(byte[] data) {
      int[] size = null;
      if (data != null) {
         BitmapFactory.Options options = new BitmapFactory.Options();
         // A bounds-only decode allocates no pixels; if the data cannot be decoded, the returned
         // width and height are -1.
         options.inJustDecodeBounds = true;
         BitmapFactory.decodeByteArray(data, 0, data.length, options);
         size = new int[2];
         size[0] = options.outWidth;
         size[1] = options.outHeight;
      }
      return size;
   }

   public static boolean hasOpaquePixels(Bitmap bmp) {
      if (bmp == null || bmp.isRecycled()) {
         return false;
      }
      try {
         int alpha_threshold = 50;
         int total = 0;
         int w = bmp.getWidth();
         int h = bmp.getHeight();
         // Scans column by column and returns at the first pixel whose low byte reaches the
         // threshold. A null or recycled bitmap, or any error (which is logged), gives false.
         for (int x = 0; x < bmp.getWidth(); x++) {
            for (int y = 0; y < bmp.getHeight(); y++) {
               int pixel = bmp.getPixel(x, y);
               if ((pixel & 0xff) >= alpha_threshold) {
                  total++;
                  if (total * 1.0f / (w * h) > 0f) {
                     return true;
                  }
               }
            }
         }
      } catch (Throwable e) {
         Logger.logException("", e);
      }
      return false;
   }
   
   public static boolean isUsable(Bitmap bmp) {
      if (bmp != null && !bmp.isRecycled()) {
         return true;
      }
      return false;
   }
   
   /**
    * Returns whether this call did the recycling; a null or already recycled bitmap gives false
    * and nothing happens.
    */
   public static boolean recycleBitmap(Bitmap bitmap) {
      if (bitmap != null && !bitmap.isRecycled()) {
         bitmap.recycle();
         return true;
      }
      return false;
   }
}
