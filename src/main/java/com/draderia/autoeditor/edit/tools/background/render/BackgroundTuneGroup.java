/*
 * Tune group that runs a magic-background filter over the input image for display. Every edit call
 * wraps its filter call in queueInitTask(), so changes are applied later from the queue.
 * setTouchArea, onTouchEvent, getDescribe and getRotationRadian call the filter directly.
 * drawFrame draws the original, draws the input into the first target, lets the filter ping-pong
 * between two framebuffer/texture pairs, and then shows the pair holding the result. The filter's
 * GL resources follow the group's lifecycle through initProgram and onDestroy.
 */
package com.draderia.autoeditor.edit.tools.background.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.draderia.library.common.util.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.dallator.core.types.NativeBitmap;
import org.dallator.libmagicbackground.MTMagicBackGroundFilter;
import org.dallator.library.opengl.tune.ShowModeTuneGroup;

public class BackgroundTuneGroup extends ShowModeTuneGroup {

    private static final String TAG = "BackgroundGLTune";

    /**
     * Created in the constructor; onGLResourceInit() is called on it only later, from
     * initProgram().
     */
    private MTMagicBackGroundFilter magicFilter;

    /**
     * When true, drawFrame() draws to screen after the base draw and skips the filter entirely.
     */
    private boolean showOriginal;

    private static final int MODE_COUNT = 2;

    protected static final int MODE_DEFAULT = 1;

    public BackgroundTuneGroup(Context context) {
        // MODE_COUNT (2) is passed to the base show-mode group.
        super(context, MODE_COUNT);
        magicFilter = new MTMagicBackGroundFilter();
    }

    private void drawInput() {
        bindTarget(0);
        // Draws inputTexture into target 0 with flipped texture coordinates, which is the first
        // pair handed to render() in drawFrame().
        textureTune.drawWithFlag(inputTexture, quadVertices, flippedTexCoords, true);
    }


    /**
     * Swaps framebuffer and texture handles together, so each texture stays paired with the
     * framebuffer at the same index.
     */
    private void swapBuffers() {
        int temp = framebuffers[0];
        framebuffers[0] = framebuffers[1];
        framebuffers[1] = temp;

        temp = textures[0];
        textures[0] = textures[1];
        textures[1] = temp;
    }

    private Bitmap readBitmap(int fbo) {
        if (imageWidth == 0 || imageHeight == 0) {
            return null;
        }
        int width = imageWidth * imageHeight * 4;
        ByteBuffer rgbaMask = ByteBuffer.allocateDirect(width);
        rgbaMask.order(ByteOrder.LITTLE_ENDIAN);
        rgbaMask.rewind();
        rgbaMask.position(0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[fbo]);
        GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                rgbaMask);
        Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(rgbaMask);
        rgbaMask.position(0);

        return bitmap;
    }

    public String getDescribe() {
        return magicFilter.getDescribeOfSelectFilter();
    }

    public void recoverPosition() {
        // Queued like the other edits rather than run on the caller's thread.
        queueInitTask(new Runnable() {
            @Override
            public void run() {
                magicFilter.recoveryBackPostion();
            }
        });
    }

    public void setTouchArea(int viewWidth, int viewHeight, Rect rect) {
        magicFilter.setTouchViewSize(viewWidth, viewHeight);
        // The filter takes left, right, top, bottom in that order, not Rect's left, top, right,
        // bottom.
        magicFilter.setTouchRect(rect.left, rect.right, rect.top, rect.bottom);
    }

    @Override
    public void drawFrame(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // The base draw runs first in both modes.
        super.drawFrame(textureId, vertexBuffer, textureBuffer);
        if (showOriginal) {
            drawToScreen();
            return;
        }
        // Order matters: the original is drawn first, then the input goes into target 0, since
        // render() takes framebuffers[0] and textures[0] as its first pair.
        drawOriginal();
        drawInput();
        int last = magicFilter.render(framebuffers[0], framebuffers[1], textures[0], textures[1],
                imageWidth, imageHeight);
        // The filter renders ping-pong; keep the result in the first slot
        if (last == textures[1]) {
            swapBuffers();
        }
        // After the optional swap, a result the filter left in textures[1] is now in textures[0]
        // for drawFirstTexture().
        drawFirstTexture();
    }

    public void queueTask(Runnable runnable) {
        queueInitTask(runnable);
    }

    public void deletePeople(String filterId) {
        queueInitTask(() -> {
            // The success flag is only logged; a failed delete is not reported to the caller.
            boolean isSuccess = magicFilter.deleteObjectWithDescribe(filterId);
            Logger.logWarning(TAG, "deletePeople filterId is :" + filterId + ", isSuccess :" + isSuccess);
        });
    }

    public void changeMaskEdge(final String filterId, final float value, final Runnable runnable) {
        queueInitTask(() -> {
            // Positive values drive edge and blend, negative values drive brightness
            int blend = (int)((value > 0 ? value : 0) * 50);
            int edge = (int)((value > 0 ? value : 0) * 10);
            int brigntness = (int)((value < 0 ? value : 0) * -10);
            magicFilter.changeMaskEdgeParam(filterId, edge, brigntness, blend);

            // The callback runs after the filter change, inside the same queued task.
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    public void setPeopleColor(final String filterId, final int r, final int g, final int b, final int colorType) {
        queueInitTask(() -> {
            // colorType 0 selects render model 0 and any other colorType selects model 1; the
            // model is set before the colour.
            int model = colorType == 0 ? 0 : 1;
            magicFilter.setRenderModel(model);
            magicFilter.setPeopleColor(filterId, r, g, b, colorType);
        });
    }

    public void addObject(String filterTypeId, Bitmap backgroundImage, Bitmap maskBitmap,
            boolean orderByY, boolean recycle) {
        queueInitTask(() -> {
            magicFilter.addObject(filterTypeId, backgroundImage, maskBitmap, orderByY);
            // When recycle is true, both bitmaps are recycled inside the queued task right after
            // the filter call, so the caller must not use them after this call.
            if (recycle) {
                backgroundImage.recycle();
                maskBitmap.recycle();
            }
        });
    }

    @Override
    public void saveToBitmap(NativeBitmap outBitmap) {
        // A null target is ignored. One int per RGBA pixel is read, imageWidth by imageHeight pixels in total.
        if (outBitmap == null) {
            return;
        }
        unbindFramebuffer();
        IntBuffer buf = IntBuffer.allocate(imageWidth * imageHeight);
        GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        unbindFramebuffer();
        // The ints are handed over in the order glReadPixels filled them, row by row from the
        // bottom of the framebuffer.
        outBitmap.setPixels(buf.array(), imageWidth, imageHeight, 0);
    }

    public void setShowOriginal(boolean showOriginal) {
        // Not queued; the next drawFrame() reads it.
        this.showOriginal = showOriginal;
    }

    /**
     * Called directly, not through queueInitTask(), so it runs on the caller's thread.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return magicFilter.onTouchEvent(event);
    }

    public float getRotationRadian(String filterId) {
        return magicFilter.getRotationRadian(filterId);
    }

    public void addBackground(Bitmap backgroundImage, boolean recycle, boolean withAgeRatio) {
        queueInitTask(() -> {
            // withAgeRatio goes to the filter unchanged, and the image is recycled only when
            // recycle is true.
            magicFilter.addBackGroundData(backgroundImage, withAgeRatio);
            if (recycle) {
                backgroundImage.recycle();
            }
        });
    }

    public void replaceObject(String filterTypeId, Bitmap bitmap, Bitmap mask, boolean recycle) {
        queueInitTask(() -> {
            // Same recycle rule as addObject, applied to the replacement bitmap and mask.
            magicFilter.replaceObject(filterTypeId, bitmap, mask);
            if (recycle) {
                bitmap.recycle();
                mask.recycle();
            }
        });
    }

    public void setFilterHidden(String filterId, boolean hidden) {
        // The flag goes to setFilterHiden unchanged inside the queued task.
        queueInitTask(() -> magicFilter.setFilterHiden(filterId, hidden));
    }

    public void setFilterIntensity(final String filterTypeId, final float value) {
        // Sets the filter's filterIntensity uniform for this id; the engine passes values already
        // divided by 100f.
        queueInitTask(() -> magicFilter.addUniform(filterTypeId, "filterIntensity",
                value));
    }

    public void setBrightnessAlpha(String filterTypeId, float value) {
        // Passed to the filter unchanged; the engine supplies values divided by 100f.
        queueInitTask(() -> magicFilter.setBrightnessAlpha(filterTypeId, value));
    }

    public void setShadowIntensity(String filterId,  float value) {
        // Written to the shadowIntensity uniform for this id, in the same /100f form.
        queueInitTask(() -> magicFilter.addUniform(filterId, "shadowIntensity", value));
    }

    public void setBlurSize(int blurSize) {
        // Scaled down by 10, so 30 becomes 3.0; there is one size for the whole background rather
        // than one per id.
        queueInitTask(() -> magicFilter.setBackgroundBlurSize(blurSize / 10f));
    }

    @Override
    protected void onDestroy() {
        // Filter GL resources are released after super.onDestroy().
        super.onDestroy();
        magicFilter.onGLResourceRelease();
    }

    @Override
    protected void initProgram() {
        // Filter GL resources are created after super.initProgram() completes.
        super.initProgram();
        magicFilter.onGLResourceInit();
    }
}
