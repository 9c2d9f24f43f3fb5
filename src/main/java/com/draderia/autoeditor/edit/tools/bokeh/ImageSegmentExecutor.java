/*
 * Runs image segmentation to produce hair, half-body or skin mask bitmaps. Each call builds a
 * fresh DetectorEngine through createSegmentDetector sized to the input, detects one frame,
 * unregisters the engine, and turns the chosen segment's byte mask into a Bitmap with
 * createMaskBitmap. Only body masks can be cached, in a static map of soft references keyed by a
 * caller-chosen ID that clearCache empties and recycles. The Bitmap overloads of the hair and skin
 * methods can recycle their input, so callers must not reuse it afterward.
 */
package com.draderia.autoeditor.edit.tools.bokeh;

import android.content.Context;
import android.graphics.Bitmap;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.frame.ImageFrameConverter;
import com.draderia.library.common.util.Logger;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.camera.engine.Detector;
import org.dallator.library.camera.engine.DetectorEngine;
import com.draderia.library.common.util.BitmapUtils;
import org.dallator.library.util.Debug.Debug;
import org.dallator.mtlab.MTAiInterface.MTAiEngineResult;
import org.dallator.mtlab.MTAiInterface.MTSegmentModule.MTSegmentOption;

public class ImageSegmentExecutor {

   private static final String TAG = "ImageSegmentExecutor";

   // 缓存人像 mask bitmap
   private static final ConcurrentHashMap<Integer, SoftReference<Bitmap>>
           maskCache = new ConcurrentHashMap<>();

   /**
    * Returns null for a null or empty bitmap or when no hair segment is found; otherwise the mask
    * takes the segment's own width and height.
    */
   public static Bitmap getHairMask(Bitmap bitmap) {
      if(bitmap == null || bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0) return null;
      // hair segmentation
      DetectorEngine engine = createSegmentDetector(4L, bitmap.getWidth(),
                                                    bitmap.getHeight());
      MTAiEngineResult detectResult = engine.detectFrame(
                                              ImageFrameConverter.createFrame(bitmap, true));
      if(detectResult != null && detectResult.segmentResult != null &&
         detectResult.segmentResult.hairSegment != null) {
         // The input is recycled only when a hair segment was found; on the null path it is left
         // as is.
         if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
         engine.unregisterAll();
         return createMaskBitmap(detectResult.segmentResult.hairSegment.maskData,
                                 detectResult.segmentResult.hairSegment.width,
                                 detectResult.segmentResult.hairSegment.height);
      }
      engine.unregisterAll();
      return null;
   }

   public static Bitmap getHairMask(NativeBitmap bitmap) {
      if(bitmap == null || bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0) return null;
      return getHairMask(bitmap.getImage());
   }

   /**
    * When cacheable is true, a usable cached mask for cacheId is returned without detection. A
    * missing, cleared or unusable entry falls through to detection, and a non-null result then
    * replaces that key. Unlike the hair and skin methods, this one never recycles the input.
    */
   public static Bitmap getBodyMask(NativeBitmap bitmap, boolean cacheable, int cacheId) {
      if(bitmap == null || bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0) return null;

      if (cacheable) {
         SoftReference<Bitmap> softReference = maskCache.get(cacheId);
         if (softReference != null) {
            Bitmap cacheBitmap = softReference.get();
            if (BitmapUtils.isUsable(cacheBitmap)) {
               Debug.debug(TAG, "get body bitmap from cache! key:" + cacheId + " map size:" +
                     maskCache.size());
               return cacheBitmap;
            }
         }
      }

      DetectorEngine engine = null;
      try {
         Bitmap bitmapImage = bitmap.getImage();
         // half-body segmentation
         engine = createSegmentDetector(1L, bitmap.getWidth(), bitmap.getHeight());
         MTAiEngineResult detectResult = engine.detectFrame(
                                                 ImageFrameConverter.createFrame(bitmapImage, true));
         if (detectResult != null && detectResult.segmentResult != null &&
             detectResult.segmentResult.halfBodySegment != null) {
            // Each return in this try calls unregisterAll first.
            engine.unregisterAll();
            Bitmap bodyBitmap = createMaskBitmap(detectResult.segmentResult.halfBodySegment.maskData,
                                              detectResult.segmentResult.halfBodySegment.width,
                                              detectResult.segmentResult.halfBodySegment.height);
            if (bodyBitmap != null) {
               String debugMsg = "get body bitmap from detect_nativeBitmap!";
               if (cacheable) {
                  maskCache.put(cacheId, new SoftReference<>(bodyBitmap));
                  debugMsg +=  " key:" + cacheId + " map size:" + maskCache.size();
               }
               Debug.debug(TAG, debugMsg);
            } else {
               Debug.warn(TAG, "get body bitmap from detect_nativeBitmap: null");
            }
            return bodyBitmap;
         }
         engine.unregisterAll();
         return null;
      } catch (OutOfMemoryError error) {
         if (engine != null) engine.unregisterAll();
         Logger.logException(TAG, error);
         return null;
      }
   }

   /**
    * Wraps the raw mask bytes in a NativeBitmap of the given size, takes its Bitmap, and recycles
    * the NativeBitmap before returning that Bitmap.
    */
   private static Bitmap createMaskBitmap(byte[] maskData, int maskWidth, int maskHeight) {
      NativeBitmap resultBitmap = NativeBitmap.createBitmap();
      resultBitmap.setBytePixels(maskData, maskWidth, maskHeight,
                                 4);
      Bitmap bitmap = resultBitmap.getImage();
      resultBitmap.recycle();
      return bitmap;
   }


   private static DetectorEngine createSegmentDetector(long detection, int maskWidth,
                                                       int maskHeight) {
      // Each call builds a new engine. The caller owns it and must call unregisterAll on every
      // path.
      DetectorEngine engine = new DetectorEngine.Builder(0).build();
      Detector segmentDetector = engine.getDetector("segmentDetector");
      MTSegmentOption segmentOption = (MTSegmentOption)segmentDetector.getDefaultOption();
      // The requested segment flag is OR-ed with a fixed extra flag, and the mask is requested at
      // the input's size.
      segmentOption.option = detection | 0x80000L;
      segmentOption.maskWidth = maskWidth;
      segmentOption.maskHeight = maskHeight;
      segmentOption.mode = 0;
      segmentDetector.requestRegister(segmentOption);
      return engine;
   }

   public static void clearCache() {
      // Recycles every bitmap still held, including masks already returned to callers, so those
      // become unusable after this call.
      for (SoftReference<Bitmap> value : maskCache.values()) {
         if (value.get() != null) {
            value.get().recycle();
         }
      }
      maskCache.clear();
      Debug.debug(TAG, "clearCache");
   }

   /**
    * The input is recycled right after detection, whether or not a skin segment is found.
    */
   public static Bitmap getSkinMask(Bitmap bitmap) {
      if(bitmap == null || bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0) return null;
      // skin segmentation
      DetectorEngine engine = createSegmentDetector(8L, bitmap.getWidth(), bitmap.getHeight());
      MTAiEngineResult detectResult = engine.detectFrame(
                                              ImageFrameConverter.createFrame(bitmap, true));
      if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
      if(detectResult != null && detectResult.segmentResult != null &&
         detectResult.segmentResult.skinSegment != null) {
         engine.unregisterAll();
         return createMaskBitmap(detectResult.segmentResult.skinSegment.maskData,
                                 detectResult.segmentResult.skinSegment.width,
                                 detectResult.segmentResult.skinSegment.height);
      }
      engine.unregisterAll();
      return null;
   }

   /**
    * Checks only for null; getSkinMask(Bitmap) then rejects an empty image.
    */
   public static Bitmap getSkinMask(NativeBitmap bitmap) {
      if(bitmap == null) return null;
      return getSkinMask(bitmap.getImage());
   }

   /**
    * Always returns true.
    */
   public static boolean isAvailable() {
      return true;
   }

   /**
    * Support depends on AppConfig.checkGl3Support for this context.
    */
   public static boolean isSupported(Context context) {
      return AppConfig.checkGl3Support(context);
   }

}
