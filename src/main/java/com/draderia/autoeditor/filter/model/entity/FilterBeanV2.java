/*
 * Describes a downloadable filter inside a numbered pack, with numeric pack and filter ids. It is
 * Serializable so it can be stored or passed whole. File locations are built from the pack id and
 * the filter id, either under FilterManager's material directory or as a relative "filter/" path
 * when the owning group header is local. checkIsResourceExis probes the cache path on disk and
 * saves the result in isDownloaded, which isDownloaded() then returns until the next probe or a
 * setDownloaded call.
 */
package com.draderia.autoeditor.filter.model.entity;

import com.draderia.autoeditor.callback.FilterManager;
import com.draderia.library.common.util.FileHelper;

import java.io.Serializable;

public final class FilterBeanV2 implements Serializable {

  private String assetsUrl;
  private int filterAlpha;
  private String filterConfig;
  private int filterId;
  private String filterName;
  private String filterOnline;
  private String filterType;
  private int orderId;
  private int pack_id;
  private String previewPhoto;
  /**
   * Starts as an empty string rather than null, so getColor returns "" until a color is set.
   */
  private String color = "";
  private boolean isDownloaded;
  private boolean isDownloading;

  private FilterGroupHeader filterGroupHeader;

  /**
   * Builds the same path as getCachePath and overwrites isDownloaded with whether that file
   * exists. Call this before trusting isDownloaded().
   */
  public boolean checkIsResourceExis() {
    isDownloaded = FileHelper.fileExists(FilterManager.instance.getFilterMaterialDir() + pack_id + "/" + filterId);
    return isDownloaded;
  }

  public String getAssetsUrl() {
    return assetsUrl;
  }

  /**
   * Plain string concatenation: pack 3 and filter 12 give getFilterMaterialDir() + "3/12". No
   * separator is added between the directory and the pack id.
   */
  public String getCachePath() {
    return FilterManager.instance.getFilterMaterialDir() + pack_id + "/" + filterId;
  }

  public String getColor() {
    return color;
  }

  public int getFilterAlpha() {
    return filterAlpha;
  }

  public String getFilterConfig() {
    return filterConfig;
  }

  public FilterGroupHeader getFilterGroupHeader() {
    return filterGroupHeader;
  }

  public int getFilterId() {
    return filterId;
  }

  public String getFilterName() {
    return filterName;
  }

  public String getFilterOnline() {
    return filterOnline;
  }

  /**
   * With no group header, or a header that is not local, the downloaded cache path is used.
   */
  public String getFilterPath() {
    if (filterGroupHeader != null && filterGroupHeader.isLocal()) {
      return getNativePath();
    }
    return getCachePath();
  }

  public String getFilterType() {
    return filterType;
  }

  /**
   * A relative path with no material directory prefix. For example, pack 3 and filter 12 give
   * "filter/3/12".
   */
  public String getNativePath() {
    return "filter/" + pack_id + "/" + filterId;
  }

  public int getOrderId() {
    return orderId;
  }

  public int getPack_id() {
    return pack_id;
  }

  public String getPreviewPhoto() {
    return previewPhoto;
  }

  public boolean isDownloaded() {
    return isDownloaded;
  }

  public boolean isDownloading() {
    return isDownloading;
  }

  public void setAssetsUrl(String assetsUrl) {
    this.assetsUrl = assetsUrl;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public void setDownloaded(boolean downloaded) {
    isDownloaded = downloaded;
  }

  public void setDownloading(boolean downloading) {
    isDownloading = downloading;
  }

  public void setFilterAlpha(int filterAlpha) {
    this.filterAlpha = filterAlpha;
  }

  public void setFilterConfig(String filterConfig) {
    this.filterConfig = filterConfig;
  }

  public void setFilterGroupHeader(FilterGroupHeader filterGroupHeader) {
    this.filterGroupHeader = filterGroupHeader;
  }

  public void setFilterId(int filterId) {
    this.filterId = filterId;
  }

  public void setFilterName(String filterName) {
    this.filterName = filterName;
  }

  public void setFilterOnline(String filterOnline) {
    this.filterOnline = filterOnline;
  }

  public void setFilterType(String filterType) {
    this.filterType = filterType;
  }

  public void setOrderId(int orderId) {
    this.orderId = orderId;
  }

  public void setPack_id(int pack_id) {
    this.pack_id = pack_id;
  }

  public void setPreviewPhoto(String previewPhoto) {
    this.previewPhoto = previewPhoto;
  }
}
