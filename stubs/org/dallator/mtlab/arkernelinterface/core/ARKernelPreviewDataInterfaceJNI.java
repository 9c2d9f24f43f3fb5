package org.dallator.mtlab.arkernelinterface.core;

/**
 * Stand-in for the preview input of the maker's native AR kernel (ARKernelPreviewDataInterfaceJNI): a plain holder.
 */
public class ARKernelPreviewDataInterfaceJNI {
}
