/*
 * Holds the output of one 3D face run: image size, run time, whether key points are normalized, an
 * orientation, and arrays of per-face 2D and 3D results split by key type. Its clone gives the
 * copy its own size object and result arrays, cloning each element through MT3DFace2D.clone or
 * MT3DFace3D.clone.
 */
package org.dallator.mtlab.MTAiInterface.MT3DFaceModule;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineSize;

public class MT3DFaceResult implements Cloneable {
    public MTAiEngineSize size;  //< 当前处理图像的size
    public float runTime; //< 本次处理所用的时间, 单位ms
    public boolean normalize = false; //< 关键点是否已经归一化

    public MT3DFace2D [] threeDFace25Ds_V1 = null;       //< 3D布料旧48 2.5d key
    public MT3DFace2D [] threeDFace25Ds_V2 = null;       //< 3D布料新39 2.5d key
    public MT3DFace2D [] threeDFace2DBackGrounds = null; //< 道具工具旧33 2d key
    public MT3DFace2D [] threeDFace2DMuitiBackGrounds = null; //< 道具旧1386 2d key
    public MT3DFace3D [] threeDFace3Ds = null;

    public int orientation;


    /**
     * super.clone copies runTime, normalize and orientation by value and the rest by reference;
     * each reference field is then rebuilt one by one.
     */
    public Object clone() throws CloneNotSupportedException {
        MT3DFaceResult obj = (MT3DFaceResult) super.clone();
        if (null != obj) {
            if (null != this.size) {
                // Builds a new size from width and height instead of cloning it, so the copy does
                // not share the original's size object.
                obj.size =  new MTAiEngineSize(this.size.width, this.size.height);
            }
            // All five arrays follow one pattern: a null or zero-length array stays shared from
            // super.clone, and otherwise a new array of the same length is filled with element
            // clones; every element must be non-null, since clone is called on it directly.
            if (null != this.threeDFace25Ds_V1 && this.threeDFace25Ds_V1.length > 0) {
                MT3DFace2D [] threeDFace25Ds_V1 = new MT3DFace2D[this.threeDFace25Ds_V1.length];
                for (int i = 0; i < this.threeDFace25Ds_V1.length; i++) {
                    threeDFace25Ds_V1[i] = (MT3DFace2D) this.threeDFace25Ds_V1[i].clone();
                }
                obj.threeDFace25Ds_V1 = threeDFace25Ds_V1;
            }
            if (null != this.threeDFace25Ds_V2 && this.threeDFace25Ds_V2.length > 0) {
                MT3DFace2D [] threeDFace25Ds_V2 = new MT3DFace2D[this.threeDFace25Ds_V2.length];
                for (int i = 0; i < this.threeDFace25Ds_V2.length; i++) {
                    threeDFace25Ds_V2[i] = (MT3DFace2D) this.threeDFace25Ds_V2[i].clone();
                }
                obj.threeDFace25Ds_V2 = threeDFace25Ds_V2;
            }
            if (null != this.threeDFace2DBackGrounds && this.threeDFace2DBackGrounds.length > 0) {
                MT3DFace2D [] threeDFace2DBackGrounds = new MT3DFace2D[this.threeDFace2DBackGrounds.length];
                for (int i = 0; i < this.threeDFace2DBackGrounds.length; i++) {
                    threeDFace2DBackGrounds[i] = (MT3DFace2D) this.threeDFace2DBackGrounds[i].clone();
                }
                obj.threeDFace2DBackGrounds = threeDFace2DBackGrounds;
            }
            if (null != this.threeDFace2DMuitiBackGrounds && this.threeDFace2DMuitiBackGrounds.length > 0) {
                MT3DFace2D [] threeDFace2DMuitiBackGrounds = new MT3DFace2D[this.threeDFace2DMuitiBackGrounds.length];
                for (int i = 0; i < this.threeDFace2DMuitiBackGrounds.length; i++) {
                    threeDFace2DMuitiBackGrounds[i] = (MT3DFace2D) this.threeDFace2DMuitiBackGrounds[i].clone();
                }
                obj.threeDFace2DMuitiBackGrounds = threeDFace2DMuitiBackGrounds;
            }
            if (null != this.threeDFace3Ds && this.threeDFace3Ds.length > 0) {
                MT3DFace3D [] threeDFace3Ds = new MT3DFace3D[this.threeDFace3Ds.length];
                for (int i = 0; i < this.threeDFace3Ds.length; i++) {
                    // 3D entries go through MT3DFace3D.clone, which also copies their reconstruct
                    // data and float arrays.
                    threeDFace3Ds[i] = (MT3DFace3D) this.threeDFace3Ds[i].clone();
                }
                obj.threeDFace3Ds = threeDFace3Ds;
            }
        }

        return obj;
    }
}
