/*
 * Holds one face's 3D reconstruction result: an ID, the reconstruct data, three float arrays of
 * frontal face points and projection values, and a clone that gives the copy its own version of
 * each. Clone is the only behavior; all fields are public and have no checks.
 */
package org.dallator.mtlab.MTAiInterface.MT3DFaceModule;

import org.dallator.libmt3dface.data.MTFace3DReconstructData;

public class MT3DFace3D implements Cloneable {
    public int faceID = -1; //< -1:用户id无效,否则是用户id
    public MTFace3DReconstructData face3DReconstructData;
    //正面标准人脸坐标数组[去掉了不需要的第三个坐标], 每个坐标[x， y]的范围均为[-0.5,0.5]
    //长度根据返回的标准图像长度来定
    //反正无效的4个坐标值为: 0., 0., 0., 0., 1., 1., 1., 1.
    public float[] vecMeanFace;
    public float[] vecNeuFace;
    public float[] vecPerspectMVP;  //3D点坐标到2D点坐标转换的美型投影矩阵

    /**
     * super.clone first copies faceID and every reference, then each non-null reference field is
     * swapped for a copy: the reconstruct data through its own clone, the three arrays through
     * System.arraycopy into new arrays of the same length.
     */
    public Object clone() throws CloneNotSupportedException {
        MT3DFace3D obj = (MT3DFace3D) super.clone();
        if (null != obj) {
            if (null != this.face3DReconstructData) {
                obj.face3DReconstructData = (MTFace3DReconstructData) this.face3DReconstructData.clone();
            }
            // The same rule holds for all three arrays: a null or zero-length array is left as
            // super.clone set it, so an empty array stays shared with the original.
            if (null != this.vecMeanFace && this.vecMeanFace.length > 0) {
                float[] vecMeanFace = new float[this.vecMeanFace.length];
                System.arraycopy(this.vecMeanFace, 0, vecMeanFace, 0, this.vecMeanFace.length);
                obj.vecMeanFace = vecMeanFace;
            }
            if (null != this.vecNeuFace && this.vecNeuFace.length > 0) {
                float[] vecNeuFace = new float[this.vecNeuFace.length];
                System.arraycopy(this.vecNeuFace, 0, vecNeuFace, 0, this.vecNeuFace.length);
                obj.vecNeuFace = vecNeuFace;
            }
            if (null != this.vecPerspectMVP && this.vecPerspectMVP.length > 0) {
                float[] vecPerspectMVP = new float[this.vecPerspectMVP.length];
                System.arraycopy(this.vecPerspectMVP, 0, vecPerspectMVP, 0, this.vecPerspectMVP.length);
                obj.vecPerspectMVP = vecPerspectMVP;
            }
        }

        return obj;
    }
}
