package org.dallator.mtlab.arkernelinterface.core;

/**
 * Stand-in for a loaded effect configuration of the maker's native AR kernel (ARKernelPlistDataInterfaceJNI): a plain holder with no parts.
 */
public class ARKernelPlistDataInterfaceJNI {
}
