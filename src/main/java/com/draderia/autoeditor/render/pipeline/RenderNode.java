/*
 * Renders a still bitmap offscreen through a chain of camera filters or through the AR stage,
 * using two framebuffer/texture pairs in ping-pong fashion. onLegacyStop creates the drawer, and
 * loadBitmap then uploads the source and copies it into both targets. onFaceDetected or
 * processFrame runs the stages; after each stage the pairs are swapped if needed, so ping always
 * holds the latest image, which is then read back into a Bitmap. onLegacyStart frees the GL
 * objects and clears the ready flag. Every GLES20 call needs a current GL context on the calling
 * thread.
 */
package com.draderia.autoeditor.render.pipeline;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.draderia.autoeditor.ar.bean.ArConfigModel;
import com.draderia.autoeditor.camera.base.BaseCameraRenderer;
import com.draderia.autoeditor.camera.base.BaseNodesRenderer;
import com.draderia.autoeditor.camera.view.fragment.behavior.BeautyCameraBehavior;
import com.draderia.autoeditor.arrender.ArEffectRenderer;
import com.draderia.library.common.util.BitmapUtils;
import com.draderia.library.common.util.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.camera.node.listener.DataListener;
import org.dallator.library.camera.yuvutil.YuvUtils;
import org.dallator.library.gl.render.FrameBufferTarget;
import org.dallator.library.gl.render.GlDefaults;
import org.dallator.library.gl.util.FramebufferUtils;
import org.dallator.library.opengl.utils.TextureLoader;
import org.dallator.library.renderarch.arch.data.frame.RenderFrame;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

public class RenderNode extends BaseNodesRenderer implements DataListener {
    /**
     * Texture of the last loaded source bitmap; it is replaced on each loadBitmap call.
     */
    protected int bitmapTexture;
    /**
     * After every stage this holds the newest result, because of swapBuffers.
     */
    protected int pingTexture;

    protected int pongTexture;

    private ArEffectRenderer arRenderer;

    /**
     * Gray buffer for the AR stage, reallocated on each processFrame call with a usable input
     * image.
     */
    private byte[] pixelBuffer;

    private int width;
    private int height;

    /**
     * Singly linked list of stages, appended in addFilters and walked in onFaceDetected, both
     * under the object lock.
     */
    private FilterNode nodeHead;
    private FilterNode nodeTail;
    private int pingFramebuffer;
    private int pongFramebuffer;
    /**
     * Set by loadBitmap and cleared by onLegacyStart; onFaceDetected does nothing while it is
     * false.
     */
    private boolean ready;
    private FrameBufferTarget drawer;


    private static class FilterNode {

        private BaseCameraRenderer filter;

        private FilterNode next;

        public FilterNode(BaseCameraRenderer filter) {
            this.filter = filter;
        }
    }

    /**
     * Returns null if no bitmap size is known yet. glFinish makes pending draws complete before
     * the read. The buffer holds 4 bytes per pixel, so 1080x1920 needs 8,294,400 bytes.
     * glReadPixels starts at the framebuffer's bottom row, and the rows are copied into the bitmap
     * in that order. The given framebuffer stays bound afterwards.
     */
    private Bitmap readFramebuffer(int framebuffer) {
        if (this.width == 0 || this.height == 0) {
            return null;
        }
        GLES20.glFinish();
        ByteBuffer buffer = ByteBuffer.allocateDirect(this.width * this.height * 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.rewind();
        buffer.position(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glReadPixels(0, 0, this.width, this.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        buffer.position(0);
        return bitmap;
    }

    /**
     * The constructor is private, so instances come only from here.
     */
    public static RenderNode create() {
        return new RenderNode();
    }

    private RenderNode() {
    }

    /**
     * Each handle is zeroed after deletion, so repeat calls are no-ops. The source texture is left
     * alone and is freed on the next loadBitmap.
     */
    private void releaseTextures() {
        if (this.pingTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{this.pingTexture}, 0);
            this.pingTexture = 0;
        }
        if (this.pongTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{this.pongTexture}, 0);
            this.pongTexture = 0;
        }
        if (this.pingFramebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{this.pingFramebuffer}, 0);
            this.pingFramebuffer = 0;
        }
        if (this.pongFramebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{this.pongFramebuffer}, 0);
            this.pongFramebuffer = 0;
        }
    }

    /**
     * Textures and framebuffers swap together so each texture stays attached to its own
     * framebuffer.
     */
    private void swapBuffers() {
        int texture = this.pingTexture;
        this.pingTexture = this.pongTexture;
        this.pongTexture = texture;
        int framebuffer = this.pingFramebuffer;
        this.pingFramebuffer = this.pongFramebuffer;
        this.pongFramebuffer = framebuffer;
    }

    /**
     * Copies the source texture at full size with the default matrices into the current ping
     * target.
     */
    private void drawToPing() {
        GLES20.glViewport(0, 0, this.width, this.height);
        this.drawer.render(GlDefaults.VERTEX_BUFFER, GlDefaults.TEX_COORD_BUFFER, new int[]{this.bitmapTexture}, GLES20.GL_TEXTURE_2D, this.pingFramebuffer, GlDefaults.VERTEX_MATRIX, GlDefaults.TEXTURE_MATRIX);
    }

    /**
     * Same copy into pong; loadBitmap fills both targets so they start with identical content.
     */
    private void drawToPong() {
        GLES20.glViewport(0, 0, this.width, this.height);
        this.drawer.render(GlDefaults.VERTEX_BUFFER, GlDefaults.TEX_COORD_BUFFER, new int[]{this.bitmapTexture}, GLES20.GL_TEXTURE_2D, this.pongFramebuffer, GlDefaults.VERTEX_MATRIX, GlDefaults.TEXTURE_MATRIX);
    }

    /**
     * Keeps argument order and skips nulls, so passing (null, a, b) builds the chain a then b.
     * Returns this for chaining.
     */
    public RenderNode addFilters(BaseCameraRenderer... baseCameraRenderers) {
        synchronized (this) {
            for (BaseCameraRenderer baseCameraRenderer : baseCameraRenderers) {
                if (baseCameraRenderer == null) {
                    continue;
                } else if (this.nodeHead == null) {
                    this.nodeHead = new FilterNode(baseCameraRenderer);
                    this.nodeTail = this.nodeHead;
                } else {
                    this.nodeTail.next = new FilterNode(baseCameraRenderer);
                    this.nodeTail = this.nodeTail.next;
                }
            }
        }
        return this;
    }

    /**
     * A null bitmap is ignored. When recycle is true the bitmap is recycled right after upload, so
     * the caller must not use it afterwards.
     */
    public void loadBitmap(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (this.bitmapTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{this.bitmapTexture}, 0);
            this.bitmapTexture = 0;
        }
        Logger.logDebug("RenderNodes", "loadBitmap width :" + width + ", height :" + height + ", mTextureWidth :" + this.width + ", mTextureHeight :" + this.height);
        this.bitmapTexture = TextureLoader.loadTexture(bitmap, false);
        if (recycle) {
            BitmapUtils.recycleBitmap(bitmap);
        }
        // Targets are rebuilt only on a size change. Loading 1080x1920 after 720x1280 creates new
        // pairs, while a second 1080x1920 image reuses them. onLegacyStart sets the size to 0,
        // which also forces a rebuild.
        if (!(this.width == width && this.height == height)) {
            this.width = width;
            this.height = height;
            int[] textures = new int[2];
            int[] framebuffers = new int[2];
            // The new pairs are created before the old ones are deleted, and they are assigned
            // only after the old handles are gone.
            FramebufferUtils.createFramebuffers(framebuffers, textures, width, height);
            if (this.pingTexture != 0) {
                GLES20.glDeleteTextures(1, new int[]{this.pingTexture}, 0);
                this.pingTexture = 0;
            }
            if (this.pongTexture != 0) {
                GLES20.glDeleteTextures(1, new int[]{this.pongTexture}, 0);
                this.pongTexture = 0;
            }
            if (this.pingFramebuffer != 0) {
                GLES20.glDeleteFramebuffers(1, new int[]{this.pingFramebuffer}, 0);
                this.pingFramebuffer = 0;
            }
            if (this.pongFramebuffer != 0) {
                GLES20.glDeleteFramebuffers(1, new int[]{this.pongFramebuffer}, 0);
                this.pongFramebuffer = 0;
            }
            this.pingTexture = textures[0];
            this.pongTexture = textures[1];
            this.pingFramebuffer = framebuffers[0];
            this.pongFramebuffer = framebuffers[1];
        }
        // The drawer from onLegacyStop must exist by now, or the copies below throw.
        this.ready = true;
        drawToPing();
        drawToPong();
    }

    /**
     * Does nothing until setArRenderer has been called. The AR parameter is applied first, then
     * the current ping texture is given as the camera frame.
     */
    public void processFrame(ArConfigModel arConfigModel, NativeBitmap inputImage) {
        if (this.arRenderer != null) {
            this.arRenderer.setArParam(arConfigModel, false);
            this.arRenderer.pushCameraTexture(this.pingTexture, this.width, this.height);
            if (!(inputImage == null || inputImage.isRecycled())) {
                try {
                    // An NV21-sized buffer is allocated, and its leading width*height bytes are
                    // filled with gray values from the RGBA pixels, whose row stride is width*4.
                    this.pixelBuffer = BitmapUtils.createNv21Buffer(inputImage.getWidth(), inputImage.getHeight());
                    Bitmap image = inputImage.getImage();
                    ByteBuffer rgba = ByteBuffer.allocateDirect(image.getByteCount());
                    image.copyPixelsToBuffer(rgba);
                    // The bitmap taken from inputImage is recycled once its pixels are copied.
                    BitmapUtils.recycleBitmap(image);
                    YuvUtils.rgbaToGray(rgba, inputImage.getWidth() * 4, this.pixelBuffer, inputImage.getWidth(), inputImage.getHeight());
                    this.arRenderer.pushSourceGray(this.pixelBuffer, inputImage.getWidth(), inputImage.getHeight());
                } catch (OutOfMemoryError e) {
                    // On out of memory the gray image is skipped, but the AR pass below still
                    // runs.
                    Logger.logException("RenderNodes", e);
                }
            }
            // The render is bracketed by capture start and finish on the AR stage.
            this.arRenderer.onCaptureStarted();
            int outputTexture = this.arRenderer.createRenderNode().render(this.pingFramebuffer, this.pongFramebuffer, this.pingTexture, this.pongTexture, this.width, this.height);
            this.arRenderer.onCaptureFinished();
            // Swapping when the output landed in pong keeps the latest result in ping.
            if (outputTexture == this.pongTexture) {
                swapBuffers();
            }
            if (inputImage != null) {
                // The input image's bitmap is replaced by the rendered result.
                inputImage.setImage(readFramebuffer(this.pingFramebuffer));
            }
        }
    }

    public void setArRenderer(ArEffectRenderer arRenderer) {
        this.arRenderer = arRenderer;
    }

    /**
     * Frames from the camera are ignored; this class renders only when loadBitmap, onFaceDetected
     * or processFrame is called.
     */
    @Override
    public void onRenderFrame(RenderFrame frameData) {
    }

    /**
     * Each stage renders ping into pong or in place, and ping is kept current by swapping. With
     * the chain from RenderController (effect, blur, dark corner) the intermediate bitmap is the
     * dark-corner output. With fewer than three stages it stays null.
     */
    public void onFaceDetected(MTFaceResult faceResult, BeautyCameraBehavior.BeautyRenderCallback beautyRenderCallback) {
        if (this.ready) {
            NativeBitmap bitmap = null;
            synchronized (this) {
                FilterNode filterNode = this.nodeHead;
                int stagesRun = 0;
                // The walk stops at the list end or at the first stage whose createRenderNode
                // returns null, so any stages after it are skipped.
                while (filterNode != null && filterNode.filter.createRenderNode() != null) {
                    int stage = stagesRun + 1;
                    if (filterNode.filter.createRenderNode().render(this.pingFramebuffer, this.pongFramebuffer, this.pingTexture, this.pongTexture, this.width, this.height) == this.pongTexture) {
                        swapBuffers();
                    }
                    filterNode = filterNode.next;
                    // Keep a snapshot of the intermediate result after the third filter
                    if (stage == 3) {
                        bitmap = NativeBitmap.createBitmap(readFramebuffer(this.pingFramebuffer));
                    }
                    stagesRun = stage;
                }
            }
            if (beautyRenderCallback != null) {
                // The final image is read from ping after the lock is released; the callback
                // receives the intermediate bitmap, which may be null, and the final bitmap.
                beautyRenderCallback.onFaceResult(faceResult, bitmap, NativeBitmap.createBitmap(readFramebuffer(this.pingFramebuffer)));
            }
        }
    }

    /**
     * Releases only after a successful loadBitmap. The zero size forces the next loadBitmap to
     * recreate the framebuffers.
     */
    @Override
    public void onLegacyStart() {
        if (this.ready) {
            this.drawer.release();
            releaseTextures();
            this.width = 0;
            this.height = 0;
            this.ready = false;
        }
    }

    @Override
    public void onLegacyStop() {
        // A new drawer is created on every call; loadBitmap and the draw helpers use it.
        this.drawer = new FrameBufferTarget(1);
    }
}
