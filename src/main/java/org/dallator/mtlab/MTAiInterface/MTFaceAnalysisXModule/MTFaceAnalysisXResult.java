/*
 * Collects face-analysis records together with run time, a normalize flag, orientation and size.
 * clone deep-copies the size and clones each record through MTFaceAnalysisX.clone, which gives
 * every copied record its own float arrays.
 */
package org.dallator.mtlab.MTAiInterface.MTFaceAnalysisXModule;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineSize;

public class MTFaceAnalysisXResult implements Cloneable {
    public MTFaceAnalysisX[] faceAnalysisXs;  ///< 人脸分析结果
    public float runTime;
    public boolean normalize;
    public int orientation;
    public MTAiEngineSize size;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTFaceAnalysisXResult result = (MTFaceAnalysisXResult)super.clone();

        if(result != null) {
            if(null != size) {
                result.size = new MTAiEngineSize(size.width, size.height);
            }

            // A null or zero-length array stays as the shallow copy left it; otherwise a new array
            // of equal length is filled with per-element clones, so two records become two new
            // records.
            if(faceAnalysisXs != null  && faceAnalysisXs.length > 0) {
                MTFaceAnalysisX[] copyFaceAnalysisXs = new MTFaceAnalysisX[faceAnalysisXs.length];
                for(int i=0; i<faceAnalysisXs.length; i++) {
                    MTFaceAnalysisX faceAnalysisX = (MTFaceAnalysisX) faceAnalysisXs[i].clone();
                    copyFaceAnalysisXs[i] = faceAnalysisX;
                }
                result.faceAnalysisXs = copyFaceAnalysisXs;
            }
        }

        return result;
    }
}
