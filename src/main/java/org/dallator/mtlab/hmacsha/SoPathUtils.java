/*
 * Loads a native library from an absolute path stored by setSoPath, so setSoPath must be called
 * before load.
 */
package org.dallator.mtlab.hmacsha;

public class SoPathUtils {
    private static String soPath = "";

    public static void setSoPath(String path) {
        soPath = path;
    }

    public static void load() {
        System.load(soPath);
    }
}
