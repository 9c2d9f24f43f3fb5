/*
 * Describes a filter with string ids that belongs to a pack. It carries its filter and AR config,
 * its render order, and a FilterFile with download details. It is Serializable with a fixed
 * version id. Paths are built from pack_id and m_id, under FilterManager's material directory for
 * downloads or as a relative "filter/" path when the group header is local. The isDownloaded and
 * isDownloading flags change only through their setters.
 */
package com.draderia.autoeditor.filter.model.entity;

import com.draderia.autoeditor.callback.FilterManager;
import com.draderia.library.common.util.FileHelper;

import java.io.Serializable;

public class FilterBeanV3 implements Serializable {

  /**
   * A fixed serialVersionUID keeps previously serialized instances readable after compatible
   * changes to the class.
   */
  private static final long serialVersionUID = -3045296853791839564L;
  private int alpha;
  private String arConfig;
  private String filterConfig;
  private int filterRenderOrder;
  private String filterOnline;
  private String icon;
  private String m_id;
  private String name;
  private String pack_id;
  private String old_id;
  private String color;
  private boolean isDownloaded;
  private boolean isDownloading;

  private FilterGroupHeader filterGroupHeader;

  /**
   * Holds the download details for this filter's material (url, id, size).
   */
  private FilterFile file;

  /**
   * Only reports whether the cache path exists on disk. It does not update isDownloaded, so
   * callers must call setDownloaded themselves.
   */
  public boolean checkIsResourceExis() {
    return FileHelper.fileExists(FilterManager.instance.getFilterMaterialDir() + pack_id + "/" + m_id);
  }

  public int getAlpha() {
    return alpha;
  }

  public String getArConfig() {
    return arConfig;
  }

  /**
   * Joined with plain concatenation, so a null pack_id or m_id shows up as the text "null" in the
   * path. For example, pack "p1" and id "f9" give getFilterMaterialDir() + "p1/f9".
   */
  public String getCachePath() {
    return FilterManager.instance.getFilterMaterialDir() + pack_id + "/" + m_id;
  }

  public String getColor() {
    return color;
  }

  public FilterFile getFile() {
    return file;
  }

  public String getFilterConfig() {
    return filterConfig;
  }

  public FilterGroupHeader getFilterGroupHeader() {
    return filterGroupHeader;
  }

  public String getFilterOnline() {
    return filterOnline;
  }

  /**
   * Picks the relative native path only when the group header exists and is local. Otherwise it
   * returns the cache path.
   */
  public String getFilterPath() {
    if (filterGroupHeader != null && filterGroupHeader.isLocal()) {
      return getNativePath();
    }
    return getCachePath();
  }

  public int getFilterRenderOrder() {
    return filterRenderOrder;
  }

  public String getIcon() {
    return icon;
  }

  public String getM_id() {
    return m_id;
  }

  public String getName() {
    return name;
  }

  /**
   * Relative path "filter/" + pack + "/" + id. For example, pack "p1" and id "f9" give
   * "filter/p1/f9".
   */
  public String getNativePath() {
    return "filter/" + pack_id + "/" + m_id;
  }

  public String getOld_id() {
    return old_id;
  }

  public String getPack_id() {
    return pack_id;
  }

  public boolean isDownloaded() {
    return isDownloaded;
  }

  public boolean isDownloading() {
    return isDownloading;
  }

  public void setAlpha(int alpha) {
    this.alpha = alpha;
  }

  public void setArConfig(String arConfig) {
    this.arConfig = arConfig;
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

  public void setFile(FilterFile file) {
    this.file = file;
  }

  public void setFilterConfig(String filterConfig) {
    this.filterConfig = filterConfig;
  }

  public void setFilterGroupHeader(FilterGroupHeader filterGroupHeader) {
    this.filterGroupHeader = filterGroupHeader;
  }

  public void setFilterOnline(String filterOnline) {
    this.filterOnline = filterOnline;
  }

  public void setFilterRenderOrder(int filterRenderOrder) {
    this.filterRenderOrder = filterRenderOrder;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public void setM_id(String m_id) {
    this.m_id = m_id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setOld_id(String old_id) {
    this.old_id = old_id;
  }

  public void setPack_id(String pack_id) {
    this.pack_id = pack_id;
  }
}
