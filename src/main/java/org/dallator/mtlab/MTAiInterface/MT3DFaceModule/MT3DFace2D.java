/*
 * Holds one face's 2D result (an ID, a 2D mesh and frontal landmark coordinates normalized around
 * the center), with a clone that gives the copy its own mesh and coordinate array.
 */
package org.dallator.mtlab.MTAiInterface.MT3DFaceModule;

import org.dallator.libmt3dface.data.MTFace2DMesh;

public class MT3DFace2D implements Cloneable {
    public int faceID = -1; //< -1:用户id无效,否则是用户id
    public MTFace2DMesh face2DMesh = null;
    //正面标准人脸坐标数组，长度根据返回的标准图像长度来定
    //该数组的值以中心点为原点进行归一化，即x的范围应该是[-0.5, 0.5]，y的范围应该是[-0.5, 0.5]
    //反正无效的4个坐标值为: 0., 0., 0., 0., 1., 1., 1., 1.
    public float[] vecfStandVerts = null;


    /**
     * super.clone copies faceID and both references, then the mesh is cloned and the array copied,
     * so writes into the clone's array do not reach the original.
     */
    public Object clone() throws CloneNotSupportedException {
        MT3DFace2D obj = (MT3DFace2D) super.clone();
        if (null != obj) {
            if (null != this.face2DMesh) {
                obj.face2DMesh = (MTFace2DMesh) this.face2DMesh.clone();
            }
            // A null or zero-length array is not copied and stays shared by reference with the
            // original.
            if (null != this.vecfStandVerts && this.vecfStandVerts.length > 0) {
                float[] vecStandVerts = new float[this.vecfStandVerts.length];
                System.arraycopy(this.vecfStandVerts, 0, vecStandVerts, 0, this.vecfStandVerts.length);
                obj.vecfStandVerts = vecStandVerts;
            }
        }

        return obj;
    }
}
