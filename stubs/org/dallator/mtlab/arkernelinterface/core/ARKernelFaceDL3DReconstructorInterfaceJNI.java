package org.dallator.mtlab.arkernelinterface.core;

/**
 * Stand-in for the deep-learning 3D face input of the maker's native AR kernel (ARKernelFaceDL3DReconstructorInterfaceJNI): a plain holder.
 */
public class ARKernelFaceDL3DReconstructorInterfaceJNI {
}
