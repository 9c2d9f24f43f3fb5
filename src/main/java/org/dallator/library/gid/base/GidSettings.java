package org.dallator.library.gid.base;

import java.io.File;

/**
 * Process-wide settings of the GID SDK.
 */
public final class GidSettings {

    /**
     * Set once a test config file (GidConfig.xml) has been found.
     */
    public static volatile boolean testConfigExists;

    private GidSettings() {
    }

    public static final class Storage {
        private Storage() {
        }

        /**
         * The SDK folder in the app's external files (where a test GidConfig.xml may be put), or
         * null before the SDK runs or without external storage.
         */
        public static String getRootDir() {
            GidContext context = GidContext.getInstance();
            if (context == null) {
                return null;
            }
            File dir = context.getContext().getExternalFilesDir(null);
            return dir != null ? dir.getAbsolutePath() + File.separator + "gid" : null;
        }
    }
}
