package org.dallator.mtlab.arkernelinterface.core;

/**
 * Stand-in for the global settings of the maker's native AR kernel (ARKernelGlobalInterfaceJNI): calls are accepted and do nothing.
 */
public class ARKernelGlobalInterfaceJNI {
}
