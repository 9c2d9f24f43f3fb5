package org.dallator.mtlab.arkernelinterface.core;

/**
 * Stand-in for the preview input of the maker's native AR kernel (ARKernelPreviewDataInterfaceJNI): a
 * plain holder.
 */
public class ARKernelPreviewDataInterfaceJNI {

    private boolean captureFrame;
    private int width;
    private int height;
    private int resolutionWidth;
    private int resolutionHeight;

    public void setIsCaptureFrame(boolean captureFrame) {
        this.captureFrame = captureFrame;
    }

    public void setPreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setPreviewResolution(int width, int height) {
        this.resolutionWidth = width;
        this.resolutionHeight = height;
    }
}
