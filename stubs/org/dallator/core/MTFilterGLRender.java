package org.dallator.core;

import org.dallator.core.filtergl.facedata.MTFilterFaceDataJNI;
import org.dallator.parse.FilterData;

/**
 * Stand-in for the maker's native GL filter renderer (MTFilterGLRender of its filter SDK). No shaders
 * run: it keeps the filter data and uniform values it is given, draws nothing, and rendering hands the
 * source texture back.
 */
public class MTFilterGLRender extends MTFilterGLNativeBaseClass {

    /** The filter's alpha switch (1 or 0), set by subclasses. */
    protected float falpha = 1.0f;

    private FilterData filterData;
    private boolean needBlurAlongMask;
    private MTFilterFaceDataJNI faceData;
    private MTFilterType.MTFilterScaleType scaleType;
    private int orientation;
    private int bodyTexture;
    private int outputWidth;
    private int outputHeight;

    /** Keeps the data; true when there is data to keep. */
    public boolean setFilterData(FilterData filterData) {
        this.filterData = filterData;
        return filterData != null;
    }

    public void changeUniformValue(int filterId, String name, float value, int type) {
    }

    public void changeUniformValue_floatArray(int filterId, String name, float[] values, int type) {
    }

    public void isNeedBlurAlongMask(boolean need) {
        needBlurAlongMask = need;
    }

    /** Keeps the face data the filter would read. */
    public void setFaceData(MTFilterFaceDataJNI faceData) {
        this.faceData = faceData;
    }

    public void setFilterScaleType(MTFilterType.MTFilterScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** Drops the filter data; there is nothing native to free. */
    public void glRelease() {
        filterData = null;
    }

    public void setBodyTexture(int texture) {
        bodyTexture = texture;
    }

    /** Draws nothing; the source texture is the result. */
    public int renderToTexture(int srcTexture, int dstTexture, int srcFramebuffer, int dstFramebuffer, int width,
                               int height) {
        outputWidth = width;
        outputHeight = height;
        return srcTexture;
    }
}
