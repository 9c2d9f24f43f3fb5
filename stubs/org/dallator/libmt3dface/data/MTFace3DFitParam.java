package org.dallator.libmt3dface.data;

/**
 * Stand-in for the fit parameters of the maker's native 3D face library (MTFace3DFitParam): a plain holder.
 */
public class MTFace3DFitParam {
}
