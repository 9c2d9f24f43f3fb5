/*
 * Renders the source image and then applies a colour filter pass, a makeup pass or both, in the
 * order set by blendMode. It alternates between two framebuffer and texture pairs.
 * updateFaceResult and updateFaceImage take the face, filter data, makeup config and mask image
 * from the caller's thread, and GL work is queued as draw tasks that run at the start of the next
 * drawFrame. After each pass that writes to slot 1, swapTextures swaps the pairs so slot 0 holds
 * the latest output for the next pass. It also acts as the makeup renderer's data source,
 * supplying the last face result.
 */
package com.draderia.autoeditor.edit.mykit.tune;

import android.content.Context;
import android.opengl.GLES10;
import android.opengl.GLES20;

import com.draderia.autoeditor.ar.bean.ArConfigModel;
import com.draderia.autoeditor.arrender.ArEffectRenderer;
import com.draderia.autoeditor.common.MtFaceConverter;
import com.draderia.autoeditor.edit.makeup.callback.MakeupDataSource;
import com.draderia.autoeditor.edit.makeup.entity.MakeupParam;
import com.draderia.library.common.util.BitmapUtils;
import com.draderia.library.common.util.Logger;

import java.nio.FloatBuffer;
import java.util.HashMap;

import org.dallator.core.filtergl.facedata.MTFilterFaceDataJNI;
import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.tune.ShowModeTuneGroup;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import org.dallator.parse.FilterData;
import org.dallator.render.ColorAdjustRender;

/**
 * 滤镜 + 美妆联动渲染，两个 FBO 交替（乒乓）输出。
 *
 * mode = 0/-1 时先滤镜后美妆(Filter→Makeup);mode = 1 时先美妆后滤镜(Makeup→Filter)。
 */
public class MyKitFilterTextureTune extends ShowModeTuneGroup implements MakeupDataSource {

    private static final String TAG = "MyKitFilterTextureTune";

    private ColorAdjustRender filterRenderer;
    private ArEffectRenderer makeupRenderer;
    /**
     * Reused on every frame and refilled from faceData before it is handed to the filter renderer.
     */
    private MTFilterFaceDataJNI faceDataJni = new MTFilterFaceDataJNI();

    private FaceData faceData;
    private FilterData filterData;
    private MTFaceResult faceResult;
    private ArConfigModel faceBean;
    /**
     * Volatile because setStrength writes it on the caller's thread while queued tasks and
     * drawFrame read it on the GL thread.
     */
    private volatile float strength;
    /**
     * Stays false until the first updateFaceResult, and until then drawFrame draws only the source
     * image.
     */
    private boolean hasFace;
    /**
     * Sized by createNv21Buffer for the last face image and pushed to the makeup renderer as the
     * source gray; while it is null the makeup pass is skipped.
     */
    private byte[] maskBuffer;
    private int maskWidth;
    private int maskHeight;
    /**
     * Taken from updateFaceResult's alpha: 0 or -1 runs filter then makeup, 1 runs makeup then
     * filter; with both filter and makeup set, any other value runs neither pass.
     */
    private volatile int blendMode;

    public MyKitFilterTextureTune(Context context) {
        super(context, 2);
        filterRenderer = new ColorAdjustRender();
        makeupRenderer = new ArEffectRenderer(context);
        // Registers this tune as the renderer's face source, so the renderer can read the last
        // face result through getFaceResult.
        makeupRenderer.setMakeupFaceIdProvider(this);
    }

    /** mode = 0/-1: Filter first, then makeup. */
    @Override
    public void drawFrame(int cameraOESTexture, FloatBuffer cubeBuffer, FloatBuffer textureCoordinateBuffer) {
        super.drawFrame(cameraOESTexture, cubeBuffer, textureCoordinateBuffer);
        // Queued tasks run before any drawing, so parameters sent since the last frame already
        // apply to this one.
        runDrawTasks();
        drawOutput();

        // With only filterData set the filter pass runs alone; with only faceBean the makeup pass
        // runs alone; with neither, the source image is left as drawn.
        if (hasFace) {
            filterRenderer.setFilterData(filterData);
            // The face data is converted again on every frame, from the faceData last set by
            // updateFaceResult.
            faceDataJni.SetFaceDataFromNativeFace(faceData);
            filterRenderer.setFaceData(faceDataJni);
            filterRenderer.setOldAlpha(strength);
            if (filterData != null && faceBean != null) {
                if (blendMode == 0 || blendMode == -1) {
                    renderFilterPass();
                    renderMakeupPass();
                } else if (blendMode == 1) {
                    renderMakeupPass();
                    renderFilterPass();
                }
            } else if (filterData == null) {
                if (faceBean != null) {
                    renderMakeupPass();
                }
            } else {
                renderFilterPass();
            }
        }
        GLES10.glClearColor(BackgroundColor.red, BackgroundColor.green, BackgroundColor.blue, 1f);
        createFramebuffers();
    }

    private void renderMakeupPass() {
        // The makeup step needs both a config and a mask buffer. Without the mask, nothing is drawn.
        if (faceBean != null && maskBuffer != null) {
            makeupRenderer.setArParam(faceBean);
            makeupRenderer.pushCameraTexture(textures[0], imageWidth, imageHeight);
            makeupRenderer.pushSourceGray(maskBuffer, maskWidth, maskHeight);
            makeupRenderer.onCaptureStarted();
            makeupRenderer.onFaceResult(faceResult);
            int dstTex = makeupRenderer.processFrame(
                    framebuffers[0], framebuffers[1],
                    textures[0], textures[1],
                    imageWidth, imageHeight);
            // The renderer returns the texture it wrote to; if that is slot 1, swapping moves it
            // into slot 0, where the next pass reads its input.
            if (dstTex == textures[1]) {
                swapTextures();
            }
            makeupRenderer.onCaptureFinished();
        }
    }

    private void renderFilterPass() {
        int sDstTex = filterRenderer.renderToTexture(
                framebuffers[0], textures[0],
                framebuffers[1], textures[1],
                imageWidth, imageHeight);
        // Same swap rule as the makeup pass, so the order of the two passes can be reversed
        // without losing the first pass's result.
        if (sDstTex == textures[1]) {
            swapTextures();
        }
    }

    private void drawOutput() {
        bindTarget(0);
        // Draws the input texture into target 0 with flipped coordinates, so slot 0 holds the
        // source image before any pass runs.
        textureTune.drawWithFlag(inputTexture, quadVertices, flippedTexCoords, true);
    }

    private void applyFilterParams() {
        if (hasFace) {
            // Queued rather than applied at once because the filter renderer is only touched on
            // the GL thread.
            queueDrawTask(() -> {
                filterRenderer.setFilterData(filterData);
                filterRenderer.setOldAlpha(strength);
            });
        }
    }

    private void swapTextures() {
        int t = framebuffers[0];
        framebuffers[0] = framebuffers[1];
        framebuffers[1] = t;
        t = textures[0];
        textures[0] = textures[1];
        textures[1] = t;
    }

    @Override
    public int getEffectAlpha(int index) {
        return 0;
    }

    public void setStrength(float strength) {
        this.strength = strength;
        if (filterRenderer != null) {
            // The task reads this.strength when it runs, not when it is queued, so several quick
            // calls all apply the latest value.
            queueDrawTask(() -> filterRenderer.setOldAlpha(this.strength));
        }
    }

    public void updateFaceResult(MTFaceResult faceResult, ArConfigModel faceBean, FilterData filterData, int alpha) {
        // Converted on the caller's thread; drawFrame only reads the result.
        faceData = MtFaceConverter.toFaceData(faceResult);
        this.filterData = filterData;
        this.faceResult = faceResult;
        hasFace = true;
        this.faceBean = faceBean;
        blendMode = alpha;
        applyFilterParams();
    }

    public void updateFaceImage(NativeBitmap image, MTFaceResult faceResult) {
        if (image != null) {
            try {
                // On OutOfMemoryError the previous buffer, null at first, stays in place, while
                // the size fields below still take the new image size.
                maskBuffer = BitmapUtils.createNv21Buffer(image.getWidth(), image.getHeight());
            } catch (OutOfMemoryError e) {
                Logger.logException(TAG, e);
            }
            maskWidth = image.getWidth();
            maskHeight = image.getHeight();
        }
        // Queued even for a null image; the check runs on the GL thread because the bitmap may be
        // recycled before the task runs.
        queueDrawTask(() -> {
            if (image == null || image.isRecycled()) {
                return;
            }
            makeupRenderer.pushFrameImage(image.getImage(), faceResult, image.getWidth(), image.getHeight());
        });
    }

    @Override
    public int getFaceCount() {
        return 0;
    }

    @Override
    public HashMap<Integer, MakeupParam> getMakeupParamsByType(int type) {
        // Returns no per-type params; the makeup pass gets its settings from faceBean through
        // setArParam instead.
        return null;
    }

    @Override
    public MTFaceResult getFaceResult() {
        return faceResult;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (filterRenderer != null) {
            filterRenderer.glRelease();
        }
        // onLegacyStart here is the counterpart of onLegacyStop in initProgram; the blend state
        // set below gives standard alpha blending for colour and keeps the source alpha.
        makeupRenderer.onLegacyStart();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ZERO);
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        makeupRenderer.onLegacyStop();
    }
}
