/*
 * Serializable, mutable model of a filter pack with string ids, name, description, colour, icon,
 * pricing codes, start and end timestamps, new and hot markers, download and loading flags, and a
 * list of FilterBeanV3 entries. An instance is filled either field by field through setters or in
 * bulk through two clone overloads. One overload copies every field from another FilterGroup2. The
 * other converts a FilterGroup and its FilterBeanV2 entries into this model. Both overloads write
 * into this instance's own filters list instead of replacing it, so that list has to stay non-null
 * for them to work.
 */
package com.draderia.autoeditor.filter.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterGroup2 implements Serializable {
    /**
     * Fixed serialVersionUID; changing it breaks deserialization of instances written before the
     * change.
     */
    private static final long serialVersionUID = 4051712817845351222L;
    private String color;
    private int delete_after_offline;
    private String desc;
    private int download_type;
    private long ended_at;
    private List<FilterBeanV3> filters;
    private String icon;
    private boolean isDownloaded;
    private boolean isLocal;
    private boolean isProcessed;
    private boolean isShowLoading;
    private long is_new_time;
    private int loadingProgress;
    private String m_id;
    private String name;
    private String old_id;
    private int paid_type;
    private String productID;
    private int productStatus;
    private long started_at;
    private boolean requestDownload;
    private boolean requestVerification;
    private int is_hot;

    private int is_new;

    public FilterGroup2() {
        // Starts with an empty list so the clone overloads can call clear and add without a null
        // check.
        filters = new ArrayList<>();
    }

    /**
     * A null argument leaves this instance untouched. Otherwise every field is overwritten with
     * the source's value, and scalar and String fields are copied by value or reference as usual.
     */
    public void clone(FilterGroup2 info) {
        if (info != null) {
            this.old_id = info.old_id;
            this.requestVerification = info.requestVerification;
            this.requestDownload = info.requestDownload;
            this.icon = info.icon;
            this.name = info.name;
            this.desc = info.desc;
            this.color = info.color;
            this.paid_type = info.paid_type;
            this.productStatus = info.productStatus;
            this.productID = info.productID;
            this.started_at = info.started_at;
            this.ended_at = info.ended_at;
            this.is_new = info.is_new;
            this.is_new_time = info.is_new_time;
            this.is_hot = info.is_hot;
            this.download_type = info.download_type;
            this.m_id = info.m_id;
            this.delete_after_offline = info.delete_after_offline;
            this.isDownloaded = info.isDownloaded;
            this.isShowLoading = info.isShowLoading;
            this.loadingProgress = info.loadingProgress;
            this.isLocal = info.isLocal;
            this.isProcessed = info.isProcessed;

            // Clearing first means no old entries survive. A null source list leaves this list
            // empty. The source elements themselves are shared, not duplicated, so mutating a
            // FilterBeanV3 affects both packs.
            this.filters.clear();
            if (info.filters != null) {
                this.filters.addAll(info.filters);
            }
        }
    }

    /**
     * Converts only a subset of fields; description, colour, product id, productStatus, timestamps
     * and flags keep whatever this instance already held. A null argument changes nothing.
     */
    public void clone(FilterGroup filterGroup) {
        if (filterGroup != null) {
            // The int pack id becomes a decimal string in both m_id and old_id, e.g. pack id 42
            // gives "42" for each.
            this.m_id = filterGroup.getPackId() + "";
            this.old_id = filterGroup.getPackId() + "";
            this.name = filterGroup.getPackName();
            this.icon = filterGroup.getPreviewPhoto();
            // The source productStatus goes into paid_type, not productStatus, so isFree-style
            // checks on the FilterGroup side and this field can differ in meaning.
            this.paid_type = filterGroup.getProductStatus();
            // When the source list is null, the existing filters are kept, unlike the other
            // overload, which empties them.
            if (filterGroup.getFilterInfos() != null) {
                filters.clear();
                for (FilterBeanV2 filterBeanV2 : filterGroup.getFilterInfos()) {
                    // Each FilterBeanV2 becomes a new FilterBeanV3 carrying its name, its id as a
                    // string, its preview photo as icon, and its alpha. Other FilterBeanV3
                    // properties keep their defaults.
                    FilterBeanV3 filterBeanV3 = new FilterBeanV3();
                    filterBeanV3.setName(filterBeanV2.getFilterName());
                    filterBeanV3.setM_id(filterBeanV2.getFilterId() + "");
                    filterBeanV3.setIcon(filterBeanV2.getPreviewPhoto());
                    filterBeanV3.setAlpha(filterBeanV2.getFilterAlpha());
                    filters.add(filterBeanV3);
                }
            }
        }
    }

    public List<FilterBeanV3> getFilters() {
        return filters;
    }

    public void setFilters(List<FilterBeanV3> filters) {
        // Stores the given list itself without copying it; later clone calls clear and refill that
        // same list, so any other holder of the reference sees the change.
        this.filters = filters;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getDelete_after_offline() {
        return delete_after_offline;
    }

    public void setDelete_after_offline(int delete_after_offline) {
        this.delete_after_offline = delete_after_offline;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getDownload_type() {
        return download_type;
    }

    public void setDownload_type(int download_type) {
        this.download_type = download_type;
    }

    public long getEnded_at() {
        return ended_at;
    }

    public void setEnded_at(long ended_at) {
        this.ended_at = ended_at;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public long getIs_new_time() {
        return is_new_time;
    }

    public void setIs_new_time(long is_new_time) {
        this.is_new_time = is_new_time;
    }

    public int getLoadingProgress() {
        return loadingProgress;
    }

    public void setLoadingProgress(int loadingProgress) {
        this.loadingProgress = loadingProgress;
    }

    public String getM_id() {
        return m_id;
    }

    public void setM_id(String m_id) {
        this.m_id = m_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOld_id() {
        return old_id;
    }

    public void setOld_id(String old_id) {
        this.old_id = old_id;
    }

    public int getPaid_type() {
        return paid_type;
    }

    public void setPaid_type(int paid_type) {
        this.paid_type = paid_type;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public int getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    public long getStarted_at() {
        return started_at;
    }

    public void setStarted_at(long started_at) {
        this.started_at = started_at;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public boolean isProcessed() {
        return isProcessed;
    }

    public void setProcessed(boolean processed) {
        isProcessed = processed;
    }

    public boolean isRequestDownload() {
        return requestDownload;
    }

    public void setRequestDownload(boolean requestDownload) {
        this.requestDownload = requestDownload;
    }

    public boolean isRequestVerification() {
        return requestVerification;
    }

    public void setRequestVerification(boolean requestVerification) {
        this.requestVerification = requestVerification;
    }

    public boolean isShowLoading() {
        return isShowLoading;
    }

    public void setShowLoading(boolean showLoading) {
        isShowLoading = showLoading;
    }
}
