package org.dallator.mtlab.arkernelinterface.core;

/**
 * Stand-in for the image input of the maker's native AR kernel (ARKernelImageDataInterfaceJNI): keeps
 * what is pushed.
 */
public class ARKernelImageDataInterfaceJNI {

    private byte[] data;
    private byte[] grayData;

    public void pushImageData(int type, int format, byte[] data, int width, int height, int stride, int orientation) {
        this.data = data;
    }

    public void pushSourceGrayImageData(byte[] data, int width, int height, int stride, int orientation) {
        this.grayData = data;
    }
}
