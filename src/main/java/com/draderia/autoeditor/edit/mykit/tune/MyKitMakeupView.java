/*
 * Hosts MyKitMakeupTune on a GL surface. The constructor hands over the face count and the shared
 * renderer and then requests the first render. The other methods only forward to the tune, which
 * queues each change, and none of them request a render, so changes show on the next frame drawn.
 */
package com.draderia.autoeditor.edit.mykit.tune;

import android.content.Context;

import com.draderia.autoeditor.arrender.ArEffectRenderer;
import com.draderia.autoeditor.edit.makeup.entity.MakeupParam;

import java.util.HashMap;
import java.util.Map;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.base.TuneView;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/**
 * MyKit 纯美妆视图，承载 MyKitMakeupTune。
 */
public class MyKitMakeupView extends TuneView<MyKitMakeupTune> {

    public MyKitMakeupView(Context context, MTGLSurfaceView parent, int faceCount, ArEffectRenderer renderer) {
        super(context, parent, null);
        // The renderer is set before the first render is requested, so even the first frame runs
        // the per-face passes.
        tuneGroup.setRendererAndCount(faceCount, renderer);
        requestRender();
    }

    @Override
    protected MyKitMakeupTune createTuneGroup() {
        return new MyKitMakeupTune(context);
    }

    public void setMakeupParams(int faceIndex, int type, HashMap<Integer, MakeupParam> params) {
        tuneGroup.setMakeupParams(faceIndex, type, params);
    }

    /**
     * Also stores the face result that drawFrame passes to onFaceResult; applyMakeupMap below does
     * not store it.
     */
    public void updateMakeupMap(Map<Integer, HashMap<Integer, MakeupParam>> makeupMap, MTFaceResult faceResult) {
        tuneGroup.setMakeupMap(makeupMap, faceResult);
    }

    public void updateFaceImage(MTFaceResult faceResult, NativeBitmap image, int width, int height) {
        tuneGroup.setFaceImage(faceResult, image, width, height);
    }

    public void applyMakeupMap(Map<Integer, HashMap<Integer, MakeupParam>> makeupMap, MTFaceResult faceResult) {
        tuneGroup.applyMakeupMap(makeupMap, faceResult);
    }
}
