/*
 * Render EGL engine; its TAG string is both the base-constructor name and the getTag result.
 */
package org.dallator.library.egl.engine;

/**
 * 渲染egl引擎
 */
public class RenderEglEngine extends EglEngine {
    public static final String TAG = "MTRenderEglEngine";
    public RenderEglEngine() {
        super("MTRenderEglEngine");
    }

    @Override
    public String getTag(){
        return TAG;
    }

}
