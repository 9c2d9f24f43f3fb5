/*
 * One shared instance checks whether a path exists on disk.
 */
package org.dallator.library.camera.util;

import java.io.File;

/**
 * File checks of the camera SDK.
 */
public final class FileUtils {

    public static final FileUtils INSTANCE = new FileUtils();

    private FileUtils() {
    }

    public final boolean exists(String path) {
        // Null gives false instead of a throw from File.
        return path != null && new File(path).exists();
    }
}
