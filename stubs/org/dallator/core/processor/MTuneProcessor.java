package org.dallator.core.processor;

import org.dallator.core.types.FaceData;

/**
 * Stand-in for the maker's native face-tune processor (MTuneProcessor): with no 3D face model it
 * reshapes nothing and draws nothing; calls report success.
 */
public class MTuneProcessor {

    public boolean init() {
        return true;
    }

    public boolean init3DFaceWithModel(String modelDir, String dataDir) {
        return true;
    }

    public void setFaceData(FaceData faceData, int detectWidth, int detectHeight) {
    }

    public void setParameterValues(int type, float[] values) {
    }

    public boolean drawToTexture(int faceIndex, int srcTexture, int srcFramebuffer, int width, int height,
                                 int dstTexture, int dstFramebuffer) {
        return true;
    }

    public void release() {
    }
}
