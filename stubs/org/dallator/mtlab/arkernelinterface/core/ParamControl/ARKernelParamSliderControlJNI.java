package org.dallator.mtlab.arkernelinterface.core.ParamControl;

/**
 * Stand-in for a slider parameter of the maker's native AR kernel (ARKernelParamSliderControlJNI): a
 * plain holder of its default and current value.
 */
public class ARKernelParamSliderControlJNI extends ARKernelParamControlJNI {

    private final float defaultValue;
    private float currentValue;

    public ARKernelParamSliderControlJNI(float defaultValue) {
        super(1);
        this.defaultValue = defaultValue;
        this.currentValue = defaultValue;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public void setCurrentValue(float value) {
        currentValue = value;
    }
}
