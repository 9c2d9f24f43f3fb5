/*
 * Holds one hair-dye material: its id, name, asset res name, metadata file name, a progress value
 * and a purchase state. The purchase state is the only field that can change after construction.
 * HairDyeManager reads the id, res and file name to find and extract the material's files. equals,
 * hashCode and toString cover all six fields, including the mutable purchase state, so a bean
 * whose state changes while it sits in a hash set or map is no longer found under its old hash.
 */
package com.draderia.autoeditor.edit.hairdye.model;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HairDyeBean {

    public static final Companion Companion = new Companion(null);
    /**
     * Purchase-state codes 1 to 4. The constructor and setPurchaseState accept any int without
     * checking it against these codes.
     */
    public static final int UNLOCK = 1;
    public static final int PURCHASE = 2;
    public static final int SUBSCRIBE = 3;
    public static final int FREE = 4;
    private final int materialId;
    private final String materialName;
    private int purchaseState;
    private final String materialRes;
    private final String materialFileName;
    private final int progress;

    /**
     * A null name, res or file name throws at once through the Kotlin intrinsic check. Ints are
     * taken as given, so id 0 is accepted here even though HairDyeManager rejects it.
     */
    public HairDyeBean(int materialId, String materialName, int purchaseState, String materialRes, String materialFileName, int progress) {
        Intrinsics.checkParameterIsNotNull(materialName, "materialName");
        Intrinsics.checkParameterIsNotNull(materialRes, "materialRes");
        Intrinsics.checkParameterIsNotNull(materialFileName, "materialFileName");
        this.materialId = materialId;
        this.materialName = materialName;
        this.purchaseState = purchaseState;
        this.materialRes = materialRes;
        this.materialFileName = materialFileName;
        this.progress = progress;
    }

    /**
     * Each set bit in mask keeps the source bean's field: 1 id, 2 name, 4 purchaseState, 8 res, 16
     * file name, 32 progress. For example, mask 59 keeps everything except purchaseState, which
     * comes from the argument.
     */
    public static HairDyeBean copy$default(HairDyeBean hairDyeBean, int materialId, String materialName, int purchaseState, String materialRes, String materialFileName, int progress, int mask, Object marker) {
        if ((mask & 1) != 0) {
            materialId = hairDyeBean.materialId;
        }
        if ((mask & 2) != 0) {
            materialName = hairDyeBean.materialName;
        }
        if ((mask & 4) != 0) {
            purchaseState = hairDyeBean.purchaseState;
        }
        if ((mask & 8) != 0) {
            materialRes = hairDyeBean.materialRes;
        }
        if ((mask & 16) != 0) {
            materialFileName = hairDyeBean.materialFileName;
        }
        if ((mask & 32) != 0) {
            progress = hairDyeBean.progress;
        }
        // The merged values still pass through copy, so a null string taken from the arguments
        // throws there.
        return hairDyeBean.copy(materialId, materialName, purchaseState, materialRes, materialFileName, progress);
    }

    public final int getMaterialId() {
        return this.materialId;
    }

    /**
     * Builds a new, separate bean, so calling setPurchaseState on one copy does not affect the
     * other.
     */
    public final HairDyeBean copy(int materialId, String materialName, int purchaseState, String materialRes, String materialFileName, int progress) {
        Intrinsics.checkParameterIsNotNull(materialName, "materialName");
        Intrinsics.checkParameterIsNotNull(materialRes, "materialRes");
        Intrinsics.checkParameterIsNotNull(materialFileName, "materialFileName");
        return new HairDyeBean(materialId, materialName, purchaseState, materialRes, materialFileName, progress);
    }

    /**
     * The only setter in the class. Changing the state also changes the results of equals and
     * hashCode.
     */
    public final void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public final String getMaterialName() {
        return this.materialName;
    }

    public final int getPurchaseState() {
        return this.purchaseState;
    }

    public final String getMaterialRes() {
        return this.materialRes;
    }

    public final String getMaterialFileName() {
        return this.materialFileName;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference is equal at once. Otherwise all six fields must match, with the
        // strings compared by null-safe equality.
        if (this != obj) {
            if (obj instanceof HairDyeBean) {
                HairDyeBean hairDyeBean = (HairDyeBean) obj;
                if (this.materialId == hairDyeBean.materialId && Intrinsics.areEqual((Object) this.materialName, (Object) hairDyeBean.materialName) && this.purchaseState == hairDyeBean.purchaseState && Intrinsics.areEqual((Object) this.materialRes, (Object) hairDyeBean.materialRes) && Intrinsics.areEqual((Object) this.materialFileName, (Object) hairDyeBean.materialFileName) && this.progress == hairDyeBean.progress) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int getProgress() {
        return this.progress;
    }

    /**
     * Reads the same field as getMaterialFileName; HairDyeManager uses this one to build the
     * metadata path.
     */
    public final String getFileName() {
        return this.materialFileName;
    }

    /**
     * Reads the same field as getMaterialId. An id of 0 makes HairDyeManager return null.
     */
    public final int getId() {
        return this.materialId;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order, multiplying the running value by 31 before adding
        // each next field and counting a null string as 0. Beans that are equal under equals
        // therefore get the same hash.
        int calc = this.materialId * 31;
        String themeName = this.materialName;
        int hashCode = (calc + (themeName != null ? themeName.hashCode() : 0)) * 31;
        int purchaseState = this.purchaseState;
        String themeResString = this.materialRes;
        int hashCode2 = (hashCode + purchaseState) * 31 + (themeResString != null ? themeResString.hashCode() : 0);
        String hairDyeMeteDateFileName = this.materialFileName;
        return (((hashCode2 * 31) + (hairDyeMeteDateFileName != null ? hairDyeMeteDateFileName.hashCode() : 0)) * 31) + this.progress;

    }

    public final String getName() {
        return this.materialName;
    }

    /**
     * Reads the same field as getMaterialRes; the value names the zip under hairdye/plist in the
     * assets.
     */
    public final String getRes() {
        return this.materialRes;
    }

    /**
     * Reads the same field as getProgress, just as getPurchaseStateValue reads the same field as
     * getPurchaseState.
     */
    public final int getProgressValue() {
        return this.progress;
    }

    public final int getPurchaseStateValue() {
        return this.purchaseState;
    }

    @Override
    public String toString() {
        return "HairDyeBean(materialId=" + this.materialId + ", materialName=" + this.materialName + ", purchaseState=" + this.purchaseState + ", materialRes=" + this.materialRes + ", materialFileName=" + this.materialFileName + ", progress=" + this.progress + ")";

    }

    /**
     * Empty. The public constructor ignores its marker argument, which lets the static Companion
     * field be built by passing null.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker rVar) {
            this();
        }

        private Companion() {
        }
    }
}
