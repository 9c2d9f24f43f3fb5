/*
 * Static holder for the current editor surface; EditActivity sets it in initEditController and
 * clears it to null in onDestroy.
 */
package com.draderia.autoeditor.edit.view;

import org.dallator.library.opengl.MTGLSurfaceView;

public class ViewCore {

    static MTGLSurfaceView mGLSurfaceView;

    public static void setMTGLSurfaceView(MTGLSurfaceView glsurfaceView) {
        mGLSurfaceView = glsurfaceView;
    }

    public static MTGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }
}
