package org.dallator.mtlab.arkernelinterface.core;

/**
 * Stand-in for the maker's native AR kernel (ARKernelInterfaceJNI): no shaders run; it draws nothing and reports success.
 */
public class ARKernelInterfaceJNI {
}
