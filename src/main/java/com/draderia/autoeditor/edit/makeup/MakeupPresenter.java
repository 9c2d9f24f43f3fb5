package com.draderia.autoeditor.edit.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.draderia.autoeditor.arrender.ArEffectRenderer;
import com.draderia.autoeditor.edit.makeup.callback.FaceDetector;
import com.draderia.autoeditor.edit.makeup.entity.MakeupParam;

import java.util.HashMap;
import java.util.Map;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.base.d_2;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/**
 * Forwards state, face results, makeup parameters and the base bitmap through d, and receives the
 * render callbacks set on it in the constructor.
 */
public class MakeupPresenter extends d_2<MakeupRenderGroup> implements MakeupRenderGroup.RenderCallback {

    private FaceDetector dataSource;

    public MakeupPresenter(Context context, MTGLSurfaceView glView, ArEffectRenderer renderer) {
        super(context, glView, null);
        d.setProgramFactory(renderer);
        d.setRenderCallback(this);
    }

    @Override
    protected MakeupRenderGroup w() {
        return new MakeupRenderGroup(c);
    }

    public void restoreState(Bundle inState) {
        d.restoreState(inState);
    }

    public void saveState(Bundle outState) {
        d.saveState(outState);
    }

    @Override
    public void x() {
        super.x();
        // Requests a fresh makeup render after the base call.
        d.setRenderPending(true);
    }

    @Override
    public void C() {
        super.C();
        // Asks for the next frame to be passed over without running makeup.
        d.setSkipNextFrame(true);
    }

    @Override
    public void onFrameDrawn() {
        if (dataSource != null) {
            dataSource.release();
        }
    }

    public void updateFaceResult(Map<Integer, HashMap<Integer, MakeupParam>> makeupMap, MTFaceResult faceResult) {
        d.queueFaceResult(makeupMap, faceResult);
    }

    public void applyMakeup(int faceId, int makeupId, HashMap<Integer, MakeupParam> params) {
        d.queueMakeupParams(faceId, makeupId, params);
    }

    public void updateFaceMask(Map<Integer, HashMap<Integer, MakeupParam>> makeupMap, MTFaceResult faceResult) {
        d.queueFaceMask(makeupMap, faceResult);
    }

    /**
     * Kept here for the frame callbacks and also handed to d, so both sides read the same
     * detector.
     */
    public void setDataSource(FaceDetector dataSource) {
        this.dataSource = dataSource;
        d.setDataSource(dataSource);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        if (dataSource != null) {
            dataSource.setImage(bitmap);
        }
    }

    public void setBaseBitmap(NativeBitmap baseBitmap, int rotation, int flipDirection) {
        d.queueBaseBitmap(baseBitmap, rotation, flipDirection);
    }
}
