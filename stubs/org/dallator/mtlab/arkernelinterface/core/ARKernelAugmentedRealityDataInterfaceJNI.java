package org.dallator.mtlab.arkernelinterface.core;

/**
 * Stand-in for the device-pose input of the maker's native AR kernel
 * (ARKernelAugmentedRealityDataInterfaceJNI): a plain holder.
 */
public class ARKernelAugmentedRealityDataInterfaceJNI {

    private int dataSourceType;
    private int deviceOrientationType;
    private boolean frontCamera;
    private final float[] quaternion = new float[4];

    public void setDataSourceType(int type) {
        dataSourceType = type;
    }

    public void setDeviceOrientationType(int type) {
        deviceOrientationType = type;
    }

    public void setIsFrontCamera(boolean front) {
        frontCamera = front;
    }

    public void setGyroscopeQuaternionData(float x, float y, float z, float w) {
        quaternion[0] = x;
        quaternion[1] = y;
        quaternion[2] = z;
        quaternion[3] = w;
    }
}
