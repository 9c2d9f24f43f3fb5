/*
 * Parcelable state of one color choice: display color, selection flags, an id, a threshold and the
 * values a color filter reads (an RGB target color plus saturation and blend alphas). Only color
 * and isSelected cross a Parcel, so an unparceled bean carries default values for every other
 * field.
 */
package com.draderia.autoeditor.edit.tools.colors;

import android.os.Parcel;
import android.os.Parcelable;

public class ColorBean implements Parcelable {
    private boolean isLast;
    private String id;
    private int color;
    private boolean isSelected;
    /**
     * Target color as three floats in r, g, b order, filled in place by setDstColor.
     */
    private float[] dstColor = new float[3];
    private int colorThreshold;
    /**
     * Defaults apply to every new bean: saturation 1.3, blend 1.0.
     */
    private float saturationAlpha = 1.3f;
    private float blendAlpha = 1.0f;

    /**
     * Color stays 0 and isSelected false until set.
     */
    protected ColorBean(String id, int colorThreshold) {
        this.id = id;
        this.colorThreshold = colorThreshold;
    }


    protected ColorBean(Parcel in) {
        // Must read in the same order writeToParcel writes: an int, then one byte where non-zero
        // means selected.
        color = in.readInt();
        isSelected = in.readByte() != 0;
    }

    public static final Creator<ColorBean> CREATOR = new Creator<ColorBean>() {
        @Override
        public ColorBean createFromParcel(Parcel in) {
            return new ColorBean(in);
        }

        @Override
        public ColorBean[] newArray(int size) {
            return new ColorBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public int getColorThreshold() {
        return colorThreshold;
    }

    public void setColorThreshold(int colorThreshold) {
        this.colorThreshold = colorThreshold;
    }

    public void setDstColor(float r, float g, float b) {
        this.dstColor[0] = r;
        this.dstColor[1] = g;
        this.dstColor[2] = b;
    }

    /**
     * Returns the backing array itself, so writes through it change this bean.
     */
    public float[] getDstColor() {
        return dstColor;
    }

    public float getSaturationAlpha() {
        return saturationAlpha;
    }

    public void setSaturationAlpha(float saturationAlpha) {
        this.saturationAlpha = saturationAlpha;
    }

    public float getBlendAlpha() {
        return blendAlpha;
    }

    public void setBlendAlpha(float blendAlpha) {
        this.blendAlpha = blendAlpha;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(color);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
