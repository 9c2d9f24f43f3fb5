package org.dallator.mtlab.arkernelinterface.core.ParamControl;

/**
 * Stand-in for a slider parameter of the maker's native AR kernel (ARKernelParamSliderControlJNI): a
 * plain holder of its flag, default and current value.
 */
public class ARKernelParamSliderControlJNI extends ARKernelParamControlJNI {

    private final int paramFlag;
    private final float defaultValue;
    private float currentValue;

    public ARKernelParamSliderControlJNI(int paramFlag, float defaultValue) {
        super(1);
        this.paramFlag = paramFlag;
        this.defaultValue = defaultValue;
        this.currentValue = defaultValue;
    }

    public int getParamFlag() {
        return paramFlag;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public void setCurrentValue(float value) {
        currentValue = value;
    }
}
