/*
 * Compile-time build constants; as static final primitives and strings they are inlined into any
 * code that reads them.
 */
package org.dallator.library.camera.engine;

/**
 * 编译期间辅助数据，配置
 */
public final class EngineConfig {
    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "org.dallator.library.camera.detector.core";

    public static final String BUILD_TYPE = "release";

    public static final int UNSET_ID = -1;

    public static final String EMPTY_FLAVOR = "";
}
