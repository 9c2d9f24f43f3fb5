package org.dallator.library.gidsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class GidBuildConfig {
  public static final boolean DEBUG = false;
  /**
   * Generated constant; it names org.dallator.library.gid, not this class's package
   * org.dallator.library.gidsdk.
   */
  public static final String LIBRARY_PACKAGE_NAME = "org.dallator.library.gid";
  @Deprecated
  public static final String LEGACY_PACKAGE_NAME = "org.dallator.library.gid";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10000;
  public static final String VERSION_NAME = "1.0.0";
  public static final int VERSION_NUMBER = 1;
}
