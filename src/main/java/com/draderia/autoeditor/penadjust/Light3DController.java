/*
 * Connects a GL surface view to a Light3DRenderer, which it creates as its tune group. Each setter
 * hands its values to the renderer and then asks the view to redraw, so the change shows on the
 * next frame.
 */
package com.draderia.autoeditor.penadjust;

import android.content.Context;

import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.base.TuneView;

public class Light3DController extends TuneView {
    public Light3DController(Context context, MTGLSurfaceView gLSurfaceView) {
        // The two-argument form passes a null background color.
        this(context, gLSurfaceView, null);
    }

    public Light3DController(Context context, MTGLSurfaceView gLSurfaceView, BackgroundColor backgroundColor) {
        super(context, gLSurfaceView, backgroundColor);
    }

    @Override
    protected Light3DRenderer createTuneGroup() {
        return new Light3DRenderer(this.context);
    }

    public void setLight(float lightX, float lightY, float azimuth){
        ((Light3DRenderer)this.tuneGroup).updateLight(lightX, lightY, azimuth);
        view.requestRender();
    }

    public void setFace(NativeBitmap bitmap, FaceData faceData, int type){
        ((Light3DRenderer)this.tuneGroup).setFaceModel(bitmap, faceData, type);
        view.requestRender();
    }
}
