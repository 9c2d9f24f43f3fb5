/*
 * Runs the wrinkle-smooth processor with the fixed argument 60 on the session's native bitmap and
 * the given bitmap, pushes the result onto the image stack and refreshes the displayed bitmaps.
 */
package com.draderia.autoeditor.penadjust;

import android.graphics.Bitmap;

import org.dallator.core.processor.WrinkleSmoothProcessor;

public class WrinkleSmoothController extends EditorBaseController {
    public WrinkleSmoothController(EditSession editSession) {
        super(editSession);
    }

    public void applySmooth(Bitmap bitmap) {
        WrinkleSmoothProcessor.wrinkleSmooth(this.nativeBitmap,  bitmap, 60);
        imgStack.pushCacheImg(this.nativeBitmap);
        refreshBitmaps();
    }
}
