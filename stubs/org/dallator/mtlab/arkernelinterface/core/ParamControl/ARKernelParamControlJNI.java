package org.dallator.mtlab.arkernelinterface.core.ParamControl;

/**
 * Stand-in for an effect parameter of the maker's native AR kernel (ARKernelParamControlJNI): a plain holder.
 */
public class ARKernelParamControlJNI {
}
