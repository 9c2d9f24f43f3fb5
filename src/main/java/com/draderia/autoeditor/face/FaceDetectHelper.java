/*
 * Runs face detection on NativeBitmap images through the engine held by FaceEngineHolder.
 * detectFaceResult converts the image into an engine frame and runs detection while holding a
 * one-permit semaphore, so threads reach detectFrame one at a time. getFaces returns the faces
 * array of that result. detectFaces converts the result to FaceData. Null or recycled input is
 * rejected before any conversion.
 */
package com.draderia.autoeditor.face;

import android.graphics.Bitmap;

import com.draderia.autoeditor.common.MtFaceConverter;

import java.util.concurrent.Semaphore;

import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.dallator.mtlab.MTAiInterface.MTAiEngineResult;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFace;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineFrame;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineImage;

/**
 * 人脸检测
 *
 */
public class FaceDetectHelper {

    private static volatile FaceDetectHelper instance;
    private static Semaphore engineLock = new Semaphore(1);

    private FaceDetectHelper() {
        engine = FaceEngineHolder.getInstance();
    }

    private FaceEngineHolder engine = null;

    public static FaceDetectHelper getInstance() {
        if (instance == null) {
            synchronized (FaceDetectHelper.class) {
                if (instance == null) {
                    instance = new FaceDetectHelper();
                }
            }
        }
        return instance;
    }

    public MTFace[] getFaces(NativeBitmap mteImage) {
        if (mteImage == null || mteImage.isRecycled()) {
            return null;
        }
        MTFaceResult faceResult = detectFaceResult(mteImage);
        return faceResult.faces;
    }

    public FaceData detectFaces(NativeBitmap mteImage) {
        if (mteImage == null || mteImage.isRecycled()) {
            return new FaceData();
        }
        MTFaceResult faceResult = detectFaceResult(mteImage);
        return MtFaceConverter.toFaceData(faceResult);
    }

    public MTFaceResult detectFaceResult(NativeBitmap mteImage) {
        if (mteImage == null || mteImage.isRecycled()) {
            return new MTFaceResult();
        }
        boolean acquired = false;
        try {
            // The Bitmap from getImage() is recycled right after the engine image is created from
            // it, before detection runs.
            Bitmap bmp = mteImage.getImage();
            MTAiEngineImage engineImage = MTAiEngineImage.createImageFromBitmap(bmp);
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            MTAiEngineFrame frame = new MTAiEngineFrame();
            frame.colorImage = engineImage;
            // The permit is taken only after conversion, so conversion runs concurrently and only
            // detectFrame is serialized; acquired tells finally whether a release is owed.
            engineLock.acquire();
            acquired = true;
            MTAiEngineResult aiEngineResult = engine.getEngine().detectFrame(frame);
            if (aiEngineResult != null) {
                // A null engine result falls through to the empty MTFaceResult below.
                return aiEngineResult.faceResult;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) {
                engineLock.release();
            }
        }
        return new MTFaceResult();
    }
}
