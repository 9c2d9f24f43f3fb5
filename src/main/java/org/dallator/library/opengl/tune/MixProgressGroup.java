/*
 * Shows an image mixed with a mask texture at an adjustable strength. setMaskBitmap queues the
 * mask upload, and setProgress sets the mix weight and queues a draw of the input and mask into
 * target 0. drawFrame runs those queued draws only once a mask texture exists; before that it
 * draws straight to screen.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.graphics.Bitmap;

import java.nio.FloatBuffer;

import org.dallator.library.opengl.utils.TextureLoader;

public class MixProgressGroup extends ShowModeTuneGroup {

    protected int maskTexture = 0;
    private MixProgress mixFilter;

    public MixProgressGroup(Context context) {
        super(context);
        mixFilter = new MixProgress(context);
        addChild(mixFilter);
    }

    private void applyMixProgress() {
        queueDrawTask(new Runnable() {
            @Override
            public void run() {
                bindTarget(0);
                mixFilter.setTextures(inputTexture, maskTexture, quadVertices,flippedTexCoords);
            }
        });
    }

    public void setProgress(float progress) {
        mixFilter.setAlpha(progress);
        applyMixProgress();
    }

    @Override
    public void drawFrame(int textureId, FloatBuffer vertexBuffer, FloatBuffer texBuffer) {
        super.drawFrame(textureId, vertexBuffer, texBuffer);
        if (maskTexture != 0) {
            runDrawTasks();
            createFramebuffers();
        } else {
            drawToScreen();
        }
    }

    public void setMaskBitmap(final Bitmap bitmap, final boolean isRecycle) {
        // Null or already recycled bitmaps are ignored and nothing is queued.
        if (bitmap != null && !bitmap.isRecycled()) {
            queueInitTask(new Runnable() {
                @Override
                public void run() {
                    // The previous mask is deleted before the new one loads, so repeated calls do
                    // not pile up textures.
                    maskTexture = TextureLoader.deleteTexture(maskTexture);
                    maskTexture = TextureLoader.loadTexture(bitmap, isRecycle);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TextureLoader.deleteTexture(maskTexture);
    }
}
