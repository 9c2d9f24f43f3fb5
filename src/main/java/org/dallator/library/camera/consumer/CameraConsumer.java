/*
 * Consumes camera frames on the GL thread, drawing each frame's texture into a pooled output
 * texture. For preview frames, that texture is then passed to the dispatcher to draw effects and
 * produce output. For capture frames, it is read back into bitmaps or native capture packages for
 * the original and filtered listeners. onFrameAvailable queues a task that checks state and calls
 * renderFrame, which runs processFrame, returns the output texture to the cache and resets the
 * shared RenderOutput. onPrepare must run first, since it creates the texture programs and cache
 * that the drawing paths use; onDestroy drops them again. A pending-capture flag makes
 * processFrame drop preview frames until the capture frame arrives, and most lifecycle, listener
 * and start/stop calls are forwarded to the FrameDispatcher.
 */
package org.dallator.library.camera.consumer;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Build;

import java.util.Arrays;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.util.BufferUtils;
import org.dallator.library.camera.util.Logger;
import org.dallator.library.gl.EglCore;
import org.dallator.library.graphics.egl.texture.GlTexture;
import org.dallator.library.graphics.egl.texture.cache.TextureCache;
import org.dallator.library.graphics.egl.texture.cache.TextureCacheImpl;
import org.dallator.library.graphics.pipeline.BaseConsumer;
import org.dallator.library.graphics.pipeline.CaptureReader;
import org.dallator.library.graphics.pipeline.DrawConstants;
import org.dallator.library.graphics.pipeline.FrameBufferTarget;
import org.dallator.library.graphics.pipeline.TexturePrograms;
import org.dallator.library.graphics.pipeline.capture.CaptureCallbacks;
import org.dallator.library.graphics.pipeline.diagnostics.Diagnostics;
import org.dallator.library.egl.engine.FrameListener;
import org.dallator.library.graphics.pipeline.engine.host.EngineHost;
import org.dallator.library.graphics.pipeline.render.RenderListener;
import org.dallator.library.graphics.trace.Tracer;
import org.dallator.library.renderarch.arch.data.frame.ImageBuffer;
import org.dallator.library.renderarch.arch.data.frame.ImageResult;
import org.dallator.library.renderarch.arch.data.frame.RenderEvent;
import org.dallator.library.renderarch.arch.data.frame.RenderOutput;
import org.dallator.library.renderarch.arch.data.frame.info.CaptureInfo;
import org.dallator.library.renderarch.arch.data.frame.info.FrameInfo;
import org.dallator.library.renderarch.arch.data.frame.info.RenderFrame;

public class CameraConsumer extends BaseConsumer implements CameraConsumerCallback, FrameListener {

    public static String TAG = "MTCameraConsumer";
    /**
     * Created in onPrepare and nulled in onDestroy; both the plain draw and the capture readback
     * take their programs from here, and the dispatcher is handed the same instance.
     */
    private TexturePrograms texturePrograms;
    /**
     * Pool of output textures: fillFrameState obtains one per frame at the input size, renderFrame
     * recycles it, and onTextureAvailable pools textures handed back from outside.
     */
    private TextureCache textureCache;
    private final FrameDispatcher dispatcher;
    /**
     * Volatile, so a write from any thread is seen by the GL thread's next check; while true,
     * processFrame drops every frame whose captureInfo is not a capture.
     */
    private volatile boolean waitingCapture = false;
    /**
     * Last render event passed to the dispatcher, kept so that only changes are reported.
     */
    private RenderEvent sceneInfo;
    /**
     * A single RenderOutput reused for every frame: fillFrameState fills it, processFrame and
     * takeCapture read it, and renderFrame resets it afterwards, so capture data handed to
     * listeners is copied out first.
     */
    private RenderOutput frameData = new RenderOutput();
    /**
     * Written by takeCapture and read by isRecycleAllowed for the same capture frame; it keeps its
     * last value until the next takeCapture overwrites it.
     */
    private boolean needRecycleFbo = true;

    public CameraConsumer(EngineHost engine) {
        super(engine);
        dispatcher = new FrameDispatcher(engine);
        // texturePrograms is still null at this point; onPrepare passes the created programs to
        // the dispatcher again.
        dispatcher.setTexturePrograms(texturePrograms);
    }

    private MTCamera.NativeCapture buildCaptureInfo(CaptureReader.CaptureConfig
                                                            config, RenderOutput renderFrameData) {
        // Returns null, after logging, when either argument is null; otherwise the capture carries
        // the texture from config, plus image and YUV copies only when the frame asked for image
        // data.
        MTCamera.NativeCapture capture = null;
        if (config == null || renderFrameData == null) {
            if (Logger.isEnabled()) {
                Logger.info(TAG, "packageCaptureInfo params error!"
                        + " config:" + config
                        + " renderFrameData:" + renderFrameData);
            }
        } else {
            capture = new MTCamera.NativeCapture();
            capture.texture = config.texture;
            // Copies are made because renderOutput is the reused frameData, which renderFrame
            // resets after this frame while the listener may keep the capture.
            capture.imageData = renderFrameData.needImageData ? copyFrameData(renderFrameData.imageData) : null;
            capture.yuvData = renderFrameData.needImageData ? copyYuvFrame(renderFrameData.yuvData) : null;
        }
        return capture;
    }

    private ImageResult copyFrameData(ImageResult srcData) {
        if (srcData == null) {
            return null;
        }

        // Copies the metadata through copyFrom, then swaps in the buffer returned by
        // BufferUtils.copy when the source has one; a null source gives null.
        ImageResult destData = new ImageResult();
        destData.copyFrom(srcData);
        if (srcData.data != null) {
            destData.data = BufferUtils.copy(srcData.data);
        }

        return destData;
    }

    private ImageBuffer copyYuvFrame(ImageBuffer srcData) {
        if (srcData == null) {
            return null;
        }
        ImageBuffer destData = new ImageBuffer();
        destData.copyFrom(srcData);
        if (srcData.data != null) {
            // Arrays.copyOf gives the capture its own byte array of the same length, so later
            // writes to the frame's YUV array do not reach the listener.
            destData.data = Arrays.copyOf(srcData.data, srcData.data.length);
            Logger.debug(TAG, "copyYUV srcData length:" + srcData.data.length
                    + " width:" + srcData.width
                    + " height:" + srcData.height
                    + " this:" + srcData.data);
            Logger.debug(TAG, "copyYUV destData length:" + destData.data.length
                    + " width:" + destData.width
                    + " height:" + destData.height
                    + " this:" + destData.data);
        }

        return destData;
    }

    // Draws the given 2D texture into the given render target.
    private void bindOutputTexture(int texture, int renderTarget) {
        // Slot 0 of the programs' shared texture array is overwritten on each call. The draw uses
        // the constant vertices, coordinates and matrices from DrawConstants, so every call draws
        // the same geometry; renderTarget is a framebuffer id, as both callers pass
        // getFramebufferId().
        FrameBufferTarget readTarget = texturePrograms.getDefaultProgram();
        int[] array = texturePrograms.getTextureArray();
        array[0] = texture;
        readTarget.draw(DrawConstants.VERTICES, DrawConstants.TEXTURE_COORDS, array, GLES20.GL_TEXTURE_2D,
                renderTarget, DrawConstants.MVP_MATRIX, DrawConstants.TEXTURE_MATRIX);
    }

    private void updateSceneInfo(RenderEvent renderEvent) {
        // The first frame always counts as a change because sceneInfo starts null; after that, the
        // dispatcher hears only when isSame reports a difference, and a new RenderEvent is built
        // from the incoming one instead of keeping the caller's object.
        if (sceneInfo == null || !sceneInfo.isSame(renderEvent)) {
            sceneInfo = new RenderEvent(renderEvent);
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "scene changed:" + sceneInfo);
            }
            dispatcher.onSceneChanged(sceneInfo);
        }
    }

    private void dispatchDrawTexture(RenderOutput output) {
        if (dispatcher != null) {
            dispatcher.dispatchDrawTexture(output, textureCache);
        }
    }

    private void dispatchOutputTexture(RenderOutput frame, int renderTaget) {
        if (dispatcher != null) {
            dispatcher.dispatchOutputTexture(texturePrograms, frame, renderTaget);
        }
    }

    private void takeCapture(RenderFrame frame, GlTexture glTexture) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "takeCapture");
        }
        // Relies on fillFrameState having filled frameData for this frame, including a fresh
        // outputTexture from the cache.
        RenderOutput renderOutput = frameData;
        CaptureInfo captureInfo = frame.frameInfo.captureInfo;
        // Listeners receive the payload inside externData, or null when the frame carried none.
        Object externData = renderOutput.externData == null ? null : renderOutput.externData.data;

        Diagnostics.getInstance().getTracker().beginCapture(glTexture.getWidth(), glTexture.getHeight());

        // The camera texture is first drawn into the output texture, so both listener paths start
        // from the same unfiltered image.
        GLES20.glViewport(0, 0, glTexture.getWidth(), glTexture.getHeight());
        bindOutputTexture(glTexture.getTexture().getId(), renderOutput.outputTexture.getFramebufferId());
        if (Logger.isEnabled()) Logger.debug(TAG, "takeCapture draw2DTextureToTarget end");

        if (Logger.isEnabled()) {
            Logger.debug(TAG, "takeCapture isCaptureUsedAlphaPipe：" + captureInfo.useAlphaPipe);
        }
        // The reader program is picked once per capture, alpha or default according to
        // useAlphaPipe, and serves both listeners.
        FrameBufferTarget frameBufferTarget =
                captureInfo.useAlphaPipe ? texturePrograms.getAlphaProgram() : texturePrograms.getDefaultProgram();
        CaptureReader captureReader = new CaptureReader(frameBufferTarget);
        Diagnostics.getInstance().getTracker().markStep("prepare_render", 10);

        // Rotation used only for bitmap reads: the capture orientation relative to the frame's.
        // For example, capture 90 and frame 270 give (90 - 270 + 360) % 360 = 180, and an
        // orientation of -1 leaves it at 0.
        int captureDegree = 0;
        if (captureInfo.orientation != -1) {
            captureDegree = (captureInfo.orientation - renderOutput.orientation + 360) % 360;
        }
        CaptureCallbacks.CaptureListener originImageListener = captureInfo.originalImageListener;
        CaptureCallbacks.CaptureListener filteredImageListener = captureInfo.filteredImageListener;


        GlTexture originTexture;
        // When the original listener is native and a filtered listener exists, the original is
        // first copied into its own texture. The
        // filtered path below draws effects into outputTexture, which would otherwise overwrite
        // the image the original listener receives.
        if (originImageListener != null && filteredImageListener != null
                && originImageListener.isNativeCapture()) {

            // Full, uncropped copy of the unfiltered image, made before dispatchDrawTexture below
            // draws effects over outputTexture.
            CaptureReader.CaptureConfig config = new CaptureReader.CaptureConfig();
            config.crop = false;
            config.texture = renderOutput.outputTexture;
            config.cropRect = new RectF(0, 0, 1, 1);
            originTexture = captureReader.renderToTexture(config);
        } else {
            originTexture = renderOutput.outputTexture;
        }

        // Native listeners receive a texture plus optional data copies; other listeners receive a
        // Bitmap read with the capture rotation applied.
        if (captureInfo.originalImageListener != null) {
            CaptureReader.CaptureConfig config = new CaptureReader.CaptureConfig();
            config.crop = captureInfo.crop;
            config.cropRect = renderOutput.cropRect;
            config.texture = originTexture;

            if (captureInfo.originalImageListener.isNativeCapture()) {
                // Cropping renders cropRect into a new texture, releases the texture it replaces,
                // and sends the cropped one in the capture.
                if (config.crop) {
                    GlTexture tmp = captureReader.renderToTexture(config);
                    config.texture.release();
                    config.texture = tmp;
                }
                MTCamera.NativeCapture captureData = buildCaptureInfo(config, renderOutput);

                if (Logger.isEnabled()) Logger.debug(TAG, "takeCapture originalNativeImage read end");
                Diagnostics.getInstance().getTracker().markStep("capture_origin_image", 11);

                captureInfo.originalImageListener.onNativeCaptureCompleted(captureData, externData);
                Diagnostics.getInstance().getTracker().markStep("dispatcher_origin_image_ext", 12);

                if (Logger.isEnabled())
                    Logger.debug(TAG, "takeCapture originalNativeImage onCaptureCompleted end");

            } else {
                config.rotation = captureDegree;
                Bitmap bitmap = captureReader.readBitmap(config);

                if (Logger.isEnabled()) Logger.debug(TAG, "takeCapture originalImage read end");
                Diagnostics.getInstance().getTracker().markStep("capture_origin_image", 11);

                captureInfo.originalImageListener.onCaptureCompleted(bitmap, externData);
                Diagnostics.getInstance().getTracker().markStep("dispatcher_origin_image_ext", 12);

                if (Logger.isEnabled())
                    Logger.debug(TAG, "takeCapture originalImage onCaptureCompleted end");
            }
        } else {
            // The same steps are marked when there is no original listener, so every capture
            // reports the same step names to the tracker.
            Diagnostics.getInstance().getTracker().markStep("capture_origin_image", 11);
            Diagnostics.getInstance().getTracker().markStep("dispatcher_origin_image_ext", 12);
        }


        if (captureInfo.filteredImageListener != null) {
            // Effects are drawn into outputTexture here, so the filtered capture reads the
            // processed image from the texture the original path started from.
            dispatchDrawTexture(renderOutput);

            if (Logger.isEnabled())
                Logger.debug(TAG, "takeCapture filteredImageCallback dispatcherDrawTexture end");

            CaptureReader.CaptureConfig config = new CaptureReader.CaptureConfig();
            config.crop = captureInfo.crop;
            config.texture = renderOutput.outputTexture;
            config.cropRect = renderOutput.cropRect;

            if (captureInfo.filteredImageListener.isNativeCapture()) {
                // Same crop handling as the original path: the cropped texture replaces
                // outputTexture in config, and outputTexture itself is released.
                if (config.crop) {
                    GlTexture tmp = captureReader.renderToTexture(config);
                    config.texture.release();
                    config.texture = tmp;
                }

                MTCamera.NativeCapture captureData = buildCaptureInfo(config, renderOutput);


                if (Logger.isEnabled()) Logger.debug(TAG, "takeCapture filteredNativeImage read end");
                Diagnostics.getInstance().getTracker().markStep("capture_effect_image_ext", 13);

                captureInfo.filteredImageListener.onNativeCaptureCompleted(captureData, externData);

                if (Logger.isEnabled())
                    Logger.debug(TAG, "takeCapture filteredNativeImage onCaptureCompleted end");
            } else {
                config.rotation = captureDegree;
                Bitmap bitmap = captureReader.readBitmap(config);

                if (Logger.isEnabled()) Logger.debug(TAG, "takeCapture filteredImage read end");
                Diagnostics.getInstance().getTracker().markStep("capture_effect_image_ext", 13);


                captureInfo.filteredImageListener.onCaptureCompleted(bitmap, externData);

                if (Logger.isEnabled())
                    Logger.debug(TAG, "takeCapture filteredImage onCaptureCompleted end");
            }

        } else {
            // Marks the filtered step even without a filtered listener, keeping the step sequence
            // the same.
            Diagnostics.getInstance().getTracker().markStep("capture_effect_image_ext", 13);
        }

        Diagnostics.getInstance().getTracker().endCapture();

        // Decides whether renderFrame may return outputTexture to the cache after this capture.
        needRecycleFbo = shouldRecycleFbo(captureInfo);
        if (Logger.isEnabled())
            Logger.debug(TAG, "takeCapture end isNeedRecycleFboWhenCapture: " + needRecycleFbo);
    }


    private void fillFrameState(RenderFrame frame, RenderOutput frameData) {
        GlTexture glTexture = frame.texture;
        // Each call takes a texture from the cache, sized like the camera texture; renderFrame
        // gives it back unless textureRetained is set or isRecycleAllowed refuses.
        frameData.outputTexture = textureCache.obtain(glTexture.getWidth(), glTexture.getHeight());
        FrameInfo frameInfo = frame.frameInfo;
        frameData.timestamp = frameInfo.timestamp;
        frameData.frameIndex = frameInfo.frameIndex;
        frameData.externData = frameInfo.externData;
        frameData.yuvData.copyFrom(frameInfo.yuvData);
        frameData.imageData.copyFrom(frameInfo.imageData);
        frameData.needImageData = frameInfo.needImageData;
        frameData.orientation = frameInfo.orientation;
        frameData.isFrontCamera = frameInfo.isFrontCamera;
        frameData.deviceOrientation = frameInfo.deviceOrientation;
        frameData.displayRect.set(frameInfo.displayRect);
        frameData.cropRect.set(frameInfo.cropRect);
        frameData.validRect.set(frameInfo.validRect);
        frameData.faceData.copyFrom(frameInfo.faceData);
        frameData.isCapture = frameInfo.captureInfo.isCapture;
        frameData.displayMode = frame.frameInfo.displayMode;
        // The timer and the cache are shared by reference, while the buffers and rects above go
        // through copyFrom or set into frameData's own objects.
        frameData.timer = frame.timer;
        frameData.textureCache = textureCache;
    }

    /**
     * 当前帧是拍照帧，是否需要回收FBO
     */
    private boolean shouldRecycleFbo(CaptureInfo info) {
        // The filtered listener decides first, then the original one. With neither listener, or
        // with a null info, the texture is recycled.
        if (info != null) {
            // Example: a native filtered listener gives toBuffer true, so no recycling; with no
            // filtered listener and a non-native original, toBuffer is false and the texture is
            // recycled.
            boolean toBuffer = info.filteredImageListener != null
                    ? info.filteredImageListener.isNativeCapture()
                    : (info.originalImageListener != null ? info.originalImageListener.isNativeCapture() : true);
            return !toBuffer;
        } else {
            return true;
        }
    }

    /**
     * Returns -1 on any failure or stop, 2 after a capture and 0 after a preview frame;
     * renderFrame turns -1 into onFrameFailed and anything else into onFrameRendered.
     */
    private int processFrame(RenderFrame frameArray) {
        GlTexture glTexture = frameArray == null ? null : frameArray.texture;

        if (glTexture == null) {
            return -1;
        }
        FrameInfo frameInfo = frameArray.frameInfo;
        RenderOutput frameData = this.frameData;
        // Skips the frame when not prepared, while stopping, or while a capture is pending and
        // this frame is not it; these returns come before fillFrameState, so no output texture is
        // taken.
        if (!state.equals("STATE_PREPARE_FINISH")
                || stopping
                || (waitingCapture && !frameInfo.captureInfo.isCapture)) {
            Logger.debug(TAG, "handleMessage MSG_ON_FRAME_AVAILABLE error, the curr state is "
                    + state + ",mIsStopping:" + stopping
                    + ",mWaitingCapture:" + waitingCapture + ",isCaptureFrame:" + !frameInfo.captureInfo.isCapture);
            return -1;
        }

        // Clearing happens before fillFrameState obtains this frame's output texture from the
        // cache.
        if (frameArray.renderOptions.clearCache) {
            Logger.debug(TAG, "draw clear cache");
            textureCache.clear();
        }

        fillFrameState(frameArray, frameData);
        updateSceneInfo(frameArray.renderEvent);

        int handleResult = 0;
        if (frameInfo.captureInfo.isCapture) {

            // Clearing the flag here lets preview frames through again once the capture frame has
            // arrived.
            setWaitingCapture(false);
            takeCapture(frameArray, glTexture);
            handleResult = 2;
        } else {

            // Preview path: the camera texture goes into outputTexture, then effects are drawn,
            // then output is produced using outputTexture's id.
            GLES20.glViewport(0, 0, glTexture.getWidth(), glTexture.getHeight());
            bindOutputTexture(glTexture.getTexture().getId(), frameData.outputTexture.getFramebufferId());
            // Explicit flush for this device model
            if ("Redmi 5 Plus".equals(Build.MODEL)) {
                GLES20.glFlush();
            }
            // Checked again after each draw step; a -1 here comes after fillFrameState, so
            // renderFrame still finds an output texture to recycle.
            if (this.stopping) {
                Logger.info(TAG, "draw dispatcherDrawTexture begin, " +
                        "return .the curr state is stopping");
                return -1;
            }

            dispatchDrawTexture(frameData);
            int step0Texture = frameData.outputTexture.getTexture().getId();
            if (this.stopping) {
                Logger.info(TAG, "draw dispatcherOutputTexture begin," +
                        " return .the curr state is stopping");
                return -1;
            }
            // The dispatcher receives the id of the texture that now holds the effect result,
            // under the parameter named renderTaget.
            dispatchOutputTexture(frameData, step0Texture);
        }

        return handleResult;
    }

    private void renderFrame(RenderFrame frame) {
        Tracer.beginSection("MTRenderFrame");

        int handleRet = processFrame(frame);

        // Null-safe: a null frame, frameInfo or captureInfo counts as a preview frame.
        boolean isCaptureFrame = frame != null && frame.frameInfo != null
                && frame.frameInfo.captureInfo != null ? frame.frameInfo.captureInfo.isCapture : false;

        // The texture goes back to the cache unless textureRetained is set or, on a capture frame,
        // needRecycleFbo is false.
        if (frameData.outputTexture != null && !frameData.textureRetained
                && isRecycleAllowed(isCaptureFrame)) {
            textureCache.recycle(frameData.outputTexture);
        }
        // Reset only after recycling, because the recycle step reads outputTexture from frameData.
        frameData.reset();

        // -1 is the only failure code; both 0 and 2 are reported as rendered.
        if (handleRet == -1) {
            onFrameFailed(handleRet, frame, null);
        } else {
            onFrameRendered(handleRet, frame);
        }

        Tracer.endSection();
    }

    private boolean isRecycleAllowed(boolean isCaptureFrame) {
        // Only capture frames consult needRecycleFbo, which takeCapture sets for this frame unless
        // processFrame returned before reaching it.
        if (isCaptureFrame) {
            return needRecycleFbo;
        } else {
            return true;
        }
    }


    public void setOrientation(int orientation) {
        dispatcher.setOrientation(orientation);
    }

    public void setNodesServer(NodesServer server) {
        dispatcher.setNodesServer(server);
    }

    @Override
    public void addStateListener(BaseConsumer.ConsumerState listener) {
        super.addStateListener(listener);
        // A listener implementing both interfaces is registered twice, once with the base and once
        // with the dispatcher.
        if (listener instanceof FrameDispatcher.StateListener) {
            dispatcher.addStateListener((FrameDispatcher.StateListener) listener);
        }
    }

    public void addCallback(CameraCallbacks.Callback callback) {
        dispatcher.addCallback(callback);
    }

    public void addRenderListener(RenderListener listener) {
        dispatcher.addRenderListener(listener);
    }

    public void removeRenderListener(RenderListener listener) {
        dispatcher.removeRenderListener(listener);
    }

    @Override
    public void addInputListener(EglCore listener) {
        dispatcher.addInputListener(listener);
    }

    @Override
    public void onTextureAvailable(final GlTexture glTexture) {
        if (glTexture == null) {
            return;
        }

        // When called off the GL thread, it reposts itself with the same texture and returns, so
        // the steps below run on the GL thread.
        if (!engine.isGlThread()) {
            runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    onTextureAvailable(glTexture);
                }
            });
            return;
        }

        // When the engine is not ready, the texture is left as it is, neither released nor
        // recycled.
        if (!engine.isReady()) {
            return;
        }
        // Read once into a local so the null check and the recycle use the same cache; before
        // prepare finishes, or after onDestroy, the texture is released instead of pooled.
        TextureCache cache = textureCache;
        if (!state.equals("STATE_PREPARE_FINISH") || cache == null) {
            glTexture.release();
            return;
        }
        cache.recycle(glTexture);
    }

    public void onFrameAvailable(final RenderFrame frame) {
        queueFrameTask(new Runnable() {
            @Override
            public void run() {
                // frame must be non-null, since it is dereferenced here before any other check.
                if (frame.renderOptions.waitTrace.enabled) {
                    Diagnostics.getInstance().getTracker().markStep("wait_render", 9);
                }
                frame.timer.record("render_total");
                // State is checked when the task runs rather than when it was queued, because the
                // task runs later than the call; each rejection reports -1 through onFrameFailed.
                if (!state.equals("STATE_PREPARE_FINISH") || stopping) {
                    onFrameFailed(-1, frame, null);
                    return;
                }
                if (!engine.isReady()) {
                    onFrameFailed(-1, frame, "consumer draw frame but engine state is "
                            + engine.getState());
                    return;
                }
                renderFrame(frame);
            }
        });
    }

    public void addCallbacks(CameraCallbacks.Listener... listener) {
        dispatcher.addListeners(listener);
    }

    public void removeCallback(CameraCallbacks.Callback callback) {
        dispatcher.removeCallback(callback);
    }

    public void setWaitingCapture(boolean isWaitingCapture) {
        // Cleared again by processFrame on the capture frame, by onPrepare and by onPause.
        waitingCapture = isWaitingCapture;
    }

    @Override
    public void clearCache() {
        // Reposted through queueOnGlThread when called off the GL thread, then runs again there.
        if (!engine.isGlThread()) {
            queueOnGlThread(new Runnable() {
                @Override
                public void run() {
                    clearCache();
                }
            });
            return;
        }
        if (Logger.isEnabled()) {
            Logger.info(TAG, "clear cache");
        }
        TextureCache cache = textureCache;
        // Does nothing before prepare finishes or after onDestroy has nulled the cache.
        if (!state.equals("STATE_PREPARE_FINISH") || cache == null) {
            return;
        }
        cache.clear();
    }

    @Override
    public void runOnRender(Runnable runnable) {
        super.runOnRender(runnable);
    }

    @Override
    public void runOnRenderLater(Runnable runnable) {
        super.runOnRenderLater(runnable);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPrepare() {
        setWaitingCapture(false);
        // Programs are created once and reused on a later prepare; release then init resets them
        // in both cases, and a new cache replaces any earlier one.
        if (texturePrograms == null) {
            texturePrograms = new TexturePrograms();
        } else {
            if (Logger.isEnabled()) {
                Logger.warn(TAG, "[LifeCycle]runPrepare mTexturePrograms is not null");
            }
        }
        dispatcher.setTexturePrograms(texturePrograms);
        texturePrograms.release();
        texturePrograms.init();
        textureCache = new TextureCacheImpl();
    }

    @Override
    public void onResume() {
        dispatcher.onResume();
    }

    @Override
    public void onPause() {
        // Drops any pending capture wait, so preview frames are not held back after pausing.
        setWaitingCapture(false);
        dispatcher.onPause();
    }

    @Override
    protected void onDestroy() {
        // After this, onTextureAvailable and clearCache see a null cache and release or skip, and
        // onPrepare must run again before frames can be drawn.
        texturePrograms.release();
        texturePrograms = null;
        textureCache.clear();
        textureCache = null;
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    public void attach() {
        // Registers this consumer for the engine's frame events and marks the dispatcher attached.
        engine.addFrameListener(this);
        dispatcher.setAttached(true);
    }

    public void detach() {
        engine.removeFrameListener(this);
        // The dispatcher is notified of the detach before its attached flag is cleared.
        dispatcher.onDetach();
        dispatcher.setAttached(false);
    }

    public void startRender() {
        dispatcher.startRender();
    }

    public void stopRender() {
        dispatcher.stopRender();
    }

}
