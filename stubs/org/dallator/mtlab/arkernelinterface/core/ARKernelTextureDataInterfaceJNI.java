package org.dallator.mtlab.arkernelinterface.core;

/**
 * Stand-in for the texture input of the maker's native AR kernel (ARKernelTextureDataInterfaceJNI):
 * keeps what is pushed.
 */
public class ARKernelTextureDataInterfaceJNI {

    private int texture;
    private int width;
    private int height;

    public void pushTextureData(int texture, int framebuffer, int width, int height) {
        this.texture = texture;
        this.width = width;
        this.height = height;
    }
}
