package org.dallator.mtlab.arkernelinterface.core.ParamControl;

/**
 * Stand-in for an effect parameter of the maker's native AR kernel (ARKernelParamControlJNI): a plain
 * holder of its type; dispatching has no kernel to reach.
 */
public class ARKernelParamControlJNI {

    private final int paramType;

    protected ARKernelParamControlJNI(int paramType) {
        this.paramType = paramType;
    }

    public int getParamType() {
        return paramType;
    }

    public void dispatch() {
    }
}
