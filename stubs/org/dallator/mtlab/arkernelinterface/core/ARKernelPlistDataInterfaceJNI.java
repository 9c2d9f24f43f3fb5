package org.dallator.mtlab.arkernelinterface.core;

/**
 * Stand-in for a loaded effect configuration of the maker's native AR kernel
 * (ARKernelPlistDataInterfaceJNI). With no kernel to read the effect's materials, the configuration is
 * taken as found when its file is there, and it has no parts and no background music.
 */
public class ARKernelPlistDataInterfaceJNI {

    private final String path;
    private final boolean parseSuccess;
    private boolean apply;

    ARKernelPlistDataInterfaceJNI(String path, boolean parseSuccess) {
        this.path = path;
        this.parseSuccess = parseSuccess;
    }

    public boolean isParseSuccess() {
        return parseSuccess;
    }

    public boolean prepare() {
        return parseSuccess;
    }

    public void setApply(boolean apply) {
        this.apply = apply;
    }

    public ARKernelPartControlInterfaceJNI[] getPartControl() {
        return new ARKernelPartControlInterfaceJNI[0];
    }

    public boolean hasBGM() {
        return false;
    }

    public void playBGM() {
    }

    public void stopBGM() {
    }

    public void resetState() {
    }
}
