/*
 * Holds one image texture. uploadImage queues a GL-thread task that swaps in a texture made from
 * the bitmap and draws it into target 0. drawFrame adds framebuffer creation after the base draw.
 */
package com.draderia.autoeditor.penadjust;

import android.content.Context;
import android.graphics.Bitmap;

import java.nio.FloatBuffer;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.tune.ShowModeTuneGroup;
import org.dallator.library.opengl.utils.TextureLoader;

public class TuneRenderer extends ShowModeTuneGroup {
    /**
     * Written and read only inside queued GL tasks in this class.
     */
    private int textureId;
    public TuneRenderer(Context context) {
        super(context);
    }

    private void renderTexture() {
        this.bindTarget(0);
        // Drawn with the flipped texture coordinates, as in Light3DRenderer's init task.
        this.textureTune.drawWithFlag(this.textureId, this.quadVertices, this.flippedTexCoords, true);
    }

    @Override
    public void drawFrame(int inputTexture, FloatBuffer vextexBuff, FloatBuffer textureBuff) {
        super.drawFrame(inputTexture, vextexBuff, textureBuff);
        createFramebuffers();
    }

    public void uploadImage(NativeBitmap nativeBitmap, boolean recycle) {
        if (nativeBitmap == null || nativeBitmap.isRecycled()) {
            return;
        }

        // The image is taken now, as the caller may recycle the bitmap once this returns.
        final Bitmap image = nativeBitmap.getImage();
        // Release the previous texture before loading the new image
        queueInitTask(() -> {
            textureId = TextureLoader.deleteTexture(textureId);
            textureId = TextureLoader.loadTexture(image, recycle);
            renderTexture();
        });
    }
}
