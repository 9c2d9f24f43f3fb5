/*
 * Runs the inherited face-task logic on one input bitmap with a given effect proxy, storing the
 * proxy in the inherited field and returning it whenever the task asks for its proxy.
 */
package com.draderia.autoeditor.render.pipeline;

import com.draderia.autoeditor.camera.base.BeautyEffectProxy;
import com.draderia.autoeditor.imagetask.BitmapFaceTask;

import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;

public class PreviewRenderController extends BitmapFaceTask {

    public PreviewRenderController(NativeBitmap inputBitmap, BeautyEffectProxy model, FaceData preData) {
        super(inputBitmap, preData);
        this.model = model;
    }

    @Override
    protected BeautyEffectProxy ensureNotStarted() {
        return model;
    }

}
