package org.dallator.mtlab.arkernelinterface.callback;

/**
 * Stand-in for the callback of the maker's native AR kernel (ARKernelCallback). The stand-in kernel
 * never calls it.
 */
public interface ARKernelCallback {

    void internalTimerCallback(float renderTime, float totalTime);

    void messageCallback(String msgType, String msgData);

    void isInFreezeState(boolean freeze);

    void isInPainting(boolean painting);

    void isExistLastPaintCanUndo(boolean canUndo);

    void face3DReconstructorCallback(int faceIndex, int type, int action, boolean isLeft, boolean isRight, long pointer);

    long face3DReconstructorGetMeanFaceCallback();

    long face3DReconstructorGetNeuFaceCallback(int faceIndex);

    long face3DReconstructorGetPerspectMVPCallback(int faceIndex, float fovy, int scale);
}
