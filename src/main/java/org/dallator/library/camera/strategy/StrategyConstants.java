/*
 * Shared constants for the strategy package: an invalid level of -1, an empty string, the package
 * name, a build type and a debug flag.
 */
package org.dallator.library.camera.strategy;

/**
 * 策略相关常量
 */
public final class StrategyConstants {
    public static final int INVALID_LEVEL = -1;
    /** 空串常量 */
    public static final String EMPTY = "";
    /** 包名 */
    public static final String PACKAGE_NAME = "org.dallator.library.camera.strategy";
    /** 构建类型 */
    public static final String BUILD_TYPE = "release";
    /** 调试开关 */
    public static final boolean DEBUG_ENABLED = false;
}
