/*
 * Holds compile-time constants naming the library package, its build type and its version.
 */
package org.dallator.library.deviceinfo;

public final class LibraryConfig {
  public static final String LIBRARY_PACKAGE = "org.dallator.library.deviceinfo";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "0.0.5";
  public static final String BUILD_TYPE = "release";
  public static final String SUFFIX = "";
}
