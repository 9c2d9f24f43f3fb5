/*
 * Wraps a FaceTuneEffect as the tune group of a TuneView and forwards face data, parameter reads
 * and writes, and redraw requests to it. Every forwarding method casts tuneGroup, so each relies
 * on createTuneGroup having supplied the FaceTuneEffect that createEffectEngine builds.
 */
package com.draderia.autoeditor.makeup.renderer;

import android.content.Context;

import com.draderia.autoeditor.makeup.face.tune.FaceTuneEffect;

import org.dallator.core.types.FaceData;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.base.TuneView;
import org.dallator.library.opengl.tune.BaseGlFilter;

public class FaceEditRenderer extends TuneView {

    @Override
    public BaseGlFilter createTuneGroup() {
        // Delegates to createEffectEngine, so a subclass that overrides that method changes the
        // filter the other methods cast to.
        return createEffectEngine();
    }

    public FaceEditRenderer(Context ctx, MTGLSurfaceView glView) {
        super(ctx, glView, null);
    }

    public void applyFaceData(FaceData faceData) {
        ((FaceTuneEffect) this.tuneGroup).setFaceData(faceData);
    }

    public int queryFaceParam(int faceIndex, int category, int subType) {
        return ((FaceTuneEffect) this.tuneGroup).getParamValue(faceIndex, category, subType);
    }

    public void updateFaceRect(int faceIndex, int right, int top, int bottom) {
        // Any Throwable from the write, including a failed cast, is printed and swallowed, so
        // callers get no sign that it failed.
        try {
            ((FaceTuneEffect) this.tuneGroup).setParamValue(faceIndex, right, top, bottom);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setFaceMode(int faceMode) {
        ((FaceTuneEffect) this.tuneGroup).redrawExcept(faceMode);
    }

    public FaceTuneEffect createEffectEngine() {
        return new FaceTuneEffect(this.context);
    }
}
