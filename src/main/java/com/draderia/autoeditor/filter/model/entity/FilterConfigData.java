/*
 * Serializable holder for a config ETag and the list of filter groups that came with it.
 */
package com.draderia.autoeditor.filter.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public final class FilterConfigData implements Serializable {
  private String ETag;
  /**
   * Starts as an empty list, but setPackFilterInfos can replace it with any list, including null.
   */
  private ArrayList<FilterGroup> packFilterInfos = new ArrayList<>();

  public final String getETag() {
    return ETag;
  }

  public final ArrayList<FilterGroup> getPackFilterInfos() {
    return packFilterInfos;
  }

  public final void setETag(String ETag) {
    this.ETag = ETag;
  }

  public final void setPackFilterInfos(ArrayList<FilterGroup> packFilterInfos) {
    this.packFilterInfos = packFilterInfos;
  }
}
