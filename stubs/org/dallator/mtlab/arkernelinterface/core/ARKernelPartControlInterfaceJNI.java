package org.dallator.mtlab.arkernelinterface.core;

/**
 * Stand-in for an effect part of the maker's native AR kernel (ARKernelPartControlInterfaceJNI): a plain holder.
 */
public class ARKernelPartControlInterfaceJNI {
}
