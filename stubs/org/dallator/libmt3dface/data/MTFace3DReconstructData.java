package org.dallator.libmt3dface.data;

/**
 * Stand-in for the reconstruction result of the maker's native 3D face library (MTFace3DReconstructData):
 * a plain holder of its parts; a clone copies each part.
 */
public class MTFace3DReconstructData implements Cloneable {

    public MTFace3DMesh Mesh3D;
    public MTFace3DPosture Posture;
    public MTFace3DFitParam FitParam;
    public MTFace3DLandmarkInfo LandMarkInfo;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTFace3DReconstructData copy = (MTFace3DReconstructData) super.clone();
        copy.Mesh3D = Mesh3D == null ? null : (MTFace3DMesh) Mesh3D.clone();
        copy.Posture = Posture == null ? null : (MTFace3DPosture) Posture.clone();
        copy.FitParam = FitParam == null ? null : (MTFace3DFitParam) FitParam.clone();
        copy.LandMarkInfo = LandMarkInfo == null ? null : (MTFace3DLandmarkInfo) LandMarkInfo.clone();
        return copy;
    }
}
