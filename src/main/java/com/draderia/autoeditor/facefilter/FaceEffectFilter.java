/*
 * Draws a face-aware color-adjust effect through the wrapped ColorAdjustRender. Face data given to
 * setFaceData or applyFaceData is copied into a lazily created native face-data object, and each
 * frame pushes that object, the filter data and the strength into the render before
 * renderWithFilter draws it. Face data should be set before the first frame, because until then
 * faceDataJni is null when onDrawFrame hands it to the render.
 */
package com.draderia.autoeditor.facefilter;

import kotlin.jvm.internal.Intrinsics;

import org.dallator.core.filtergl.facedata.MTFilterFaceDataJNI;
import org.dallator.core.types.FaceData;
import org.dallator.parse.FilterData;
import org.dallator.render.ColorAdjustRender;

import com.draderia.autoeditor.render2.BaseGlRenderer;

public final class FaceEffectFilter extends BaseGlRenderer<ColorAdjustRender> {

    public FaceEffectFilter(int width, int height, ColorAdjustRender render, FilterData filterData, float strength) {
        super(width, height, render);
        this.filterData = filterData;
        this.strength = strength;
    }

    private MTFilterFaceDataJNI faceDataJni;

    private FaceData faceData;

    private FilterData filterData;

    private float strength;

    @Override
    protected void onInit() {

    }

    public final void setFaceData(FaceData faceData) {
        this.faceData = faceData;
        this.applyFaceData(faceData);
    }

    /**
     * The native wrapper is created once and reused, so each call overwrites the face data held by
     * the same object instead of allocating a new one.
     */
    public final void applyFaceData(FaceData faceData) {
        if (this.faceDataJni == null) {
            this.faceDataJni = new MTFilterFaceDataJNI();
        }

        MTFilterFaceDataJNI jni = this.faceDataJni;
        if (jni == null) {
            Intrinsics.throwNpe();
        }

        jni.SetFaceDataFromNativeFace(faceData);
    }

    @Override
    protected void onDestroy() {
        this.input.glRelease();
    }

    @Override
    protected void onDrawFrame() {
        this.input.setFaceData(this.faceDataJni);
        this.input.setFilterData(this.filterData);
        ColorAdjustRender mEffectRender = this.input;
        Intrinsics.checkExpressionValueIsNotNull(mEffectRender, "mEffectRender");
        // The blend strength given to the constructor reaches the render through setOldAlpha on
        // every frame.
        mEffectRender.setOldAlpha(this.strength);
        this.renderWithFilter(this.input);
    }
}
