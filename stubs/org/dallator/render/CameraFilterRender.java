package org.dallator.render;

import org.dallator.core.MTFilterGLRender;
import org.dallator.core.MTFilterType;
import org.dallator.parse.FilterData;

/**
 * Stand-in for the maker's native live camera filter renderer (GL filter SDK). No shaders run: it
 * keeps what it is given (filter data, scale type, orientation, alphas), draws nothing,
 * and tells its listener once the first frame after a new filter has been rendered.
 */
public class CameraFilterRender extends MTFilterGLRender {

    public interface OnFilterAppliedListener {
        void onFilterApplied(FilterData filterData);
    }

    private MTFilterType.MTFilterScaleType scaleType;
    private int orientation;
    private float filterAlpha = 1f;
    private float overlayAlpha = 1f;
    private FilterData pendingFilter;
    private boolean filterPending;
    private OnFilterAppliedListener listener;

    public void setOnFilterAppliedListener(OnFilterAppliedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean setFilterData(FilterData filterData) {
        pendingFilter = filterData;
        filterPending = true;
        return super.setFilterData(filterData);
    }

    public void setFilterScaleType(MTFilterType.MTFilterScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** Strength of the filter, 0-1. */
    public void setFilterAlpha(float alpha) {
        this.filterAlpha = alpha;
    }

    /** Strength of the filter's overlay layer, 0-1. */
    public void setOverlayAlpha(float alpha) {
        this.overlayAlpha = alpha;
    }

    @Override
    public int renderToTexture(int srcTexture, int dstTexture, int srcFramebuffer, int dstFramebuffer, int width,
                               int height) {
        int result = super.renderToTexture(srcTexture, dstTexture, srcFramebuffer, dstFramebuffer, width, height);
        if (filterPending) {
            filterPending = false;
            if (listener != null) {
                listener.onFilterApplied(pendingFilter);
            }
        }
        return result;
    }

    /** Drops what the renderer holds; nothing native to free. */
    public void glRelease() {
        pendingFilter = null;
        filterPending = false;
    }
}
