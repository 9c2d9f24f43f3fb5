/*
 * Serializable, mutable record of a filter pack: its name, description, preview photo, colour,
 * ordering and type codes, purchase state, download and loading flags, and its list of
 * FilterBeanV2 entries. Callers fill it through setters and read it through getters, and no field
 * is validated except productID. The purchase helpers look only at productStatus.
 * FilterGroup2.clone(FilterGroup) reads the pack id, name, preview photo, product status and
 * filter list from an instance of this class to build the other pack model.
 */
package com.draderia.autoeditor.filter.model.entity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;
import java.util.List;

public final class FilterGroup implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as it is unchanged;
     * altering it makes previously written data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -5964218456538261570L;
    /**
     * Stateless instance created once at class initialisation; the companion type declares nothing
     * beyond its constructors.
     */
    public static final FilterGroupCompanion Companion = new FilterGroupCompanion(null);
    private String color;
    private String description;
    private boolean isDownloaded;
    private boolean isLocal;
    private boolean isShowLoading;
    private String packName;
    private String previewPhoto;
    /**
     * Starts as an empty string instead of null, and the setter rejects null, so getProductID
     * returns non-null as long as only the setter writes the field.
     */
    private String productID = "";
    private String filterType;
    private int loadingProgress;
    private int orderId;
    private int packId;
    private int processType;
    private int productStatus;
    private int subscibeStatus;
    private int viewType;
    private List<FilterBeanV2> filterInfos;

    public final String getColor() {
        return this.color;
    }

    public final String getDescription() {
        return this.description;
    }

    public final List<FilterBeanV2> getFilterInfos() {
        return this.filterInfos;
    }

    public final String getFilterType() {
        return this.filterType;
    }

    public final int getLoadingProgress() {
        return this.loadingProgress;
    }

    public final int getOrderId() {
        return this.orderId;
    }

    public final int getPackId() {
        return this.packId;
    }

    public final String getPackName() {
        return this.packName;
    }

    public final String getPreviewPhoto() {
        return this.previewPhoto;
    }

    public final int getProcessType() {
        return this.processType;
    }

    public final String getProductID() {
        return this.productID;
    }

    public final int getProductStatus() {
        return this.productStatus;
    }

    public final int getSubscibeStatus() {
        return this.subscibeStatus;
    }

    public final int getViewType() {
        return this.viewType;
    }

    public final boolean isDownloaded() {
        return this.isDownloaded;
    }

    /**
     * Only productStatus 0 counts as free; 1 or 2, for example, returns false.
     */
    public final boolean isFree() {
        return this.productStatus == 0;
    }

    public final boolean isLocal() {
        return this.isLocal;
    }

    /**
     * Only productStatus 1 returns true, so a status of 2 makes both isFree and isNeedPurchase
     * false.
     */
    public final boolean isNeedPurchase() {
        return this.productStatus == 1;
    }

    public final boolean isShowLoading() {
        return this.isShowLoading;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public final void setFilterInfos(List<FilterBeanV2> filterInfos) {
        this.filterInfos = filterInfos;
    }

    public final void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public final void setLoadingProgress(int loadingProgress) {
        this.loadingProgress = loadingProgress;
    }

    public final void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public final void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public final void setPackId(int packId) {
        this.packId = packId;
    }

    public final void setPackName(String packName) {
        this.packName = packName;
    }

    public final void setPreviewPhoto(String previewPhoto) {
        this.previewPhoto = previewPhoto;
    }

    public final void setProcessType(int processType) {
        this.processType = processType;
    }

    public final void setProductID(String productID) {
        // Kotlin's Intrinsics check throws when productID is null before the assignment runs, so
        // the field keeps its previous value on failure.
        Intrinsics.checkParameterIsNotNull(productID, "<set-?>");
        this.productID = productID;
    }

    public final void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    public final void setShowLoading(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
    }

    public final void setSubscibeStatus(int subscibeStatus) {
        this.subscibeStatus = subscibeStatus;
    }

    public final void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public static final class FilterGroupCompanion {
        private FilterGroupCompanion() {
        }

        /**
         * Public constructor that ignores its marker argument (the Companion field passes null)
         * and delegates to the private no-arg constructor.
         */
        public FilterGroupCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
