/*
 * A scrawl group that redraws its FBO texture with a stored alpha. updateSizeAsync records the
 * alpha and captures the current FBO, and drawFboTexture later passes that alpha to the scrawl
 * filter.
 */
package com.draderia.autoeditor.prism.tune;

import android.content.Context;

import org.dallator.library.opengl.tune.ScrawlGroup;

public class PrismAlphaTune extends ScrawlGroup {
    /**
     * Stays 1 until updateSizeAsync is called.
     */
    private float alpha = 1f;
    public PrismAlphaTune(Context context) {
        super(context);
    }

    /**
     * Stores the alpha that the next drawFboTexture call passes to the draw.
     */
    public void updateSizeAsync(float alpha) {
        this.alpha = alpha;
        captureCurrentFbo();
    }

    @Override
    protected void drawFboTexture(int preFboTexture) {
        bindTarget(0);
        scrawlFilter.setTextures(inputTexture, textures[1], textures[preFboTexture], alpha, quadVertices, flippedTexCoords);

    }

}
