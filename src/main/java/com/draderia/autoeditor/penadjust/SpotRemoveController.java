/*
 * Removes spots from the base class's private copy, either along a brush mask or automatically
 * across detected faces. Each result is pushed onto the tool's own history, and then the displayed
 * Bitmap is rebuilt. Face detection runs lazily and at most once per controller.
 */
package com.draderia.autoeditor.penadjust;

import android.graphics.Bitmap;

import com.draderia.autoeditor.face.FaceDetectHelper;

import org.dallator.core.face.InterPoint;
import org.dallator.core.processor.RemoveSpotsProcessor;
import org.dallator.core.types.FaceData;

/**
 * 祛斑控制器
 */
public class SpotRemoveController extends EditorBaseController {
    private boolean faceLoaded = false;
    private FaceData face;
    private InterPoint interPoint;

    public SpotRemoveController(EditSession editSession) {
        super(editSession);
    }

    /**
     * 加载人脸数据（延迟加载）
     */
    private void loadFaceData() {
        face = FaceDetectHelper.getInstance().detectFaces(nativeBitmap);
        // Set even when detection finds nothing, so detection is never retried.
        faceLoaded = true;
    }

    public void removeSpots(Bitmap brushBitmap) {
        RemoveSpotsProcessor.removeSpots(nativeBitmap, brushBitmap, 150, 20);
        imgStack.pushCacheImg(nativeBitmap, 1);
        refreshBitmaps();
    }

    public void autoRemoveSpots() {
        // 如果还没检测人脸，先检测
        if (!hasFace()) {
            // With no face, the image is unchanged and no step is pushed.
            return;
        }
        // Built on the first automatic pass from the detected faces and reused for later passes.
        if (interPoint == null) {
            interPoint = new InterPoint();
            interPoint.run(nativeBitmap, face);
        }
        RemoveSpotsProcessor.autoRemoveSpots(nativeBitmap, face, interPoint);
        imgStack.pushCacheImg(nativeBitmap, 2);
        refreshBitmaps();
    }

    public boolean isFaceLoaded() {
        return faceLoaded;
    }

    public boolean hasFace() {
        if (!faceLoaded) {
            loadFaceData();
        }
        return face != null && face.getFaceCount() > 0;
    }
}
