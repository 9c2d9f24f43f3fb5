/*
 * Renders a filter preview from an uploaded bitmap texture or, while none is loaded, from
 * inputTexture. A textureId of 0 means no bitmap texture; uploadBitmap and releaseTexture change
 * it only inside queued init tasks and then redraw the original, so texture work runs on the
 * queue's GL context. drawFboTexture blends the chosen source with textures[1] and the target
 * framebuffer texture through the ChannelMix child, using the strength last set by setScrawlSize.
 */
package com.draderia.autoeditor.filterrender;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import org.dallator.library.opengl.tune.ChannelMix;
import org.dallator.library.opengl.tune.ScrawlGroup;
import org.dallator.library.opengl.utils.TextureLoader;

public class FilterRenderer extends ScrawlGroup {
    protected ChannelMix channelMix;
    private int textureId = 0;
    /**
     * Starts at 1.0 and follows every setScrawlSize call; it is the weight handed to ChannelMix.
     */
    private float strength = 1.0f;

    public FilterRenderer(Context context) {
        super(context, 2, 5, 2);
        // Creates channelMix and adds it as a child filter, so it exists before any draw.
        getFrameWidthRatio();
    }

    @Override
    protected void getFrameWidthRatio() {
        channelMix = new ChannelMix(context);
        addChild(channelMix);
    }



    @Override
    protected void getFrameHeightRatio() {
        drawToScreen();
    }

    @Override
    protected void onDrawScrawl() {
        // Target 2 is cleared to opaque black, then the clear color is set back to light gray,
        // because glClearColor is global GL state that later clears reuse.
        bindTarget(2);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glClearColor(0.95294f, 0.95294f, 0.95294f, 1);
    }

    @Override
    public void drawOriginalPreview() {
        queueDrawTask(() -> drawOriginal());
    }

    public void releaseTexture() {
        queueInitTask(() -> {
            TextureLoader.deleteTexture(textureId);
            textureId = 0;
            drawOriginal();
        });
    }

    @Override
    public void setScrawlSize(float strength) {
        super.setScrawlSize(strength);
        this.strength = strength;
    }

    @Override
    public void drawFrame(int textureId, FloatBuffer vertices, FloatBuffer texCoords) {
        super.drawFrame(textureId, vertices, texCoords);
    }

    public boolean hasTexture() {
        return textureId != 0;
    }

    public void uploadBitmap(Bitmap bitmap, boolean flip) {
        if (bitmap != null && !bitmap.isRecycled()) {
            queueInitTask(() -> {
                // The old texture is deleted before the new one loads, and the value deleteTexture
                // returns is stored first, so a failing load does not leave the old id in
                // textureId.
                textureId = TextureLoader.deleteTexture(textureId);
                textureId = TextureLoader.loadTexture(bitmap, flip);
                drawOriginal();
            });
        }
    }

    @Override
    protected void drawFboTexture(int targetFbo) {
        // A missing texture array or a target index outside it makes the call return without
        // binding or drawing.
        if (textures == null || targetFbo < 0 || targetFbo >= textures.length) {
            return;
        }
        bindTarget(0);
        if (textureId != 0) {
            channelMix.setTextures(textureId, textures[1], textures[targetFbo], strength, quadVertices, flippedTexCoords);
        } else {
            channelMix.setTextures(inputTexture, textures[1], textures[targetFbo], strength, quadVertices, flippedTexCoords);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap texture is not part of the group's children, so it is deleted here after the
        // base cleanup.
        TextureLoader.deleteTexture(textureId);
    }

    @Override
    protected void drawOriginal() {
        bindTarget(0);
        if (textureId != 0) {
            textureTune.drawWithFlag(textureId, quadVertices, flippedTexCoords, true);
        } else {
            textureTune.drawWithFlag(inputTexture, quadVertices, flippedTexCoords, true);
        }

    }
}
