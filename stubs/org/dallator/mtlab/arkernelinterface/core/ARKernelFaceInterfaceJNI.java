package org.dallator.mtlab.arkernelinterface.core;

/**
 * Stand-in for the face input of the maker's native AR kernel (ARKernelFaceInterfaceJNI): a plain holder.
 */
public class ARKernelFaceInterfaceJNI {
}
