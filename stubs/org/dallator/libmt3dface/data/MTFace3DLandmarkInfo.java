package org.dallator.libmt3dface.data;

/**
 * Stand-in for the landmark info of the maker's native 3D face library (MTFace3DLandmarkInfo): an empty
 * holder, as the app reads none of it.
 */
public class MTFace3DLandmarkInfo implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
