package org.dallator.mtlab.arkernelinterface.core;

/**
 * Stand-in for the 3D face reconstruction input of the maker's native AR kernel (ARKernelFace3DReconstructorInterfaceJNI): a plain holder.
 */
public class ARKernelFace3DReconstructorInterfaceJNI {
}
