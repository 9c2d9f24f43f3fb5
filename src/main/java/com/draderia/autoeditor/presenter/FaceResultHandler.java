package com.draderia.autoeditor.presenter;

import org.dallator.core.types.NativeBitmap;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/**
 * Contract for a face-processing step fed by detection results; the DATA type parameter is not
 * used by any member.
 */
public interface FaceResultHandler<DATA> {
    // Face Number by the detected face.
    int getFaceCount();

    // The result after face processing.
    NativeBitmap getResultBitmap();

    // Initialization depending on the faceResult.
    void onFaceResult(MTFaceResult faceResult);

    // Select the face at the given index.
    void setFaceIndex(int index);

    // Resource Management
    void reset();

    // Resource Management
    void release();
}
