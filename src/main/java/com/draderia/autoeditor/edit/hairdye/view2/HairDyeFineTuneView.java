package com.draderia.autoeditor.edit.hairdye.view2;

import android.graphics.Bitmap;

import com.draderia.autoeditor.edit.hairdye.renderer.HairDyeFineTuneTool;
import com.android.component.mvp.fragment.IComponentBehavior;

/**
 * View interface for the hair dye fine-tune adjustment screen.
 * Handles OpenGL tool initialization, result bitmap access and OpenGL state reset.
 *
 * @see HairDyeFineTuneTool GL tool handed to this view
 */
public interface HairDyeFineTuneView extends IComponentBehavior {
    /**
     * Receives the GL scrawl tool that this view drives for manual mask editing.
     */
    void initHairDyeFineTuneGLTools(HairDyeFineTuneTool tool);

    void updateResultBitmap(Bitmap bitmap);

    Bitmap getResultBitmap();

    /**
     * Resets the OpenGL state the view holds for the fine-tune screen.
     */
    void resetOpenGLStatus();
}
