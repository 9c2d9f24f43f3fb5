/*
 * Hosts MyKitFilterTextureTune on a GL surface and forwards face, filter and strength updates to
 * it. updateFaceResult and setStrength request a render after forwarding, while updateFaceImage
 * only queues the image, so that image reaches the renderer on the next frame drawn for some other
 * reason.
 */
package com.draderia.autoeditor.edit.mykit.tune;

import android.content.Context;

import com.draderia.autoeditor.ar.bean.ArConfigModel;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.base.TuneView;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import org.dallator.parse.FilterData;

/**
 * MyKit 滤镜视图。
 */
public class MyKitFilterTextureView extends TuneView<MyKitFilterTextureTune> {

    public MyKitFilterTextureView(Context context, MTGLSurfaceView parent) {
        super(context, parent, null);
    }

    @Override
    protected MyKitFilterTextureTune createTuneGroup() {
        return new MyKitFilterTextureTune(context);
    }

    public void updateFaceResult(MTFaceResult faceResult, ArConfigModel faceBean, FilterData filterData, int alpha) {
        tuneGroup.updateFaceResult(faceResult, faceBean, filterData, alpha);
        requestRender();
    }

    public void updateFaceImage(MTFaceResult faceResult, NativeBitmap image) {
        // A null image is never forwarded, so the tune keeps its previous mask buffer and size.
        if (image != null) {
            tuneGroup.updateFaceImage(image, faceResult);
        }
    }

    public void setStrength(float strength) {
        tuneGroup.setStrength(strength);
        requestRender();
    }

}
