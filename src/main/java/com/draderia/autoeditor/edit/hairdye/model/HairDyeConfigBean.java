/*
 * Pairs a material name with a progress value. The name is fixed, and the progress can be changed
 * with setProgress. Two beans are equal when both fields match, and hashing follows the same two
 * fields.
 */
package com.draderia.autoeditor.edit.hairdye.model;

import kotlin.jvm.internal.Intrinsics;

public final class HairDyeConfigBean {
    private final String materialName;
    private int progress;

    /**
     * A null name throws at once through the Kotlin intrinsic check; any int is accepted as
     * progress.
     */
    public HairDyeConfigBean(String materialName, int progress) {

        Intrinsics.checkParameterIsNotNull(materialName, "materialName");
        this.materialName = materialName;
        this.progress = progress;
    }

    /**
     * Bit 1 in mask keeps the name and bit 2 keeps the progress. For example, mask 1 with progress
     * 80 gives the same name at 80.
     */
    public static HairDyeConfigBean copy$default(HairDyeConfigBean hairDyeConfigBean, String materialName, int progress, int mask, Object marker) {

        if ((mask & 1) != 0) {
            materialName = hairDyeConfigBean.materialName;
        }
        if ((mask & 2) != 0) {
            progress = hairDyeConfigBean.progress;
        }
        // A null name passed in the arguments, when bit 1 is clear, throws inside copy.
        return hairDyeConfigBean.copy(materialName, progress);
    }

    public final HairDyeConfigBean copy(String materialName, int progress) {

        Intrinsics.checkParameterIsNotNull(materialName, "materialName");
        return new HairDyeConfigBean(materialName, progress);
    }

    public final String getMaterialName() {

        return this.materialName;
    }

    /**
     * Changing the progress changes both equals and hashCode, so a bean already stored in a hash
     * set or map would afterwards sit under a stale hash.
     */
    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final int getProgress() {

        return this.progress;
    }

    /**
     * Reads the same field as getMaterialName, just as getProgressValue reads the same field as
     * getProgress.
     */
    public final String getName() {

        return this.materialName;
    }

    public final int getProgressValue() {

        return this.progress;
    }

    @Override
    public boolean equals(Object obj) {

        // The same reference is equal at once. Otherwise the names must match by null-safe
        // equality and the progress values must be equal.
        if (this != obj) {
            if (obj instanceof HairDyeConfigBean) {
                HairDyeConfigBean hairDyeConfigBean = (HairDyeConfigBean) obj;
                if (Intrinsics.areEqual((Object) this.materialName, (Object) hairDyeConfigBean.materialName) && this.progress == hairDyeConfigBean.progress) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {

        String name = this.materialName;
        // The name's hash times 31, plus the progress, with a null name counting as 0. For
        // example, name "a" (hash 97) with progress 50 gives 97 * 31 + 50 = 3057.
        return ((name != null ? name.hashCode() : 0) * 31) + this.progress;
    }

    @Override
    public String toString() {

        return "HairDyeConfigBean(materialName=" + this.materialName + ", progress=" + this.progress + ")";
    }
}
