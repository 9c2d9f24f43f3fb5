/*
 * Build constants for the face detector package: a release build with DEBUG off, plus shared
 * NO_VALUE (-1) and EMPTY_STRING values.
 */
package org.dallator.library.camera.detector.face;

public final class FaceDetectorConstants {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "org.dallator.library.camera.detector.face";
    public static final String BUILD_TYPE = "release";
    public static final int NO_VALUE = -1;
    public static final String EMPTY_STRING = "";

}
