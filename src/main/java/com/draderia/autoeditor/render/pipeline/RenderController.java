/*
 * Builds the camera preview's render chain and then forwards settings to its stages.
 * bindRenderPipeline must run first: it creates the camera input, the filter, dark-corner, blur
 * and AR stages, and an optional effect proxy. It registers all of them as camera features and
 * wires their render nodes into the input and the RenderNode. Most other methods check a stage for
 * null and skip it, so they do nothing before binding. The effect-proxy setters also do nothing
 * when its libraries failed to load.
 */
package com.draderia.autoeditor.render.pipeline;

import android.content.Context;

import com.draderia.autoeditor.camera.base.BaseCameraRenderer;
import com.draderia.autoeditor.camera.base.BeautyEffectProxy;
import com.draderia.autoeditor.camera.base.BlurRenderer;
import com.draderia.autoeditor.camera.base.DarkCornerRenderer;
import com.draderia.autoeditor.camera.base.FilterRenderer;
import com.draderia.autoeditor.common.config.BeautyConfig;
import com.draderia.autoeditor.arrender.ArEffectRenderer;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.autoeditor.init.FilterLoaderManager;
import com.draderia.autoeditor.init.MTRtEffectManager;
import com.draderia.library.common.util.AppContextHolder;
import com.draderia.library.common.util.Logger;

import org.dallator.core.MTRtEffectRender;
import org.dallator.library.camera.MTCamera;
import org.dallator.library.egl.engine.DefaultEngineImpl;
import org.dallator.library.graphics.core.TextureRenderNode;
import org.dallator.library.renderarch.arch.input.camerainput.CameraInput;

public class RenderController {

    private DarkCornerRenderer beautyRender;

    private BlurRenderer trackingRender;

    private Context context;

    private FilterRenderer cameraRender;
    private ArEffectRenderer arRender;
    private BeautyEffectProxy filterRender;

    public RenderController(Context context) {
        this.context = context;
    }


    public CameraInput bindRenderPipeline(Context context, MTCamera.CameraBuilder cameraBuilder, RenderNode renderNode, DefaultEngineImpl renderProvider, BeautyEffectProxy.RenderListener aiRenderListener) {
        // Capture from texture is switched off for this input; every stage below is built on this
        // same input and engine.
        CameraInput.Config imCameraConfig = new CameraInput.Config.Builder().setCaptureFromTexture(false).build();
        CameraInput cameraInput = new CameraInput.Builder().setConfig(imCameraConfig).setEngine(renderProvider).build();
        this.cameraRender = new FilterRenderer.FilterBuilder(this.context, cameraInput, renderProvider).setAutoOrientation(true)
                .setOrientationMode(FilterRenderer.OrientationMode.FIXED)
                .build();
        cameraBuilder.addFeature(this.cameraRender);
        this.beautyRender = new DarkCornerRenderer.Builder(this.context, cameraInput, renderProvider)
                .setEnabled(BeautyConfig.isDarkCornerNeeded(this.context))
                .build();
        cameraBuilder.addFeature(this.beautyRender);
        this.trackingRender = new BlurRenderer.Builder(this.context, cameraInput, renderProvider)
                .setEnabled(BeautyConfig.isBlurNeeded(this.context))
                .build();
        cameraBuilder.addFeature(this.trackingRender);
        // The && means the filter library is loaded only after the effect library initialises. If
        // either step fails, filterRender stays null and every effect-proxy setter below becomes a
        // no-op.
        if (MTRtEffectManager.initEffectLibrary() && FilterLoaderManager.loadFilterLibrary(context)) {
            this.filterRender = new BeautyEffectProxy(context, cameraInput, aiRenderListener);
            cameraBuilder.addFeature(this.filterRender);
        }

        ArEffectRenderer paintRenderer = new ArEffectRenderer(this.context, cameraInput, renderProvider);
        this.arRender = paintRenderer;
        // Face tracking is turned off on the preview AR stage before it is registered.
        paintRenderer.disableFaceTracking = true;
        cameraBuilder.addFeature(paintRenderer);
        // Node order for the camera input is effect proxy, blur, dark corner, filter, then AR. The
        // first slot is null when the effect libraries did not load.
        cameraInput.setRenderNodes(new TextureRenderNode[]{this.filterRender != null ? this.filterRender.createRenderNode() : null, this.trackingRender.createRenderNode(), this.beautyRender.createRenderNode(), this.cameraRender.createRenderNode(), this.arRender.createRenderNode()});
        // RenderNode.addFilters skips nulls, so its offline chain is effect, blur, dark corner
        // (three stages) or just blur, dark corner (two) without the proxy.
        renderNode.addFilters(new BaseCameraRenderer[]{this.filterRender, this.trackingRender, this.beautyRender});
        renderNode.setArRenderer(this.arRender);
        // The input and the node are added after every renderer feature.
        cameraBuilder.addFeature(cameraInput);
        cameraBuilder.addFeature(renderNode);
        return cameraInput;
    }

    public void disableArKernelRender() {
        Logger.logInfo("PVRenderController", "disableARKernalRender...");
        if (this.arRender != null) {
            this.arRender.setEnabled(false);
        }
    }

    /**
     * Passes the value straight to the proxy's setSkinMode.
     */
    public void setFilterIntensity(float alpha) {
        if (this.filterRender != null) {
            this.filterRender.setSkinMode(alpha);
        }
    }

    /**
     * Passes the value straight to the proxy's setSmoothSkin.
     */
    public void setFilterIndex(int mode) {
        if (this.filterRender != null) {
            this.filterRender.setSmoothSkin(mode);
        }
    }

    /**
     * Hands an external texture and its size to the AR stage.
     */
    public void setFaceParams(int textureId, int width, int height) {
        if (this.arRender != null) {
            this.arRender.pushCameraTexture(textureId, width, height);
        }
    }

    public void applyFilter(FilterBean filterBean) {
        if (filterBean != null) {
            // Uses the bean's own alpha; a null bean is ignored here without the debug log that
            // applyFilterWithAlpha writes.
            applyFilterWithAlpha(filterBean, filterBean.getFilterAlpha());
        }
    }

    public void applyFilterWithAlpha(FilterBean filterBean, int alpha) {
        if (filterBean == null) {
            Logger.logDebug("PVRenderController", "onFitlerChanged filterBean is null...");
            return;
        }
        if (this.cameraRender != null) {
            // Only this call takes the caller's alpha; the AR stage gets the model built from the
            // same bean.
            this.cameraRender.setFilter(filterBean.getFilterId(), 0, filterBean.getFilterConfigPath(), filterBean.getmFilterMaterialPath(), alpha);
        }
        if (this.arRender != null) {
            this.arRender.setArParam(filterBean.toARModel());
        }
    }

    public void setBeautyEnabled(boolean enabled) {
        if (this.beautyRender != null) {
            this.beautyRender.setEnabled(enabled);
        }
    }

    public void setFilterScale(boolean isFront, MTRtEffectRender.MTFilterScaleType scaleType) {
        if (this.filterRender != null) {
            this.filterRender.setPreviewConfig(isFront, scaleType);
        }
    }

    /**
     * Re-enables only the AR renderer, undoing disableArKernelRender().
     */
    public void enableArKernelRender() {
        Logger.logInfo("PVRenderController", "enableARKernalRender...");
        if (this.arRender != null) {
            this.arRender.setEnabled(true);
        }
    }

    /**
     * Turns AR rendering on or off, like enable/disableArKernelRender.
     */
    public void setCameraMode(boolean rendering) {
        if (this.arRender != null) {
            this.arRender.setEnabled(rendering);
        }
    }

    /**
     * Marks the next AR frame as the capture frame before an auto-saved picture is taken.
     */
    public void prepareAutoTakePicture() {
        if (this.arRender != null) {
            this.arRender.onCaptureStarted();
        }
    }

    /**
     * Goes to the filter stage's intensity, not to the dark-corner stage.
     */
    public void setBeautyLevel(int level) {
        if (this.cameraRender != null) {
            this.cameraRender.setIntensity(level);
        }
    }

    public void setTrackingEnabled(boolean enabled) {
        if (this.trackingRender != null) {
            this.trackingRender.setEnabled(enabled);
        }
    }

    public BeautyEffectProxy getEffectRender() {
        return this.filterRender;
    }

    /**
     * When enabling, the dark-corner and blur stages are set from BeautyConfig through the
     * application context rather than forced on. When disabling, all stages are turned off. Before
     * binding, the first stage access throws NullPointerException, which is caught and printed, so
     * no stage changes.
     */
    public void setStagesEnabled(boolean enabled) {
        try {
            if (enabled) {
                this.beautyRender.setEnabled(BeautyConfig.isDarkCornerNeeded(AppContextHolder.getAppContext()));
                this.trackingRender.setEnabled(BeautyConfig.isBlurNeeded(AppContextHolder.getAppContext()));
            } else {
                this.beautyRender.setEnabled(false);
                this.trackingRender.setEnabled(false);
            }
            if (this.filterRender != null) {
                this.filterRender.setEnabled(enabled);
            }
            // The filter and AR stages are dereferenced without checks and rely on the catch
            // above.
            this.cameraRender.setEnabled(enabled);
            this.arRender.setEnabled(enabled);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when any stage would alter the image: dark corner or blur mirrored, an effect enabled
     * on the proxy, a filter applied, or an AR parameter pending. The dark-corner, blur and filter
     * stages are read without null checks, so this requires bindRenderPipeline to have run.
     */
    public boolean isArActive() {
        return (this.beautyRender.isMirrored() || this.trackingRender.isMirrored() || ((this.filterRender != null && this.filterRender.isAnyEffectEnabled()) || this.cameraRender.filterApplied || (this.arRender != null && this.arRender.hasPendingArParam()))) ? true : false;
    }


}
