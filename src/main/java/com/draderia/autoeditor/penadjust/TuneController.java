/*
 * Shows a still image by creating a TuneRenderer as its tune group and passing bitmaps to it for
 * upload as a texture.
 */
package com.draderia.autoeditor.penadjust;

import android.content.Context;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.base.TuneView;

public class TuneController extends TuneView<TuneRenderer> {
    public TuneController(Context context, MTGLSurfaceView gLSurfaceView) {
        super(context, gLSurfaceView, null);

    }

    @Override
    protected TuneRenderer createTuneGroup() {
        return new TuneRenderer(this.context);
    }


    public void applyBitmap(NativeBitmap nativeBitmap, boolean recycle) {
        // A null or recycled bitmap returns early, so it is neither uploaded nor recycled.
        if (nativeBitmap == null || nativeBitmap.isRecycled()) {
            return;
        }
        this.tuneGroup.uploadImage(nativeBitmap, recycle);
        // The same recycle flag has already been passed to the renderer for its texture load.
        if(recycle){
            nativeBitmap.recycle();
        }
    }
}
