/*
 * Wraps a real-time beauty effect renderer. Camera frames are copied into an owned offscreen
 * texture, then run through face-aware skin, eye, pouch and teeth adjustments. The constructor
 * creates the effect renderer, but its GL setup waits for onLegacyStop, which initializes it,
 * reapplies saved settings and builds the framebuffer target; onLegacyStart tears that down.
 * Frames arrive through BeautyRendererAdapter into renderFrame, which resizes the source
 * framebuffer as needed, notifies the RenderListener and returns the effect output.
 * renderFaceFrame wraps a one-off render in its own init and release, then flags renderFrame to
 * rebuild GL state.
 */
package com.draderia.autoeditor.camera.base;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;

import com.draderia.autoeditor.common.config.ImageConfig;
import com.draderia.autoeditor.common.curve.CurveTables;
import com.draderia.autoeditor.bmtune.BeautyMagicTools;
import com.draderia.autoeditor.camera.presenter.BeautyPresenter;
import com.draderia.autoeditor.camera.FaceDataConverter;
import com.draderia.library.common.util.Logger;

import java.nio.FloatBuffer;

import org.dallator.core.MTRtEffectFaceData;
import org.dallator.core.MTRtEffectRender;
import org.dallator.core.types.FaceData;
import org.dallator.library.gl.render.FrameBufferTarget;
import org.dallator.library.gl.render.GlDefaults;
import org.dallator.library.gl.util.FramebufferUtils;
import org.dallator.library.graphics.core.TextureRenderNode;
import org.dallator.library.renderarch.arch.input.camerainput.CameraInput;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

public class BeautyEffectProxy extends BaseCameraRenderer {
    private RenderListener listener;
    private boolean initialized = false;
    private FaceData faceData = new FaceData();
    private BeautyRendererAdapter beautyRenderer = new BeautyRendererAdapter();
    /**
     * Reused for every face update: onFaceResult and renderFaceFrame both refill this one object
     * before handing it to the effect renderer, so it holds the most recently converted face.
     */
    private MTRtEffectFaceData faceEffectData = new MTRtEffectFaceData();

    /**
     * Assigned in createRenderer during construction; volatile so a write on one thread is visible
     * to readers on other threads.
     */
    private volatile MTRtEffectRender effectRender;
    /**
     * Set once renderFaceFrame has released GL state; the next renderFrame sees it, runs
     * onLegacyStop to rebuild the renderer and framebuffer target, and clears it.
     */
    private volatile boolean glInitPending;

    /**
     * Handles of the offscreen texture and its framebuffer, sized textureWidth by textureHeight;
     * zero means not allocated, which renderFrame checks before drawing.
     */
    private int sourceTexture;
    private int sourceFramebuffer;
    private int textureWidth;
    private int textureHeight;
    /**
     * Copies each incoming texture into sourceFramebuffer; created in onLegacyStop and nulled in
     * onLegacyStart, so drawTexture needs onLegacyStop to have run first.
     */
    private FrameBufferTarget glRenderer;
    private Context context2;

    public BeautyEffectProxy(Context c) {
        this(c, null);
    }

    public BeautyEffectProxy(Context c, RenderListener listener) {
        this(c, null, listener);
    }

    /**
     * context2 must be set before createRenderer, which reads the picture quality grade from it.
     * GL-side initialization, saved settings and the framebuffer target come only later, from
     * onLegacyStop.
     */
    public BeautyEffectProxy(Context c, CameraInput cameraInput, RenderListener listener) {
        super(c, cameraInput, null, true);
        this.listener = listener;
        this.context2 = c;
        setAttached(true);
        createRenderer();
    }

    /**
     * Allocates one framebuffer with an attached texture of the given size and records both
     * handles and the size; renderFrame deletes the previous pair first.
     */
    private void createSourceTexture(int width, int height) {
        Logger.logWarning("MTRTEffectRendererProxy", "createSourceTexture...width :" + width + ", height :" + height);

        int[] texHolder = new int[1];
        int[] frameHolder = new int[1];
        FramebufferUtils.createFramebuffers(frameHolder, texHolder, width, height);

        sourceTexture = texHolder[0];
        sourceFramebuffer = frameHolder[0];
        textureWidth = width;
        textureHeight = height;
    }


    /**
     * Sets the viewport to the source size so the whole target is filled, then draws the texture
     * into sourceFramebuffer using the shared default vertex, texture-coordinate and matrix
     * buffers.
     */
    private void drawTexture(int texture) {
        GLES20.glViewport(0, 0, textureWidth, textureHeight);
        FloatBuffer modelVerticesTexture = GlDefaults.VERTEX_BUFFER;
        FloatBuffer fullTextureCoordinate = GlDefaults.TEX_COORD_BUFFER;

        glRenderer.render(modelVerticesTexture, fullTextureCoordinate, new int[]{texture},
                GLES20.GL_TEXTURE_2D, sourceFramebuffer, GlDefaults.VERTEX_MATRIX, GlDefaults.TEXTURE_MATRIX);
    }


    /**
     * Deletes each handle only when it is nonzero and resets it to zero. A second call, or a call
     * before any allocation, therefore does nothing, and the zero makes renderFrame allocate
     * again.
     */
    private void deleteSourceTexture() {
        Logger.logWarning("MTRTEffectRendererProxy", "deleteSourceTexture...");
        if (sourceTexture != 0) {
            int [] textureHandle = new int[] { sourceTexture };
            GLES20.glDeleteTextures(1, textureHandle, 0);
            sourceTexture = 0;
        }

        if (sourceFramebuffer != 0) {
            int[] frameBuffer = new int[] { sourceFramebuffer };
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            sourceFramebuffer = 0;
        }
    }

    private String getBeautyConfigPath() {
        if (effectRender == null)
            return null;
        return "bm/configuration_beauty.plist";
    }

    /**
     * Sets the flag under the lock first, because applyBeautyConfig and applySavedParams return
     * early unless it is set. It then initializes the effect renderer, loads and activates the
     * beauty config, reapplies stored slider values and, if a listener exists, pushes its camera
     * facing and preview ratio.
     */
    private void initRenderer() {
        synchronized (this) {
            initialized = true;
        }
        if (effectRender != null) {
            effectRender.init();
            applyBeautyConfig();

            applySavedParams();
            if (listener != null) {
                setPreviewConfig(listener.isFrontCamera(), listener.getPreviewRatioType());
            }
        }
    }

    /**
     * Build.MODEL is first mapped to an index and the index to a platform enum. A model not in the
     * list, or an empty model, keeps the Others platform.
     */
    private void createRenderer() {
        MTRtEffectRender.MTRTDevicePlatformType platform = MTRtEffectRender.MTRTDevicePlatformType.Others;
        String device = Build.MODEL;
        if (!TextUtils.isEmpty(device)){
            int model = -1;
            switch (device){
                case "OPPO A37m":
                    model = 0;
                    break;
                case "OPPO R9s Plus":
                    model = 1;
                    break;
                case "OPPO A59s":
                    model = 2;
                    break;
                case "OPPO A57":
                    model = 3;
                    break;
                case "vivo X20A":
                    model = 4;
                    break;
                default:
                    model = -1;
                    break;
            }
            switch (model){
                case 0:
                    platform = MTRtEffectRender.MTRTDevicePlatformType.OPPO_a37;
                    break;
                case 1:
                    platform = MTRtEffectRender.MTRTDevicePlatformType.OPPO_R9sPlus;
                    break;
                case 2:
                    platform = MTRtEffectRender.MTRTDevicePlatformType.OPPO_A59s;
                    break;
                case 3:
                    platform = MTRtEffectRender.MTRTDevicePlatformType.OPPO_A57;
                    break;
                case 4:
                    platform = MTRtEffectRender.MTRTDevicePlatformType.VIVO_x20a;
                    break;
            }

        }
        // Grade 0 maps to low and 1 to middle; 2 or any other value stays high. For example, a
        // grade of 5 matches no case and keeps DeviceGrade_Hight.
        int grade = ImageConfig.getPictureQualityGrade(context2);
        MTRtEffectRender.DeviceGrade degrade = MTRtEffectRender.DeviceGrade.DeviceGrade_Hight;
        switch (grade){
            case 0:
                degrade = MTRtEffectRender.DeviceGrade.DeviceGrade_Low;
                break;
            case 1:
                degrade = MTRtEffectRender.DeviceGrade.DeviceGrade_Middle;
                break;
            case 2:
                degrade = MTRtEffectRender.DeviceGrade.DeviceGrade_Hight;
                break;
        }
        effectRender = new MTRtEffectRender(MTRtEffectRender.MLabRtEffectType.MLabRtEffectType_MYXJ, platform);

        effectRender.flushAnattaParameter();
        effectRender.setDeviceGrade(degrade);
    }

    /**
     * Does nothing until initRenderer has set the flag. The load result is only logged, and
     * activeEffect runs even when loading returned false.
     */
    private void applyBeautyConfig() {
        synchronized (this) {
            if (!initialized) {
                return;
            }
            String beautyPath = getBeautyConfigPath();
            boolean result = effectRender.loadBeautyConfig(beautyPath);
            Logger.logDebug("MTRTEffectRendererProxy",
                    "beautyPath = " + beautyPath + ", result :" + result);
            effectRender.activeEffect();
        }
    }

    /**
     * Holds the same lock as renderFrame, so no frame can run between clearing the flag and
     * releasing the renderer. The mask texture is reset to zeros before release.
     */
    private void releaseRenderer() {
        synchronized (this) {
            initialized = false;
            if (effectRender != null) {
                effectRender.setNevusMaskTexture(0, 0, 0);
                effectRender.release();
            }
        }
    }

    /**
     * Runs one frame under the proxy's lock. The input texture is copied into the owned source
     * framebuffer, which is reallocated whenever the output size changes, for example from
     * 720x1280 to 1080x1920. The listener is told about that copy. The effect renderer then
     * processes the original texture and its result is returned; the input texture comes back
     * unchanged only when no effect renderer exists.
     */
    public int renderFrame(int inputWidth, int inputHeight, int texture, int rotation, int outputWidth, int outputHeight) {
        synchronized (this) {
            int viewW = outputWidth;
            int viewH = outputHeight;
            // GL resources were released after an offscreen face render; set them up again
            if (glInitPending) {
                onLegacyStop();
                glInitPending = false;
            }
            if (sourceTexture == 0 || textureWidth != viewW || textureHeight != viewH) {
                deleteSourceTexture();
                createSourceTexture(viewW, viewH);
            }
            drawTexture(texture);
            if (listener != null) {
                listener.onTextureUpdated(sourceTexture, textureWidth, textureHeight);
            }
            // The effect renderer takes width, texture and height in that order, then rotation and
            // the output size.
            if (effectRender != null) {
                int fbo = effectRender.renderToTexture(inputWidth, texture, inputHeight,
                        rotation, outputWidth, outputHeight);
                return fbo;
            }
        }
        return texture;
    }


    /**
     * Renders one frame with explicit face data, outside the regular loop. It initializes the
     * renderer and framebuffer target, converts the given face into the shared effect face data
     * and renders. It then releases all GL resources and sets glInitPending so the next
     * renderFrame rebuilds them. The faceData parameter shadows the field of the same name.
     */
    public int renderFaceFrame(FaceData faceData, int inputWidth, int texture, int inputHeight, int rotation, int outputWidth, int outputHeight) {
        int fbo;
        if (effectRender == null) {
            return texture;
        }
        onLegacyStop();
        long start = System.currentTimeMillis();
        FaceDataConverter.fillEffectFaceData(faceData, faceEffectData, effectRender);
        fbo = effectRender.renderToTexture(inputWidth, texture, inputHeight,
                rotation, outputWidth, outputHeight);
        onLegacyStart();
        glInitPending = true;
        Logger.logWarning("MTRTEffectRendererProxy", "outPicRender result fbo: " + fbo
                + " cost time :" + (System.currentTimeMillis() - start));
        return fbo;
    }

    /**
     * Any nonzero progress turns face colour on, negative values included, and 0 turns it off. The
     * alpha is stored exactly as given, with no scaling.
     */
    public void setSkinMode(float progress) {
        Logger.logWarning("MTRTEffectRendererProxy", "changeSkinMode :" + progress);
        MTRtEffectRender.AnattaParameter anattaParameter = effectRender.getAnattaParameter();
        anattaParameter.faceColorAlpha = progress;
        anattaParameter.faceColorSwitch = (progress != 0);
        effectRender.flushAnattaParameter();
    }

    /**
     * Ignores a null result. Otherwise it converts the detection into the shared face data and
     * hands it to the effect renderer for later frames.
     */
    @Override
    public void onFaceResult(MTFaceResult result) {
        super.onFaceResult(result);
        if (effectRender != null && result != null) {
            FaceDataConverter.fillEffectFaceDataFromResult(result, faceEffectData);
            effectRender.setFaceData(faceEffectData);
        }
    }

    public void setPreviewConfig(boolean isFront, MTRtEffectRender.MTFilterScaleType previewRatioType) {
        effectRender.getRtEffectConfig().isFrontCamera = isFront;
        effectRender.getRtEffectConfig().previewRatioType = previewRatioType;
        effectRender.flushRtEffectConfig();
    }

    /**
     * Maps a 0-100 slider to alpha: 60 becomes 0.6 and turns the blur on, while 0 or any negative
     * value gives alpha 0 with the blur off. Larger values pass straight through, so 150 gives
     * 1.5.
     */
    public void setSmoothSkin(int progress) {
        Logger.logWarning("MTRTEffectRendererProxy", "smoothSkin :" + progress);
        MTRtEffectRender.AnattaParameter anattaParameter = effectRender.getAnattaParameter();
        anattaParameter.blurAlpha = (progress > 0) ? (progress / 100f) : (0);
        anattaParameter.blurSwitch = (progress > 0);
        effectRender.flushAnattaParameter();
    }

    /**
     * This and the next two toggles use a fixed strength when on (0.5 here, 1.0 for pouch removal,
     * 0.8 for teeth) and 0 when off. Each flushes the parameters immediately.
     */
    public void setBrightEye(boolean isSelected) {
        Logger.logWarning("MTRTEffectRendererProxy", "brightEye :" + isSelected);
        MTRtEffectRender.AnattaParameter anattaParameter = effectRender.getAnattaParameter();
        anattaParameter.brightEyeAlpha = (isSelected) ? (0.5f) : (0);
        anattaParameter.brightEyeSwitch = (isSelected);
        effectRender.flushAnattaParameter();
    }

    public void setRemovePouch(boolean isSelected) {
        Logger.logWarning("MTRTEffectRendererProxy", "switchRemovePouch :" + isSelected);
        MTRtEffectRender.AnattaParameter anattaParameter = effectRender.getAnattaParameter();
        anattaParameter.removePouchAlpha = (isSelected) ? (1.0f) : (0);
        anattaParameter.removePouchSwitch = (isSelected);
        effectRender.flushAnattaParameter();
    }

    public void setWhiteTeeth(boolean isSelected) {
        Logger.logWarning("MTRTEffectRendererProxy", "switchWhiteTeeth :" + isSelected);

        MTRtEffectRender.AnattaParameter anattaParameter = effectRender.getAnattaParameter();
        anattaParameter.whiteTeethAlpha = (isSelected) ? (0.8f) : 0;
        anattaParameter.whiteTeethSwitch = (isSelected);
        effectRender.flushAnattaParameter();
    }

    @Override
    public TextureRenderNode createRenderNode() {
        return beautyRenderer;
    }

    /**
     * True when at least one of the five effect switches is on; only the switches are read, not
     * the alpha values.
     */
    public boolean isAnyEffectEnabled() {
        MTRtEffectRender.AnattaParameter anattaParameter = effectRender.getAnattaParameter();
        return anattaParameter.faceColorSwitch || anattaParameter.blurSwitch
                || anattaParameter.brightEyeSwitch || anattaParameter.removePouchSwitch
                || anattaParameter.whiteTeethSwitch;
    }

    /**
     * Skipped until initRenderer has run. One MagicItem is reused: for each level, syncWidgetState
     * fills in level2 or enabled, and the matching setter is called. Curve-table entries are used
     * only when level2 is below the table length. Any exception is logged and stops the remaining
     * settings from being applied.
     */
    public void applySavedParams() {
        if (!initialized) {
            return;
        }
        try {
            BeautyPresenter.MagicItem item = new BeautyPresenter.MagicItem();
            item.level = 1;

            BeautyMagicTools.syncWidgetState(context2, item);
            if (item.level2 < CurveTables.levelPercents.length) {
                setSmoothSkin(CurveTables.levelPercents[item.level2]);
            }

            item.level = 13;
            BeautyMagicTools.syncWidgetState(context2, item);
            if (item.level2 < CurveTables.offsets.length) {
                setSkinMode(CurveTables.offsets[item.level2]);
            }

            item.level = 11;
            BeautyMagicTools.syncWidgetState(context2, item);
            setBrightEye(item.enabled);

            item.level = 7;
            BeautyMagicTools.syncWidgetState(context2, item);
            setRemovePouch(item.enabled);

            item.level = 10;
            BeautyMagicTools.syncWidgetState(context2, item);
            setWhiteTeeth(item.enabled);
        } catch (Throwable throwable) {
            Logger.logException("MTRTEffectRendererProxy", throwable);
        }
    }


    /**
     * Releases the effect renderer, the source texture and framebuffer, and the framebuffer
     * target. renderFrame cannot draw again until onLegacyStop has run.
     */
    @Override
    public void onLegacyStart() {
        Logger.logWarning("MTRTEffectRendererProxy", "onReleaseGLResource.");
        releaseRenderer();
        deleteSourceTexture();
        if (glRenderer != null) {
            glRenderer.release();
            glRenderer = null;
        }
    }

    /**
     * Initializes the effect renderer and its settings, then replaces any existing framebuffer
     * target with a new one. renderFrame and renderFaceFrame both depend on this having run.
     */
    @Override
    public void onLegacyStop() {
        Logger.logWarning("MTRTEffectRendererProxy", "onInitGLResource.");
        initRenderer();
        if (glRenderer != null) {
            glRenderer.release();
        }
        glRenderer = new FrameBufferTarget(1);
    }

    /**
     * The render node returned by createRenderNode. render(...) passes its six arguments unchanged to
     * renderFrame.
     */
    public final class BeautyRendererAdapter implements TextureRenderNode {
        @Override
        public int render(int srcFramebuffer, int dstFramebuffer, int srcTexture, int dstTexture, int width, int height) {
            return BeautyEffectProxy.this.renderFrame(srcFramebuffer, dstFramebuffer, srcTexture, dstTexture, width, height);
        }

        @Override
        public String getName() {
            return "MTRTEffectRendererProxy";
        }

        @Override
        public String getTag() {
            return "MTBeautyRenderer";
        }

        @Override
        public boolean isEnabled() {
            return isMirrored();
        }

        @Override
        public String toString() {
            return "MTBeautyRenderer";
        }
    }

    /**
     * Receives the source texture after each copy in renderFrame, and supplies the camera facing
     * and preview ratio pushed during initRenderer.
     */
    public interface RenderListener {
        void onTextureUpdated(int texture, int textureWidth, int textureHeight);

        boolean isFrontCamera();

        MTRtEffectRender.MTFilterScaleType getPreviewRatioType();
    }
}
