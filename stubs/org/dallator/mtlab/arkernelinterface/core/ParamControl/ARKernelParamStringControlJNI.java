package org.dallator.mtlab.arkernelinterface.core.ParamControl;

/**
 * Stand-in for a string parameter of the maker's native AR kernel (ARKernelParamStringControlJNI): a plain holder.
 */
public class ARKernelParamStringControlJNI {
}
