/*
 * Compile-time constants for the segment package: its name, a build type with debugging off, and
 * two shared sentinel values.
 */
package org.dallator.library.camera.detector.segment;

public final class SegmentConstants {
    public static final String PACKAGE_NAME = "org.dallator.library.camera.detector.segment";
    public static final boolean IS_DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final int NO_VALUE = -1;
    public static final String EMPTY_STRING = "";
}
