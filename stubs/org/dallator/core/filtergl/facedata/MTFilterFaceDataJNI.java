package org.dallator.core.filtergl.facedata;

/**
 * Stand-in for the face data of the maker's native GL filter SDK (MTFilterFaceDataJNI): a plain Java holder of what the app sets.
 */
public class MTFilterFaceDataJNI {
}
