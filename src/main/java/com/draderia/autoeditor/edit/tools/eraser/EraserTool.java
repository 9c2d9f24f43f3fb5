/*
 * Eraser editor controller: eraseWithMask passes the inherited native bitmap and the mask to
 * MteEliminatePenProcessor, pushes the result onto imgStack, and then refreshes the bitmaps.
 */
package com.draderia.autoeditor.edit.tools.eraser;

import android.graphics.Bitmap;

import com.draderia.autoeditor.penadjust.EditorBaseController;
import com.draderia.autoeditor.penadjust.EditSession;

import org.dallator.core.processor.MteEliminatePenProcessor;

public final class EraserTool extends EditorBaseController {
    public EraserTool(EditSession editController) {
        super(editController);
    }

    /**
     * The push happens after processing, so the stack stores the erased image. refreshBitmaps runs
     * last so that getBitmap returns the new result.
     */
    public final void eraseWithMask(Bitmap maskBitmap) {
        MteEliminatePenProcessor.eliminatePen(this.nativeBitmap, maskBitmap);
        this.imgStack.pushCacheImg(this.nativeBitmap);
        refreshBitmaps();
    }
}
