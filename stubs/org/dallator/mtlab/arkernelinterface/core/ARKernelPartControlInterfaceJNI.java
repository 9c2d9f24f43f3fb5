package org.dallator.mtlab.arkernelinterface.core;

import org.dallator.mtlab.arkernelinterface.core.ParamControl.ARKernelParamControlJNI;

/**
 * Stand-in for an effect part of the maker's native AR kernel (ARKernelPartControlInterfaceJNI): a plain
 * holder of its type, visibility, layer, faces and parameters.
 */
public class ARKernelPartControlInterfaceJNI {

    private final int partType;
    private final ARKernelParamControlJNI[] paramControls;
    private boolean visible = true;
    private int layer;
    private int[] faceIds = new int[0];

    public ARKernelPartControlInterfaceJNI(int partType, ARKernelParamControlJNI[] paramControls) {
        this.partType = partType;
        this.paramControls = paramControls;
    }

    public int getPartType() {
        return partType;
    }

    public ARKernelParamControlJNI[] getParamControl() {
        return paramControls;
    }

    public boolean getPartControlVisible() {
        return visible;
    }

    public void setPartControlVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPartControlLayer(int layer) {
        this.layer = layer;
    }

    public void setFaceIDs(int[] faceIds) {
        this.faceIds = faceIds == null ? new int[0] : faceIds.clone();
    }
}
