package org.dallator.libmt3dface.data;

/**
 * Stand-in for the model fit parameters of the maker's native 3D face library (MTFace3DFitParam): an
 * empty holder, as the app reads none of them.
 */
public class MTFace3DFitParam implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
