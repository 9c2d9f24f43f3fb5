package org.dallator.mtlab.arkernelinterface.callback;

/**
 * Stand-in for the callback of the maker's native AR kernel (ARKernelCallback).
 */
public interface ARKernelCallback {
}
