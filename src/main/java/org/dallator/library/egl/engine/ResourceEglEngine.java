/*
 * Resource EGL engine; the same name goes to its base constructor and getTag.
 */
package org.dallator.library.egl.engine;

/**
 * 资源egl引擎
 */
public class ResourceEglEngine extends EglEngine {

    public ResourceEglEngine() {
        super("MTResourceEngine");
    }

    @Override
    public String getTag() {
        return "MTResourceEngine";
    }
}
