/*
 * A RenderController subclass built with a null argument. Its size and bounds setters do nothing,
 * and its setup and release hooks throw AbstractMethodError.
 */
package org.dallator.library.preview.lifecycle;

import android.graphics.RectF;

import org.dallator.library.graphics.pipeline.preview.RenderController;

public class PreviewController extends RenderController {

    public void setSize(int width, int h) {

    }

    public void setBounds(RectF rectF) {

    }


    @Override
    protected void onSetup() {
        throw new AbstractMethodError();
    }

    @Override
    protected void onRelease() {
        throw new AbstractMethodError();
    }

    protected PreviewController() {
        super(null);
    }
}
