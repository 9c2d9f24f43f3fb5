/*
 * Carries the render settings for one dye: the extracted material folder, the path of its metadata
 * file, and an alpha value. HairDyeManager sets alpha to 50, and it can be changed later with
 * setAlpha. The two paths are fixed once the object is built, while copy and copy$default make a
 * new instance with any field replaced. Equality and hashing cover all three fields, so changing
 * alpha changes both.
 */
package com.draderia.autoeditor.edit.hairdye.model;

import kotlin.jvm.internal.Intrinsics;

public final class HairDyeParam {
    private final String baseHairDyePath;
    private final String hairDyeMeteDatePath;
    /**
     * The only mutable field. No range check is made, so any int is stored.
     */
    private int alpha;

    /**
     * A null path throws at once through the Kotlin intrinsic check.
     */
    public HairDyeParam(String baseHairDyePath, String hairDyeMeteDatePath, int alpha) {
        Intrinsics.checkParameterIsNotNull(baseHairDyePath, "baseHairDyePath");
        Intrinsics.checkParameterIsNotNull(hairDyeMeteDatePath, "hairDyeMeteDatePath");
        this.baseHairDyePath = baseHairDyePath;
        this.hairDyeMeteDatePath = hairDyeMeteDatePath;
        this.alpha = alpha;
    }

    /**
     * Each set bit in mask keeps the source field: 1 base path, 2 metadata path, 4 alpha. For
     * example, mask 3 keeps both paths and takes alpha from the argument.
     */
    public static HairDyeParam copy$default(HairDyeParam hairDyeParam, String baseHairDyePath, String hairDyeMeteDatePath, int alpha, int mask, Object marker) {
        if ((mask & 1) != 0) {
            baseHairDyePath = hairDyeParam.baseHairDyePath;
        }
        if ((mask & 2) != 0) {
            hairDyeMeteDatePath = hairDyeParam.hairDyeMeteDatePath;
        }
        if ((mask & 4) != 0) {
            alpha = hairDyeParam.alpha;
        }
        // When bit 1 or bit 2 is clear, a null path taken from the arguments throws inside copy.
        return hairDyeParam.copy(baseHairDyePath, hairDyeMeteDatePath, alpha);
    }

    public final HairDyeParam copy(String baseHairDyePath, String hairDyeMeteDatePath, int alpha) {
        Intrinsics.checkParameterIsNotNull(baseHairDyePath, "baseHairDyePath");
        Intrinsics.checkParameterIsNotNull(hairDyeMeteDatePath, "hairDyeMeteDatePath");
        return new HairDyeParam(baseHairDyePath, hairDyeMeteDatePath, alpha);
    }

    public final String getBaseHairDyePath() {
        return this.baseHairDyePath;
    }

    public final void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public final String getHairDyeMeteDatePath() {
        return this.hairDyeMeteDatePath;
    }

    public final int getAlpha() {
        return this.alpha;
    }

    /**
     * Reads the same field as getAlpha, just as getBasePath and getMeteDatePath read the same
     * fields as the two path getters.
     */
    public final int getAlphaValue() {
        return this.alpha;
    }

    public final String getBasePath() {
        return this.baseHairDyePath;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference is equal at once. Otherwise both paths must match by null-safe
        // equality and the alphas must be equal.
        if (this != obj) {
            if (obj instanceof HairDyeParam) {
                HairDyeParam hairDyeParam = (HairDyeParam) obj;
                if (Intrinsics.areEqual((Object) this.baseHairDyePath, (Object) hairDyeParam.baseHairDyePath) && Intrinsics.areEqual((Object) this.hairDyeMeteDatePath, (Object) hairDyeParam.hairDyeMeteDatePath) && this.alpha == hairDyeParam.alpha) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final String getMeteDatePath() {
        return this.hairDyeMeteDatePath;
    }

    @Override
    public int hashCode() {
        String baseHairDyePath = this.baseHairDyePath;
        int hashCode = baseHairDyePath != null ? baseHairDyePath.hashCode() : 0;
        String hairDyeMeteDatePath = this.hairDyeMeteDatePath;
        // Combined as (base hash * 31 + metadata hash) * 31 + alpha, with a null path counting as
        // 0. For example, hashes 1 and 2 with alpha 50 give (31 + 2) * 31 + 50 = 1073.
        return (hashCode * 31 + (hairDyeMeteDatePath != null ? hairDyeMeteDatePath.hashCode() : 0)) * 31 + this.alpha;
    }

    @Override
    public String toString() {
        return "HairDyeParam(baseHairDyePath=" + this.baseHairDyePath + ", hairDyeMeteDatePath=" + this.hairDyeMeteDatePath + ", alpha=" + this.alpha + ")";
    }
}
