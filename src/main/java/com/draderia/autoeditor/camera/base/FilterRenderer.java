/*
 * Filter effect that stores the current filter's name, type, config paths and intensity, checks
 * that the config can be found, and applies the filter through a ColorAdjustRender. setFilter and
 * setIntensity store their values and, once onLegacyStop has built the renderer, post the work to
 * the render thread. onLegacyStop also sets the orientation, the scale type and a completion
 * callback. applyFilterData parses the config, pushes the filter and alpha into the renderer and
 * passes the parsed dark style to an optional DarkCornerRenderer, while results reach the
 * FilterListener on the main thread.
 */
package com.draderia.autoeditor.camera.base;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.draderia.autoeditor.camera.FaceDataConverter;

import java.io.File;
import java.io.InputStream;

import org.dallator.core.MTFilterType;
import org.dallator.core.filtergl.facedata.MTFilterFaceDataJNI;
import org.dallator.library.camera.MTCamera;
import org.dallator.library.egl.engine.DefaultEngineImpl;
import org.dallator.library.graphics.core.TextureRenderNode;
import org.dallator.library.renderarch.arch.input.camerainput.CameraInput;
import org.dallator.library.camera.util.Logger;
import com.draderia.library.common.util.StringUtils;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import org.dallator.parse.FilterData;
import org.dallator.parse.FilterDataHelper;
import org.dallator.render.ColorAdjustRender;

/**
 * Camera filter effect. Settings may arrive before the native renderer exists: onLegacyStop() creates it and
 * applies what was stored, and later changes go through the render thread.
 */
public class FilterRenderer extends BaseCameraRenderer {
    /**
     * Main-thread handler that delivers the listener callbacks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final FilterNode renderNode = new FilterNode();
    /**
     * The constructor replaces this with the builder's mode, which must not be null, because
     * onLegacyStop calls getValue() on any mode other than FIXED.
     */
    private OrientationMode orientationMode = DEFAULT_MODE;
    private String filterName;
    private int filterType;
    private String configPath;
    private String secondaryPath;
    /**
     * Passed to the renderer divided by 100, so 100 gives alpha 1.0 and 40 gives 0.4.
     */
    private int intensity = 100; // 0-100
    private FilterListener listener;
    private DarkCornerRenderer darkCornerRenderer;
    private boolean overlayMode = false;
    /**
     * Set true by setFilter or onLegacyStop when a filter name is stored, then overwritten with
     * the renderer's setFilterData result once applyFilterData runs.
     */
    public boolean filterApplied;
    private ColorAdjustRender filterRender;
    private MTFilterFaceDataJNI faceData = new MTFilterFaceDataJNI();

    private FilterRenderer(FilterRenderer.FilterBuilder builder) {
        super(builder.context, builder.cameraInput, builder.pipeline, builder.enabled);
        this.listener = builder.listener;
        this.orientationMode = builder.orientationMode;
        this.darkCornerRenderer = builder.darkCornerRenderer;
    }

    @Override
    public void onOrientationChanged(int rotation) {
        super.onOrientationChanged(rotation);
        // Only FIXED mode follows the live rotation; in AUTO the renderer keeps the value it was
        // given in onLegacyStop.
        if (filterRender != null && orientationMode == OrientationMode.FIXED) {
            filterRender.setOrientation(rotation);
        }
    }

    /**
     * Overridden as empty without calling super, so previewRect is never set for this renderer.
     */
    @Override
    public void onRegionChanged(RectF cropRect, boolean meteringAreaSupported, Rect meteringArea, boolean focusAreaSupported, Rect focusArea) {
    }

    /**
     * Stores the filter, checks that the config exists when both a name and a path are given, and
     * applies the filter on the render thread once a renderer exists; a missing config is reported
     * through onFilterFailed.
     */
    public void setFilter(String name, int type, String configPath, String secondaryPath, int intensity) {
        // Returns early when a non-empty stored name equals name, the type matches and both stored
        // paths are non-null and equal the arguments. Intensity is not compared, so a call that
        // changes only the intensity returns here. The stored paths already have "assets/"
        // removed, but they are compared with the arguments as given.
        if (!TextUtils.isEmpty(filterName) && StringUtils.isEqual(name, filterName) && filterType == type && this.configPath != null && this.configPath.equals(configPath) && this.secondaryPath != null && this.secondaryPath.equals(secondaryPath)) return;
        // replaceAll treats "assets/" as a regex and removes every match, e.g.
        // "assets/filters/a.json" becomes "filters/a.json"; null and empty paths are kept as they
        // are.
        this.configPath = !TextUtils.isEmpty(configPath) ? configPath.replaceAll("assets/", "") : configPath;
        if (!TextUtils.isEmpty(secondaryPath)) {
            this.secondaryPath = secondaryPath.replaceAll("assets/", "");
        } else {
            this.secondaryPath = secondaryPath;
        }
        this.filterName = name;
        this.filterType = type;
        this.intensity = intensity;
        if (!TextUtils.isEmpty(this.configPath) && !TextUtils.isEmpty(this.filterName) && this.context != null) {
            // The config may live in the assets or on the file system
            boolean exists;
            // The path is tried as an asset first, and any failure to open it counts as not found.
            try (InputStream in = this.context.getAssets().open(this.configPath)) {
                exists = in != null;
            } catch (Exception e) {
                exists = false;
            }

            File file = new File(this.configPath);
            boolean fileOpen = file.exists();
            boolean fileRead = file.canRead();
            // The non-short-circuit & still calls both checks; the file must both exist and be
            // readable.
            boolean fileExists = fileOpen & fileRead;
            // When both lookups fail, the new name, type, paths and intensity stay stored,
            // filterApplied keeps its old value and nothing is posted.
            if (!exists && !fileExists) {
                Logger.error("MTFilterRendererProxy", "Failed to apply filter due to config file missing.");
                notifyFilterFailed(this.filterName, this.configPath);
                return;
            }
        }
        // Provisional; applyFilterData replaces it with the renderer's result.
        filterApplied = !TextUtils.isEmpty(filterName);
        // Before onLegacyStop() the values are only stored, and it applies them later.
        if (filterRender != null) {
            // The lambda reads the fields when it runs rather than when it is posted, so a later
            // setFilter changes what an earlier queued task applies; if the engine is not ready,
            // the task is dropped.
            runOnRenderThread(() ->applyFilterData(filterName, filterType, FilterRenderer.this.configPath, FilterRenderer.this.secondaryPath, FilterRenderer.this.intensity));
        }
    }

    @Override
    public void onFaceResult(MTFaceResult faceResult) {
        super.onFaceResult(faceResult);
        if (filterRender != null) {
            // As in BlurRenderer, the shared face data is refilled, and results that arrive before
            // onLegacyStop are dropped.
            FaceDataConverter.pushFaceResultToJni(faceResult, faceData);
            filterRender.setFaceData(faceData);
        }
    }

    public void setIntensity(int intensity) {
        // Stored even without a renderer, so that onLegacyStop can apply it later.
        this.intensity = intensity;
        if (filterRender != null) {
            runOnRenderThread(new Runnable() {
                @Override
                public void run() {
                    // Float division keeps the fraction, e.g. 75 gives 0.75f, where integer
                    // division would give 0.
                    filterRender.setAlpha(intensity / 100F);
                }
            });
        }
    }

    @Override
    public TextureRenderNode createRenderNode() {
        return renderNode;
    }

    @Override
    public void onAspectRatioChanged(MTCamera.AspectRatio ratio) {
        super.onAspectRatioChanged(ratio);
        // Maps the new ratio to a filter scale type, which is discarded until the renderer exists.
        updateScaleType(ratio);
    }

    @Override
    public void onCameraOpenSuccess(MTCamera camera, MTCamera.CameraInfo cameraInfo) {
        super.onCameraOpenSuccess(camera, cameraInfo);
        // super stores cameraInfo first, so onLegacyStop can reapply this ratio later.
        updateScaleType(cameraInfo.getAspectRatio());
    }

    @Override
    public void onLegacyStart() {
        super.onLegacyStart();
        // Releases the renderer's GL resources, so onLegacyStop() must have run before this.
        filterRender.glRelease();
    }

    @Override
    public void onLegacyStop() {
        // Each call builds a new renderer and then restores the orientation, the callback, the
        // scale type and the stored filter.
        filterRender = new ColorAdjustRender();
        // FIXED uses the last rotation from onOrientationChanged; AUTO passes its value, 0.
        final int orientation = (orientationMode == OrientationMode.FIXED) ? this.orientation : orientationMode.getValue();
        filterRender.setOrientation(orientation);
        // When a listener is set, the completion callback posts notifyFilterApplied, which posts
        // again, so the listener runs two main-loop turns later and receives the secondary path as
        // its second argument.
        filterRender.setCallback(list -> {
            if (listener != null) {
                mainHandler.post(() -> notifyFilterApplied(filterName, secondaryPath));
            }
        });
        // cameraInfo stays null until onCameraOpenSuccess; until then the scale type waits for the
        // next ratio or open callback.
        if (cameraInfo != null) {
            updateScaleType(cameraInfo.getAspectRatio());
        }
        filterApplied = !TextUtils.isEmpty(filterName);
        // Applies whatever setFilter and setIntensity stored, directly on the thread that calls
        // onLegacyStop.
        applyFilterData(filterName, filterType, configPath, secondaryPath, intensity);
    }

    /**
     * Requires a non-null filterRender: onLegacyStop calls this after creating one, and setFilter
     * posts it only when one exists.
     */
    private void applyFilterData(String filterName, int filterType, String configPath, String secondaryPath, int intensity) {
        if (!TextUtils.isEmpty(filterName)) {
            // The dark style parsed from this config goes to the dark corner renderer, which drops
            // it if its own renderer does not exist yet.
            FilterData filterData = FilterDataHelper.parserFilterData(configPath);
            this.filterApplied = filterRender.setFilterData(filterData);
            if (this.darkCornerRenderer != null) {
                this.darkCornerRenderer.applyDarkStyle(filterData.getDarkStyle());
            }
        } else {
            this.filterApplied = false;
            // An empty name clears both the filter and the dark style.
            filterRender.setFilterData(null);
            if (this.darkCornerRenderer != null) {
                this.darkCornerRenderer.applyDarkStyle((String) null);
            }
        }

        // Intensity becomes alpha the same way in both branches, e.g. 60 gives 0.6f.
        if (overlayMode) {
            filterRender.setOldAlpha(intensity / 100F);
        } else {
            filterRender.setAlpha(intensity / 100F);
        }
    }

    private void updateScaleType(MTCamera.AspectRatio ccr) {
        // A null ratio or any ratio not listed keeps 16:9; 1:1 and 4:3 get their own types, and
        // fullScreen also maps to 16:9.
        MTFilterType.MTFilterScaleType type = MTFilterType.MTFilterScaleType.Filter_Scale_16_9;
        if (ccr != null) {
            if (ccr == MTCamera.AspectRatios.ratio1by1) {
                type = MTFilterType.MTFilterScaleType.Filter_Scale_1_1;

            } else if (ccr == MTCamera.AspectRatios.ratio4by3) {
                type = MTFilterType.MTFilterScaleType.Filter_Scale_4_3;
            } else if (ccr == MTCamera.AspectRatios.fullScreen) {
                type = MTFilterType.MTFilterScaleType.Filter_Scale_16_9;

            }
        }
        // Without a renderer the computed type is discarded, and onLegacyStop recomputes it from
        // cameraInfo.
        if (filterRender != null) {
            Logger.debug("MTFilterRendererProxy", "Update filter scale type: " + type);
            filterRender.setFilterScaleType(type);
        }
    }

    private void notifyFilterApplied(String filterName, String secondaryPath) {
        // The listener is read again when the task runs, so the listener set at that moment is the
        // one used.
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onFilterApplied(filterName, secondaryPath);
            }
        });
    }

    private void notifyFilterFailed(String filterName, String configPath) {
        // Posted to the main thread in the same way as the applied notice; the listener receives
        // the stripped config path.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFilterFailed(filterName, configPath);
                }
            }
        });
    }

    public enum OrientationMode {
        /**
         * AUTO's value, 0, is the orientation that onLegacyStop passes to the renderer in that
         * mode.
         */
        AUTO(0), FIXED(-1),;

        private int value;

        OrientationMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static final OrientationMode DEFAULT_MODE = OrientationMode.AUTO;

    public interface FilterListener {
        void onFilterFailed(String filterName, String configPath);

        void onFilterApplied(String filterName, String configPath);
    }

    public static class FilterBuilder {
        private Context context;
        private CameraInput cameraInput;
        private DefaultEngineImpl pipeline;
        /**
         * Starts true, and FilterBuilder has no setter for it, so every FilterRenderer starts
         * enabled.
         */
        private boolean enabled = true;
        private DarkCornerRenderer darkCornerRenderer;
        private OrientationMode orientationMode = DEFAULT_MODE;
        private FilterRenderer.FilterListener listener;
        private boolean autoOrientation;

        public FilterBuilder(Context context, CameraInput cameraInput, DefaultEngineImpl pipeline) {
            this.context = context;
            this.cameraInput = cameraInput;
            this.pipeline = pipeline;
        }

        public FilterBuilder setOrientationMode(OrientationMode mode) {
            this.orientationMode = mode;
            return this;
        }

        public FilterBuilder setDarkCornerRenderer(DarkCornerRenderer darkCornerRenderer) {
            this.darkCornerRenderer = darkCornerRenderer;
            return this;
        }

        public FilterBuilder setListener(FilterRenderer.FilterListener listener) {
            this.listener = listener;
            return this;
        }

        public FilterRenderer.FilterBuilder setAutoOrientation(boolean autoOrientation) {
            this.autoOrientation = autoOrientation;
            return this;
        }

        public FilterRenderer build() {
            return new FilterRenderer(this);
        }
    }

    public class FilterNode implements TextureRenderNode {
        @Override
        public String getName() {
            // Both name and tag are null for this node; only toString identifies it.
            return null;
        }

        @Override
        public String getTag() {
            return null;
        }

        @Override
        public String toString() {
            return "MTFilterRenderer";
        }

        @Override
        public boolean isEnabled() {
            return isMirrored();
        }

        @Override
        public int render(int srcTexture, int srcFrameBuffer, int dstTexture, int frameWidth, int frameHeight, int flipHorizontal) {
            // Passes the destination texture id through until onLegacyStop has built a renderer.
            if (filterRender == null) {
                return dstTexture;
            } else {
                return filterRender.renderToTexture(srcTexture, dstTexture, srcFrameBuffer, frameWidth, frameHeight, flipHorizontal);
            }
        }
    }
}
