/*
 * Connects a GL surface view to a MakeupRenderGroup. Calls from the editing screen are forwarded
 * to the group, which queues them, and the group calls back after each frame and after each
 * captured bitmap. The engine and this presenter are wired into the group in the constructor.
 * Until setDataSource is called, both frame callbacks do nothing, since they skip a null detector.
 */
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
import org.dallator.library.opengl.base.BaseTuneController;
import org.dallator.library.opengl.listener.MTGLBaseListener;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/**
 * Forwards state, face results, makeup parameters and the base bitmap through tuneGroup, and receives the
 * render callbacks set on it in the constructor.
 */
public class MakeupPresenter extends BaseTuneController<MakeupRenderGroup, MTGLBaseListener> implements MakeupRenderGroup.RenderCallback {

    private FaceDetector dataSource;

    public MakeupPresenter(Context context, MTGLSurfaceView glView, ArEffectRenderer renderer) {
        super(context, glView, null);
        tuneGroup.setProgramFactory(renderer);
        tuneGroup.setRenderCallback(this);
    }

    @Override
    protected MakeupRenderGroup createTuneGroup() {
        return new MakeupRenderGroup(context);
    }

    @Override
    protected MTGLBaseListener createListener() {
        return new MTGLBaseListener(view);
    }

    public void restoreState(Bundle inState) {
        tuneGroup.restoreState(inState);
    }

    public void saveState(Bundle outState) {
        tuneGroup.saveState(outState);
    }

    @Override
    public void requestRender() {
        super.requestRender();
        // Marks the group so that its next processed draw reruns the makeup pipeline; without this
        // flag drawFrame only redraws the last result.
        tuneGroup.setRenderPending(true);
    }

    @Override
    public void syncMatrix() {
        super.syncMatrix();
        // After a matrix change the next drawFrame skips the makeup pass once and renderPending is
        // left as it was. For example, syncMatrix followed by requestRender gives one skipped
        // frame, then one processed frame.
        tuneGroup.setSkipNextFrame(true);
    }

    @Override
    public void onFrameDrawn() {
        // Runs after every drawFrame, including original-only display, so the detector is released
        // once per frame.
        if (dataSource != null) {
            dataSource.release();
        }
    }

    public void updateFaceResult(Map<Integer, HashMap<Integer, MakeupParam>> makeupMap, MTFaceResult faceResult) {
        tuneGroup.queueFaceResult(makeupMap, faceResult);
    }

    public void applyMakeup(int faceId, int makeupId, HashMap<Integer, MakeupParam> params) {
        tuneGroup.queueMakeupParams(faceId, makeupId, params);
    }

    public void updateFaceMask(Map<Integer, HashMap<Integer, MakeupParam>> makeupMap, MTFaceResult faceResult) {
        tuneGroup.queueFaceMask(makeupMap, faceResult);
    }

    /**
     * Kept here for the frame callbacks and also handed to tuneGroup, so both sides read the same
     * detector.
     */
    public void setDataSource(FaceDetector dataSource) {
        this.dataSource = dataSource;
        tuneGroup.setDataSource(dataSource);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // bitmap is null when the pixel readback ran out of memory, and that null is passed on as
        // is.
        if (dataSource != null) {
            dataSource.setImage(bitmap);
        }
    }

    public void setBaseBitmap(NativeBitmap baseBitmap, int rotation, int flipDirection) {
        tuneGroup.queueBaseBitmap(baseBitmap, rotation, flipDirection);
    }
}
