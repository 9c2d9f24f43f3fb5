package org.dallator.mtlab.arkernelinterface.core;

/**
 * Stand-in for the image input of the maker's native AR kernel (ARKernelImageDataInterfaceJNI): a plain holder.
 */
public class ARKernelImageDataInterfaceJNI {
}
