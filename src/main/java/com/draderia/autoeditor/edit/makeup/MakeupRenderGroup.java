/*
 * Runs the makeup rendering for each GL frame. The input texture is copied into two working
 * framebuffers, the effect engine draws the faces found by the detector from them, and the result
 * lands in slot 0 and is read back as a Bitmap for the callback. Updates arrive as tasks passed to
 * queueInitTask. Two volatile flags decide whether a given drawFrame reruns this pipeline or only
 * redraws. GL state is prepared in initProgram and restored in onDestroy.
 */
package com.draderia.autoeditor.edit.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Bundle;

import com.draderia.autoeditor.arrender.ArEffectRenderer;
import com.draderia.autoeditor.edit.makeup.callback.FaceDetector;
import com.draderia.autoeditor.edit.makeup.entity.MakeupParam;
import com.draderia.autoeditor.makeup.route.MakeupRoutes;
import com.draderia.library.common.util.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.camera.CameraHandle;
import org.dallator.library.opengl.tune.BaseTuneGroup;
import org.dallator.library.opengl.tune.ShowModeTuneGroup;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

public class MakeupRenderGroup extends ShowModeTuneGroup {
    private static final String TAG = "ARKernelGroup";
    private static final float BACKGROUND_GRAY = 0.95294f;

    private ArEffectRenderer engine;
    private RenderCallback callback;
    private FaceDetector dataSource;
    /**
     * Released only by initProgram, once, whether or not engine setup threw.
     */
    private CountDownLatch initLatch = new CountDownLatch(1);
    /**
     * Volatile because the presenter sets these flags from its own calls while drawFrame reads
     * them; renderPending starts true so the first frame not shown as original is processed.
     */
    private volatile boolean skipNextFrame;
    private volatile boolean renderPending = true;

    public MakeupRenderGroup(Context context) {
        // Slots 0, 1 and 2 of framebuffers and textures are used below: slot 0 holds the final
        // image, and slots 1 and 2 are the engine's working pair.
        super(context, 3);
    }

    public void setProgramFactory(ArEffectRenderer engine) {
        this.engine = engine;
    }

    public void setRenderCallback(RenderCallback callback) {
        this.callback = callback;
    }

    public void setDataSource(FaceDetector dataSource) {
        this.dataSource = dataSource;
    }

    private void processMakeupFrame() {
        if (engine != null) {
            renderPasses();
            // With no engine, no detector or zero faces, slot 0 is not redrawn here, but the
            // bitmap is still captured and sent below.
            if (dataSource != null && dataSource.getDetectedFaceCount() > 0) {
                engine.onFaceResult(dataSource.getDetectedFaceResult());
                engine.reloadAllMakeup();
                // The engine gets the framebuffers and textures of slots 1 and 2 plus the image
                // size. It returns a texture id, which is drawn into slot 0 after slots 1 and 2
                // trade places.
                int engineOutput = engine.processFrame(
                        framebuffers[1], framebuffers[2],
                        textures[1], textures[2],
                        imageWidth, imageHeight);
                GLES20.glClearColor(org.dallator.library.opengl.background.BackgroundColor.red,
                        org.dallator.library.opengl.background.BackgroundColor.green,
                        org.dallator.library.opengl.background.BackgroundColor.blue, 1.0f);
                swapTextureIndices();
                bindTarget(0);
                textureTune.drawWithFlag(engineOutput, quadVertices, flippedTexCoords, true);
            }
        }
        if (callback != null) {
            callback.onBitmapReady(captureBitmap());
        }
    }

    private Bitmap captureBitmap() {
        try {
            // glFinish waits for the queued GL commands so that the readback sees the finished
            // frame.
            GLES20.glFinish();
            // Four bytes per RGBA pixel; for example, 1080 x 1920 needs 8,294,400 bytes, allocated
            // directly for glReadPixels.
            ByteBuffer buffer = ByteBuffer.allocateDirect(4 * imageWidth * imageHeight);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.rewind();
            buffer.position(0);
            bindTarget(0);
            GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            Bitmap output = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            output.copyPixelsFromBuffer(buffer);
            buffer.position(0);
            unbindFramebuffer();
            return output;
        } catch (OutOfMemoryError e) {
            System.gc();
            Logger.logException(TAG, e);
            unbindFramebuffer();
            return null;
        }
    }

    private void renderPasses() {
        bindTarget(1);
        textureTune.drawWithFlag(inputTexture, quadVertices, flippedTexCoords, true);
        unbindFramebuffer();

        bindTarget(2);
        textureTune.drawWithFlag(inputTexture, quadVertices, flippedTexCoords, true);
        unbindFramebuffer();
    }

    // Swaps the framebuffer and texture of slots 1 and 2
    public void swapTextureIndices() {
        int tempFbo = framebuffers[1];
        framebuffers[1] = framebuffers[2];
        framebuffers[2] = tempFbo;
        int tempTex = textures[1];
        textures[1] = textures[2];
        textures[2] = tempTex;
    }

    @Override
    public void drawFrame(int inputTexId, FloatBuffer inputTex, FloatBuffer inputCrop) {
        super.drawFrame(inputTexId, inputTex, inputCrop);
        drawOriginal();
        // SHOW_ORI bypasses makeup entirely and leaves both flags untouched, so a pending render
        // waits until the mode changes.
        if (showMode == BaseTuneGroup.ShowMode.SHOW_ORI) {
            drawToScreen();
        } else {
            if (!skipNextFrame) {
                if (renderPending) {
                    // renderPending is cleared before processing, so a requestRender that arrives
                    // during processMakeupFrame sets it again and triggers one more pass.
                    renderPending = false;
                    processMakeupFrame();
                }
            } else {
                skipNextFrame = false;
            }
            drawFirstTexture();
        }
        if (callback != null) {
            callback.onFrameDrawn();
        }
    }

    public void saveState(Bundle outState) {
        engine.onCreate(new CameraHandle(context), outState);
    }

    public void restoreState(Bundle inState) {
        engine.onStart(new CameraHandle(context), inState);
    }

    public void queueFaceResult(Map<Integer, HashMap<Integer, MakeupParam>> makeupMap, MTFaceResult faceResult) {
        // The engine null check runs inside the task, when it runs rather than when it is queued;
        // the same holds for the other queue methods.
        queueInitTask(() -> {
            if (engine != null) {
                engine.setMakeupParams(makeupMap, faceResult);
            }
        });
    }

    public void setRenderPending(boolean pending) {
        renderPending = pending;
    }

    public void queueMakeupParams(int faceId, int makeupId, HashMap<Integer, MakeupParam> params) {
        queueInitTask(() -> {
            if (engine != null) {
                engine.applyMakeupToFace(faceId, makeupId, params);
            }
        });
    }

    public void queueBaseBitmap(NativeBitmap baseBitmap, int rotation, int flipDirection) {
        // The bitmap is checked when queued. The engine, the detector and its face result are read
        // when the task runs, so the detector's latest result at that time is used.
        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            queueInitTask(() -> {
                if (engine != null && dataSource != null) {
                    engine.pushFrameImage(baseBitmap.getImage(),
                            dataSource.getDetectedFaceResult(), rotation, flipDirection);
                }
            });
        }
    }

    public void setSkipNextFrame(boolean skip) {
        skipNextFrame = skip;
    }

    public void queueFaceMask(Map<Integer, HashMap<Integer, MakeupParam>> makeupMap, MTFaceResult faceResult) {
        queueInitTask(() -> {
            if (engine != null) {
                engine.applyMakeupToAllFaces(makeupMap, faceResult);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MakeupRoutes.isRouteEnabled()) {
            GLES20.glClearColor(org.dallator.library.opengl.background.BackgroundColor.red, org.dallator.library.opengl.background.BackgroundColor.green,
                    org.dallator.library.opengl.background.BackgroundColor.blue, 1.0f);
        }
        if (engine != null) {
            engine.onLegacyStart();
            Logger.logWarning(TAG, "onDestroy....");
        }
        // Restores standard alpha blending for color, while the alpha channel keeps the source
        // alpha unchanged (GL_ONE, GL_ZERO).
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ZERO);
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        unbindFramebuffer();
        // With the route enabled, the default framebuffer is cleared to a flat gray before any
        // frame draws.
        if (MakeupRoutes.isRouteEnabled()) {
            GLES20.glClearColor(0.804f, 0.804f, 0.804f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        try {
            // Any Throwable from the engine is logged rather than thrown out of initProgram.
            if (engine != null) {
                engine.onLegacyStop();
                Logger.logWarning(TAG, "onInit....");
            }
        } catch (Throwable e) {
            Logger.logException(TAG, e);
        } finally {
            initLatch.countDown();
        }
    }

    @Override
    protected void drawFirstTexture() {
        // Clears the framebuffer binding left by the makeup passes before the base class draws.
        unbindFramebuffer();
        super.drawFirstTexture();
    }

    /**
     * Implemented by MakeupPresenter: onFrameDrawn follows every drawFrame, and onBitmapReady
     * follows every makeup pass with the captured image or null.
     */
    public interface RenderCallback {
        void onFrameDrawn();
        void onBitmapReady(Bitmap bitmap);
    }
}
