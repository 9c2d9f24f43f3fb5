/*
 * Recording EGL engine; the same name goes to its base constructor and getTag.
 */
package org.dallator.library.egl.engine;

/**
 * 录制egl引擎
 */
public class RecordEglEngine extends EglEngine {

    public RecordEglEngine() {
        super("MTRecordEglEngine");
    }

    @Override
    public String getTag() {
        return "MTRecordEglEngine";
    }
}
