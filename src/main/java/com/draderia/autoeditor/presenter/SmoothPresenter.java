/*
 * Sets up a beauty rendering pipeline for one image and applies named smoothing presets to it.
 * initRenderer creates the BeautyRenderView. On a CPU pool thread it then detects faces and builds
 * three effect renders that share the detected face data and the source bitmap. initialized turns
 * true only after those renders are installed. Until then updateBeautyConfig drops requests; after
 * that it loads a preset's makeup and filter settings off the main thread and queues the GL-side
 * loads onto the render view.
 */
package com.draderia.autoeditor.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.draderia.autoeditor.common.MtFaceConverter;
import com.draderia.autoeditor.edit.smooth.bean.SmoothPresetValue;
import com.draderia.autoeditor.edit.view.fragment.mvpview.SmoothView;
import com.draderia.autoeditor.face.FaceDetectHelper;
import com.draderia.autoeditor.facerender.EffectRender;
import com.draderia.autoeditor.facerender.FilterEffectAdjuster;
import com.draderia.autoeditor.facerender.MakeupEffectRender;
import com.draderia.autoeditor.facerender.RtEffectBeautyRender;
import com.draderia.autoeditor.smooth.render.BeautyRenderView;
import com.draderia.autoeditor.smooth.tools.SmoothTools;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ThreadPoolManager;
import com.android.component.mvp.e.b.MvpPresenter;

import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.widget.UpShowView;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

public class SmoothPresenter extends MvpPresenter<SmoothView> {

    private BeautyRenderView glRenderer;
    private MakeupEffectRender faceTool;
    private RtEffectBeautyRender beautyTool;
    private FilterEffectAdjuster skinTool;//滤镜渲染
    private NativeBitmap sourceBitmap;

    private boolean noFace;
    /**
     * Written on a pool thread and read by updateBeautyConfig on the caller's thread, hence
     * volatile.
     */
    private volatile boolean initialized;

    /**
     * Loads the preset value first, then queues the reloads onto the render view instead of
     * running them on the calling thread. A missing preset makes the filter alpha 0.
     */
    private void applyFilter(Context context, final String beautyName) {
        Logger.logWarning("SmoothPresenter", "processFilter ...");
        final SmoothPresetValue smoothPresetValue = SmoothTools.loadSmoothConfig(context, beautyName);
        if (glRenderer != null) {
            glRenderer.queueRender(() -> {
                if (beautyTool != null) {
                    beautyTool.loadSmoothBeautyConfig();
                }

                if (skinTool != null) {
                    skinTool.loadFilterWithAlpha(SmoothTools.getFilterConfigPath(beautyName), smoothPresetValue == null ? 0 : smoothPresetValue.value);
                }
            });
        }
    }

    private void applyBeautyConfig(String configPath) {
        if (faceTool != null) {
            faceTool.setMakeupBean(SmoothTools.loadMakeup(configPath));
        }
    }

    /**
     * The preset's resources are prepared first, because the makeup config is loaded from the path
     * this returns.
     */
    private void applyConfig(Context context, String name) {
        String mPath = SmoothTools.prepareSmoothResources(context, name);
        applyBeautyConfig(mPath);
        applyFilter(context, name);
    }

    private void initTools() {
        // Without a live source bitmap, no renders are built and initialized never becomes true,
        // so later preset requests are ignored.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            Logger.logInfo("SmoothPresenter", "initGLTools faill, mNativeBitmap is null...");
            return;
        }

        ThreadPoolManager.getCpuExecutor().execute(() -> {
            MTFaceResult mMTFaceResult = FaceDetectHelper.getInstance().detectFaceResult(sourceBitmap);
            // A missing or empty face list only sets noFace; the renders are still built from the
            // empty result.
            if ((mMTFaceResult.faces == null) || (mMTFaceResult.faces.length < 1)) {
                noFace = true;
            }
            FaceData mFaceData = MtFaceConverter.toFaceData(mMTFaceResult);
            faceTool = new MakeupEffectRender(activity, mMTFaceResult, sourceBitmap);

            beautyTool = new RtEffectBeautyRender(activity, SmoothTools.getBeautyFilterConfigPath(), mFaceData, sourceBitmap);
            skinTool = new FilterEffectAdjuster(activity, mFaceData, sourceBitmap);
            // The array order is the order handed to the render view: beauty, skin filter, then
            // makeup.
            glRenderer.setRenders(new EffectRender[]{beautyTool, skinTool, faceTool});

            // Set only after the renders are installed, so an accepted preset request always finds
            // the tools created.
            initialized = true;
        });
    }

    /**
     * Returns the render view at once; the tools are filled in asynchronously afterwards.
     */
    public BeautyRenderView initRenderer(Context context, NativeBitmap memBmp, MTGLSurfaceView surfaceView, UpShowView previewView, BackgroundColor bgColors) {
        sourceBitmap = memBmp;
        glRenderer = new BeautyRenderView(context, surfaceView, previewView, bgColors);
        initTools();
        return glRenderer;
    }

    /**
     * true shows the unprocessed image and false shows the processed one.
     */
    public void setPreviewEnabled(boolean enable) {
        if (enable) {
            glRenderer.showOriginal();
        } else {
            glRenderer.showRedraw();
        }
    }

    public boolean isNoFace() {
        return noFace;
    }

    public void updateBeautyConfig(Context context, String beautyName, Runnable callback) {
        Logger.logWarning("SmoothPresenter", "updateBeautyConfig beautyName :" + beautyName);
        // An empty name, or a call before initialization finishes, does nothing and never runs the
        // callback.
        if (TextUtils.isEmpty(beautyName)) return;
        Logger.logWarning("SmoothPresenter", "updateBeautyConfig isInited " + initialized);
        if (initialized) {
            getView().showLoading();
            ThreadPoolManager.getCpuExecutor().execute(() -> {
                applyConfig(context, beautyName);
                if (glRenderer != null) {
                    // Beauty is disabled after a preset is applied; resetBeauty turns it back on.
                    glRenderer.setBeautyEnabled(false);
                    glRenderer.requestRender();
                }
                // hideLoading and the callback run on the pool thread.
                getView().hideLoading();
                if (callback != null) {
                    callback.run();
                }

            });
        }
    }

    public void resetBeauty() {
        if (glRenderer != null) {
            glRenderer.setBeautyEnabled(true);
            glRenderer.requestRender();
        }
    }
}
