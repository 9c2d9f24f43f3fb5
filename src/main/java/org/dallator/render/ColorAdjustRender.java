/*
 * Renderer for color adjustment values. Each setter writes the same value into the uniforms of one
 * or more fixed filter types and records it in a field for its getter. setFilterData seeds alpha
 * and filterAlpha from the loaded data, and an optional ListCallback can be notified after
 * changes.
 */
package org.dallator.render;

import java.util.List;

import org.dallator.core.MTFilterGLRender;
import org.dallator.core.MTFilterType;
import org.dallator.parse.FilterData;

public class ColorAdjustRender
        extends MTFilterGLRender {
    private float alpha = 1.0F;
    private float degree = 0.0F;
    private float filterAlpha = 1.0F;
    private int filterId = 0;
    private ListCallback callback;

    public float getAlpha() {
        return this.alpha;
    }

    public void setAlpha(float colorAlpha) {
        // One slider value drives three filters at once: it is sent as "alpha", "gain" and
        // "slider" to the normal, soft hair and slider filter types.
        changeUniformValue(MTFilterType.Filter_MeiYan_Normal, "alpha", colorAlpha,  MTFilterType.uvt_FLOAT);

        changeUniformValue(MTFilterType.Filter_SoftHair, "gain", colorAlpha,  MTFilterType.uvt_FLOAT);

        changeUniformValue(MTFilterType.Filter_Slider, "slider", colorAlpha,  MTFilterType.uvt_FLOAT);
        this.alpha = colorAlpha;
    }

    public interface ListCallback {
        void onValuesChanged(List<String> paramList);
    }

    public void setCallback(ListCallback callback) {
        this.callback = callback;
    }

    public void setDispersionCoordinate(float[] value) {
        changeUniformValue_floatArray(MTFilterType.Filter_Dispersion, "coordinate", value,  MTFilterType.uvt_VECT2);
    }

    public float getDegree() {
        return this.degree;
    }

    public void setDegree(float degree) {
        // The same degree goes to both the noise and the dispersion filters.
        changeUniformValue(MTFilterType.Filter_Noise, "degree", degree,  MTFilterType.uvt_FLOAT);
        changeUniformValue(MTFilterType.Filter_Dispersion, "degree", degree,  MTFilterType.uvt_FLOAT);
        this.degree = degree;
    }

    public float getFilterAlpha() {
        return this.filterAlpha;
    }

    public void setOldAlpha(float alpha) {
        changeUniformValue(MTFilterType.Filter_Old, "alpha", alpha,  MTFilterType.uvt_FLOAT);
        // setOldAlpha shares the alpha field with setAlpha, so getAlpha reflects whichever of the
        // two ran last.
        this.alpha = alpha;

        // The value is sent a second time to the filter id from the loaded data, falling back to
        // the old filter type when that id is -1.
        changeUniformValue(this.filterId == -1 ? MTFilterType.Filter_Old : this.filterId, "alpha", alpha,  MTFilterType.uvt_FLOAT);
    }

    public void notifyCallback() {
        if (this.callback != null) {
            // Listeners always receive null rather than a list.
            this.callback.onValuesChanged(null);
        }
    }

    @Override
    public boolean setFilterData(FilterData filterData) {
        boolean isSet = super.setFilterData(filterData);

        if ((filterData != null) && (filterData.nativeInstance != 0L)) {
            // Only data with a nonzero native instance updates the fields; both alphas start from
            // the data's filter alpha.
            this.filterAlpha = this.alpha = filterData.getFilterAlpha();
            this.filterId = filterData.getFilterID();
        }
        return isSet;
    }
}
