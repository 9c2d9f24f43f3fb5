package com.draderia.autoeditor.edit.hairdye.renderer;

import android.content.Context;
import android.graphics.Bitmap;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.base.ScrawlView;
import org.dallator.library.opengl.tune.AbsBaseScrawlGroup;
import org.dallator.library.opengl.widget.UpShowView;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/**
 * Hair dye fine-tune scrawl tool for manual hair mask adjustment.
 * Extends ScrawlView to support drawing/erasing hair mask strokes.
 *
 * @see HairDyeFineTuneGroup Underlying group processor
 * @see org.dallator.library.opengl.base.ScrawlView Base scrawl view
 */
public class HairDyeFineTuneTool extends ScrawlView<HairDyeFineTuneGroup> {
    /**
     * When true, drawing stays enabled even in eraser mode.
     */
    private boolean forceFullMask;

    public HairDyeFineTuneTool(Context context, MTGLSurfaceView view, UpShowView showView, BackgroundColor backgroundColor) {
        super(context, view, showView, backgroundColor);
        // Set in the constructor, so the tool counts as having an image from construction on.
        hasImage = true;
    }

    @Override
    protected boolean canDraw() {
        // Drawing is refused only in ERASER mode, and only while forceFullMask is false.
        return forceFullMask || scrawlMode != AbsBaseScrawlGroup.ScrawlMode.ERASER;
    }

    /**
     * Set the hair mask for fine-tune adjustment.
     * @param faceResult MTFace detection result
     * @param maskBitmap Initial hair mask
     * @param basePath Color plist base path
     * @param metaDataPath Color plist metadata path
     * @param alpha Mask processor intensity
     */
    public void setHairMask(MTFaceResult faceResult, Bitmap maskBitmap, String basePath, String metaDataPath, float alpha) {
        // Forwarded to the group, which does the GL work later on its init queue.
        tuneGroup.setHairMask(faceResult, maskBitmap, basePath, metaDataPath, alpha);
    }

    /**
     * Opens the stack with one step in the current mode, holding the loaded hair mask, as the
     * other fine-tune tools do once their mask is in.
     */
    public void initScrawlState() {
        setEnabledFlag(true);
        stack.addSteps(scrawlMode);
    }

    public void setForceFullMask(boolean fullMask) {
        forceFullMask = fullMask;
    }

    @Override
    protected HairDyeFineTuneGroup createTuneGroup() {
        // The group gets this tool as its parent and checks its hasSteps when showing the blur
        // area.
        return new HairDyeFineTuneGroup(context, this);
    }
}
