/*
 * Caches face-detection results per file path in a static map guarded by the class lock.
 * getOrDetect returns a cached entry or detects and stores a non-null result, while takeFaceData
 * removes the entry as it returns it, so each stored result is handed out by it once.
 */
package com.draderia.autoeditor.facefilter;

import java.util.HashMap;
import java.util.Map;

import com.draderia.autoeditor.face.FaceDetectHelper;

import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;

public class FaceDataCache {
    private static Map<String,FaceData> cache = new HashMap<>(8);

    public static FaceData takeFaceData(String filePath){
        synchronized (FaceDataCache.class){
            if (cache.containsKey(filePath)){
                return cache.remove(filePath);
            }
        }
        return null;
    }

    /**
     * Detection runs while the class lock is held, so concurrent callers for any path wait until
     * it finishes; a null result is not cached and is detected again next call.
     */
    public static FaceData getOrDetect(String filePath, NativeBitmap faceTarget){
        synchronized (FaceDataCache.class){
            if (cache.containsKey(filePath)){
                return cache.get(filePath);
            }
            FaceData result = FaceDetectHelper.getInstance().detectFaces(faceTarget);
            if (result!=null){
                cache.put(filePath,result);
            }
            return result;
        }
    }
}
