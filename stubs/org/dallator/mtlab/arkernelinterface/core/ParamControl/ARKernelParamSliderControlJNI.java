package org.dallator.mtlab.arkernelinterface.core.ParamControl;

/**
 * Stand-in for a slider parameter of the maker's native AR kernel (ARKernelParamSliderControlJNI): a plain holder.
 */
public class ARKernelParamSliderControlJNI {
}
