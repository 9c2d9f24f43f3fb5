/*
 * Primary EGL engine; the same name goes to its base constructor and getTag.
 */
package org.dallator.library.egl.engine;

/**
 * 主egl引擎
 */
public class PrimaryEglEngine extends EglEngine {
    public PrimaryEglEngine() {
        super("MTPrimaryEglEngine");
    }

    @Override
    public String getTag() {
        return "MTPrimaryEglEngine";
    }
}
