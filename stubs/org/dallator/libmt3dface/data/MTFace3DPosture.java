package org.dallator.libmt3dface.data;

/**
 * Stand-in for the face posture of the maker's native 3D face library (MTFace3DPosture): a plain holder
 * of the native matrix addresses (0: none) that the library would fill.
 */
public class MTFace3DPosture implements Cloneable {

    public long ptrCameraParam;
    public long ptrMatToNDC;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
