package org.dallator.mtlab.arkernelinterface.core;

/**
 * Stand-in for the texture input of the maker's native AR kernel (ARKernelTextureDataInterfaceJNI): a plain holder.
 */
public class ARKernelTextureDataInterfaceJNI {
}
