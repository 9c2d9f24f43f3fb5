package org.dallator.mtlab.arkernelinterface.core;

/**
 * Stand-in for the AR (device pose) input of the maker's native AR kernel (ARKernelAugmentedRealityDataInterfaceJNI): a plain holder.
 */
public class ARKernelAugmentedRealityDataInterfaceJNI {
}
