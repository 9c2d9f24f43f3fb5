/*
 * Wraps one native filter object, identified by the nativeInstance handle, and exposes its
 * settings as Java getters and setters. Each setter writes to native and usually updates a
 * Java-side copy. Each getter reads the native value again, stores it in the copy and returns it,
 * so native state stays authoritative. An instance either creates its own native object or adopts
 * a handle made elsewhere, as FilterDataHelper does. finalize releases the handle when the object
 * is collected.
 */
package org.dallator.parse;

import android.os.Build;

import org.dallator.core.MTFilterLibrary;

public class FilterData extends MTFilterLibrary {
    /**
     * Every native call takes this handle.
     */
    public long nativeInstance;
    /**
     * These fields are cached copies holding the last value read or written, not a live view of
     * native state.
     */
    private boolean needFaceData;
    private boolean needBodyMask;
    private boolean needHairMask;
    private int filterID;
    private String darkStyle;
    private float filterAlpha;
    private float maleFilterAlpha;
    private float darkAlpha;
    private float skinAlpha;
    private float fuseAlpha;
    private float whiteAlpha;
    private float degreeValue;
    private float blurAlongAlpha;
    private float detailValue;
    private float lightValue;


    /**
     * Builds the native object through the inherited trySyncRunNativeMethod and reads back only
     * skinAlpha; the other cached fields keep Java defaults until their getters run.
     */
    public FilterData() {
        trySyncRunNativeMethod(new Runnable() {
            @Override
            public void run() {
                nativeInstance = nCreate();
                skinAlpha = nGetSkinAlpha(nativeInstance);
            }
        });
    }

    /**
     * Adopts an existing handle, copies its current values into the cached fields and sends the
     * device model to native. Because finalize releases the handle, wrapping one handle in two
     * instances would pass it to nFinalizer twice.
     */
    public FilterData(long nativeInstance) {
        this.nativeInstance = nativeInstance;
        filterAlpha = nGetFilterAlpha(nativeInstance);
        maleFilterAlpha = nGetMaleFilterAlpha(nativeInstance);
        darkAlpha = nGetDarkAlpha(nativeInstance);
        skinAlpha = nGetSkinAlpha(nativeInstance);
        fuseAlpha = nGetFuseAlpha(nativeInstance);
        whiteAlpha = nGetWhiteAlpha(nativeInstance);
        blurAlongAlpha = nGetBlurAlongAlpha(nativeInstance);
        needFaceData = isNeedFaceData(nativeInstance);
        needBodyMask = isNeedBodyMask(nativeInstance);
        needHairMask = isNeedHairMask(nativeInstance);
        filterID = nGetFilterID(nativeInstance);
        nSetPhoneType(nativeInstance, Build.MODEL);
    }

    /**
     * The matte accessors use the native subbrush light value, cached in lightValue.
     */
    public float getSubbrushMatte() {
        lightValue = nGetSubbrushLight(nativeInstance);
        return lightValue;
    }

    public void setSubbrushMatte(float value) {
        lightValue = value;
        nSetSubbrushLight(nativeInstance, value);
    }

    /**
     * The glow accessors use the native subbrush detail value, cached in detailValue.
     */
    public float getSubbrushGlow() {
        detailValue = nGetSubbrushDetail(nativeInstance);
        return detailValue;
    }

    public void setSubbrushGlow(float value) {
        detailValue = value;
        nSetSubbrushDetail(nativeInstance, value);
    }

    /**
     * Writes only to native; degreeValue is refreshed by the next getDegreeValue.
     */
    public void setDegreeValue(float degree) {
        nSetDegreeValue(nativeInstance, degree);
    }

    public float getDegreeValue() {
        degreeValue = nGetDegreeValue(nativeInstance);
        return degreeValue;
    }

    public void setBlurAlongAlpha(float blurAlongAlpha) {
        nSetBlurAlongAlpha(nativeInstance, blurAlongAlpha);
        this.blurAlongAlpha = blurAlongAlpha;
    }

    public float getBlurAlongAlpha() {
        blurAlongAlpha = nGetBlurAlongAlpha(nativeInstance);
        return blurAlongAlpha;
    }

    public void setFilterID(int filterID) {
        nSetFilterID(nativeInstance, filterID);
        this.filterID = filterID;
    }

    public int getFilterID() {
        filterID = nGetFilterID(nativeInstance);
        return filterID;
    }

    public float getFilterAlpha() {
        filterAlpha = nGetFilterAlpha(nativeInstance);
        return filterAlpha;
    }

    public void setFilterAlpha(float filterAlpha) {
        nSetFilterAlpha(nativeInstance, filterAlpha);
        this.filterAlpha = filterAlpha;
    }

    public float getMaleFilterAlpha() {
        filterAlpha = nGetMaleFilterAlpha(nativeInstance);
        return filterAlpha;
    }

    public void setMaleFilterAlpha(float filterAlpha) {
        nSetMaleFilterAlpha(nativeInstance, filterAlpha);
        this.filterAlpha = filterAlpha;
    }

    public float getDarkAlpha() {
        darkAlpha = nGetDarkAlpha(nativeInstance);
        return darkAlpha;
    }

    public void setDarkAlpha(float darkAlpha) {
        nSetDarkAlpha(nativeInstance, darkAlpha);
        this.darkAlpha = darkAlpha;
    }

    public String getDarkStyle() {
        darkStyle = nGetDarkStyle(nativeInstance);
        return darkStyle;
    }

    /**
     * A null style is kept in the Java field but sent to native as an empty string, so
     * getDarkStyle afterwards returns whatever native reports.
     */
    public void setDarkStyle(String darkStyle) {
        this.darkStyle = darkStyle;
        nSetDarkStyle(nativeInstance, darkStyle == null ? "" : darkStyle);
    }

    public float getSkinAlpha() {
        skinAlpha = nGetSkinAlpha(nativeInstance);
        return skinAlpha;
    }

    public void setSkinAlpha(float skinAlpha) {
        this.skinAlpha = skinAlpha;
        nSetSkinAlpha(nativeInstance, skinAlpha);
    }

    public float getFuseAlpha() {
        fuseAlpha = nGetFuseAlpha(nativeInstance);
        return fuseAlpha;
    }

    /**
     * After the fuse value is set, the cached skinAlpha is written again, so native skin alpha is
     * restored to this object's last known value. The order matters: swapping the two calls would
     * leave the fuse write last.
     */
    public void setFuseAlpha(float fuseAlpha) {
        this.fuseAlpha = fuseAlpha;
        nSetFuseAlpha(nativeInstance, fuseAlpha);
        nSetSkinAlpha(nativeInstance, skinAlpha);
    }

    public float getWhiteAlpha() {
        whiteAlpha = nGetWhiteAlpha(nativeInstance);
        return whiteAlpha;
    }

    public void setWhiteAlpha(float whiteAlpha) {
        this.whiteAlpha = whiteAlpha;
        nSetWhiteAlpha(nativeInstance, whiteAlpha);
    }

    /**
     * Each flag is read from native on every call, so it reflects native state at call time rather
     * than at construction.
     */
    public boolean isNeedFaceData() {
        needFaceData = isNeedFaceData(nativeInstance);
        return needFaceData;
    }

    public boolean isNeedBodyMask() {
        needBodyMask = isNeedBodyMask(nativeInstance);
        return needBodyMask;
    }

    public boolean isNeedHairMask() {
        needHairMask = isNeedHairMask(nativeInstance);
        return needHairMask;
    }

    /**
     * 外部更新数据
     */
    public void changeTextureValue(String key, String value) {
        nChangeInputTextureValue(nativeInstance, key, value);
    }

    /**
     * 外部更新数据
     */
    public void changeUniformValue(int layerIndex, String key, float[] value) {
        nChangeUniformValue(nativeInstance, layerIndex, key, value);
    }

    @Override
    protected void finalize() throws Throwable {
        // super.finalize still runs if nFinalizer throws.
        try {
            nFinalizer(nativeInstance);
        } finally {
            super.finalize();
        }
    }


    /**
     * Native bridge: each method takes the handle, nCreate returns a new one, and nFinalizer
     * releases one.
     */
    private native boolean isNeedFaceData(long nativeInstance);

    private native boolean isNeedBodyMask(long nativeInstance);

    private native boolean isNeedHairMask(long nativeInstance);

    private native String nGetDarkStyle(long nativeInstance);

    private native void nSetDarkStyle(long nativeInstance, String darkStyle);

    private native float nGetSubbrushLight(long nativeInstance);

    private native void nSetSubbrushLight(long nativeInstance, float subbrushLightValue);

    private native float nGetSubbrushDetail(long nativeInstance);

    private native void nSetSubbrushDetail(long nativeInstance, float subbrushDetailValue);

    private native void nSetDegreeValue(long nativeInstance, float degree);

    private native float nGetDegreeValue(long nativeInstance);

    private native float nGetBlurAlongAlpha(long nativeInstance);

    private native void nSetBlurAlongAlpha(long nativeInstance, float blurAlongAlpha);

    private native void nSetFilterID(long nativeInstance, int filterID);

    private native int nGetFilterID(long nativeInstance);

    private native float nGetFilterAlpha(long nativeInstance);

    private native void nSetFilterAlpha(long nativeInstance, float falpha);

    private native float nGetMaleFilterAlpha(long nativeInstance);

    private native void nSetMaleFilterAlpha(long nativeInstance, float falpha);

    private native float nGetDarkAlpha(long nativeInstance);

    private native void nSetDarkAlpha(long nativeInstance, float darkValue);

    private native float nGetSkinAlpha(long nativeInstance);

    private native void nSetSkinAlpha(long nativeInstance, float skinValue);

    private native float nGetFuseAlpha(long nativeInstance);

    private native void nSetFuseAlpha(long nativeInstance, float fuseValue);

    private native float nGetWhiteAlpha(long nativeInstance);

    private native void nSetWhiteAlpha(long nativeInstance, float whiteValue);

    private native void nChangeInputTextureValue(long nativeInstance, String key, String path);

    private native void nChangeUniformValue(long nativeInstance, int layerIndex, String key, float[] value);

    private native void nSetPhoneType(long nativeInstance, String phoneType);

    private native long nCreate();

    private native void nFinalizer(long nativeInstance);
}
