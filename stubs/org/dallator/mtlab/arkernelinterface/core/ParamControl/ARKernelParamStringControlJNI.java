package org.dallator.mtlab.arkernelinterface.core.ParamControl;

/**
 * Stand-in for a string parameter of the maker's native AR kernel (ARKernelParamStringControlJNI): a
 * plain holder of its flag and current value.
 */
public class ARKernelParamStringControlJNI extends ARKernelParamControlJNI {

    private final int paramFlag;
    private String currentValue;

    public ARKernelParamStringControlJNI(int paramFlag) {
        super(3);
        this.paramFlag = paramFlag;
    }

    public int getParamFlag() {
        return paramFlag;
    }

    public void setCurrentValue(String value) {
        currentValue = value;
    }
}
