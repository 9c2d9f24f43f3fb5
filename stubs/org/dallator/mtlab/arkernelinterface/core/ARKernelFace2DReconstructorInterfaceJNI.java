package org.dallator.mtlab.arkernelinterface.core;

/**
 * Stand-in for the 2D face reconstruction input of the maker's native AR kernel (ARKernelFace2DReconstructorInterfaceJNI): a plain holder.
 */
public class ARKernelFace2DReconstructorInterfaceJNI {
}
