/*
 * Beauty filter renderer in which applyBeautyType loads one of several plist configurations,
 * applies it, and records which filter type later uniform changes address. Each setter stores its
 * value where it has a field and sends it to that filter id, so setBeautyType must run before any
 * setter. Skin and white strengths are seeded from the loaded data; clarity and face color are
 * not.
 */
package org.dallator.render;

import org.dallator.core.MTFilterGLRender;
import org.dallator.core.MTFilterType;
import org.dallator.parse.FilterData;
import org.dallator.parse.FilterDataHelper;

public class MTBeautyRender
        extends MTFilterGLRender {
    private float clarityAlpha;
    private float skinAlpha;
    private float whiteAlpha;
    private float faceColorAlpha;
    private int filterId;
    private FilterData filterData;

    public float getClarityAlpha() {
        return clarityAlpha;
    }

    public void setClarityAlpha(float alpha) {
        this.clarityAlpha = alpha;

        changeUniformValue(filterId, "clarityAlpha", this.clarityAlpha,  MTFilterType.uvt_FLOAT);
    }

    public enum BeautyType {Beauty_ScaleBeautyLevel, Beauty_ScaleBeauty, Beauty_MeiYanNew, Beauty_Makeup, Beauty_Meiyan_Anatta}

    public void setBeautyType(BeautyType beautyType) {
        applyBeautyType(beautyType);
    }

    public void setAlpha(boolean isAlpha) {
        // true maps to 1.0 and false to 0.0 for the "alpha" uniform.
        falpha = isAlpha ? 1.0f : 0.0f;
        changeUniformValue(this.filterId, "alpha", falpha, MTFilterType.uvt_FLOAT);
    }

    public float getFaceColorAlpha() {
        return faceColorAlpha;
    }

    public void setFaceColorAlpha(float faceColorAlpha) {
        this.faceColorAlpha = faceColorAlpha;

        changeUniformValue(this.filterId, "faceColorAlpha", this.faceColorAlpha,  MTFilterType.uvt_FLOAT);
    }

    public void applyBeautyType(BeautyType beautyType) {
        // Makeup, MeiYanNew and ScaleBeauty use drawArray4, drawArray3 and drawArray2 of config
        // 1005 with the normal MeiYan filter. Anatta uses config 1009 with its own filter.
        // ScaleBeautyLevel and the default use drawArray1 with the plain MeiYan filter.
        switch (beautyType) {
            case Beauty_Makeup:
                this.filterData = FilterDataHelper.parserFilterData("1005", "glfilter/1005/drawArray4.plist");
                setFilterData(this.filterData);

                this.filterId = MTFilterType.Filter_MeiYan_Normal;
                break;
            case Beauty_MeiYanNew:
                this.filterData = FilterDataHelper.parserFilterData("1005", "glfilter/1005/drawArray3.plist");
                setFilterData(this.filterData);

                this.filterId = MTFilterType.Filter_MeiYan_Normal;
                break;
            case Beauty_Meiyan_Anatta:
                this.filterData = FilterDataHelper.parserFilterData("1009", "glfilter/1009/configuration.plist");
                setFilterData(this.filterData);

                this.filterId = MTFilterType.Filter_MeiYan_Anatta;
                break;
            case Beauty_ScaleBeauty:
                this.filterData = FilterDataHelper.parserFilterData("1005", "glfilter/1005/drawArray2.plist");
                setFilterData(this.filterData);

                this.filterId = MTFilterType.Filter_MeiYan_Normal;
                break;
            case Beauty_ScaleBeautyLevel:
            default:
                this.filterData = FilterDataHelper.parserFilterData("1005", "glfilter/1005/drawArray1.plist");
                setFilterData(this.filterData);

                this.filterId = MTFilterType.Filter_MeiYan;
        }
        // These are read after every switch, so getSkinAlpha and getWhiteAlpha report the new
        // configuration's defaults until a setter overrides them.
        this.skinAlpha = this.filterData.getSkinAlpha();
        this.whiteAlpha = this.filterData.getWhiteAlpha();
    }

    public void setFaceColorEnabled(boolean isShow) {
        // The value is sent as 1.0 or 0.0, and no field keeps this state.
        changeUniformValue(this.filterId, "faceColorEnable", isShow ? 1.0f : 0.0f,  MTFilterType.uvt_FLOAT);
    }

    public float getSkinAlpha() {
        return this.skinAlpha;
    }

    public float getWhiteAlpha() {
        return this.whiteAlpha;
    }

    public void setSkinAlpha(float skinAlpha) {
        this.skinAlpha = skinAlpha;

        // Each strength is written under both an "Alpha" and an "Opacity" uniform name for the
        // current filter id.
        changeUniformValue(this.filterId, "skinAlpha", this.skinAlpha,  MTFilterType.uvt_FLOAT);
        changeUniformValue(this.filterId, "skinOpacity", this.skinAlpha,  MTFilterType.uvt_FLOAT);
    }

    public void setWhiteAlpha(float whiteAlpha) {
        this.whiteAlpha = whiteAlpha;

        changeUniformValue(this.filterId, "whiteAlpha", whiteAlpha,  MTFilterType.uvt_FLOAT);
        changeUniformValue(this.filterId, "whiteOpacity", whiteAlpha,  MTFilterType.uvt_FLOAT);
    }
}
