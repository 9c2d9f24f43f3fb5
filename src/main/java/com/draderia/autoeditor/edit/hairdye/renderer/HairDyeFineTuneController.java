package com.draderia.autoeditor.edit.hairdye.renderer;

import android.content.Context;
import android.graphics.Bitmap;

import com.draderia.autoeditor.edit.hairdye.model.HairDyeParam;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.base.TuneView;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/**
 * Controller for the hair dye preview.
 * Holds the hair mask and face result and forwards them to the hair dye tune group.
 *
 * @see HairDyeGLTune Tune group driven by this class
 */
public class HairDyeFineTuneController extends TuneView<HairDyeGLTune> {
    private Bitmap hairMaskBitmap;
    private MTFaceResult faceResult;

    public HairDyeFineTuneController(Context context, MTGLSurfaceView glSurfaceView) {
        super(context, glSurfaceView, null);
    }

    /**
     * Release the hair mask bitmap and free memory.
     */
    public void releaseMask() {
        // The field is set to null after recycling, so later getters return null.
        if (hairMaskBitmap != null && !hairMaskBitmap.isRecycled()) {
            hairMaskBitmap.recycle();
            hairMaskBitmap = null;
        }
    }

    public MTFaceResult getFaceResult() {
        return faceResult;
    }

    /**
     * Get the hair mask bitmap.
     * @return The hair mask bitmap (may be null)
     */
    public Bitmap getMaskBitmap() {
        return hairMaskBitmap;
    }

    public void setupTune() {
        // Replaces any previous group. setupTune must run before setMaskData, applyParam or
        // setIntensity, which all use tuneGroup.
        tuneGroup = createTuneGroup();
        tuneGroup.setHairMask(faceResult, hairMaskBitmap);
        renderer.setRenderListener(null);
        renderer.setFilter(tuneGroup);
        view.setGestureListener(listener);
    }

    public void applyParam(HairDyeParam colorParam) {
        if (colorParam != null) {
            tuneGroup.applyHairColor(colorParam.getBasePath(), colorParam.getMeteDatePath());
            // Alpha is on a 0–100 scale; for example, 75 becomes 0.75.
            tuneGroup.setIntensity(colorParam.getAlphaValue() / 100.0F);
        } else {
            // A null param clears the hair color instead of applying one.
            tuneGroup.resetMask();
        }
    }

    /**
     * Set the face tracking result and mask bitmap.
     * @param faceResult MTFace detection result
     * @param maskBitmap Initial hair mask
     */
    public void setMaskData(MTFaceResult faceResult, Bitmap maskBitmap) {
        hairMaskBitmap = maskBitmap;
        this.faceResult = faceResult;
        tuneGroup.setHairMask(faceResult, maskBitmap);
        requestRender();
    }

    public void setIntensity(int intensity) {
        tuneGroup.setIntensity(intensity / 100.0F);
        requestRender();
    }

    /**
     * Set a new hair mask bitmap.
     * @param bitmap New mask bitmap
     */
    public void setMaskBitmap(Bitmap bitmap) {
        if (hairMaskBitmap != null) {
            // The previous bitmap is recycled, so callers must not keep using it.
            hairMaskBitmap.recycle();
            hairMaskBitmap = null;
        }
        hairMaskBitmap = bitmap;
        // Unlike setMaskData, this method does not request a render.
        tuneGroup.setHairMask(faceResult, bitmap);
    }

    @Override
    protected HairDyeGLTune createTuneGroup() {
        return new HairDyeGLTune(context);
    }
}
