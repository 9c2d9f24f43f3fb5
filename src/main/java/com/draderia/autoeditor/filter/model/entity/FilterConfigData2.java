/*
 * Serializable wrapper around a list of filter groups and an update value, with fields mapped to
 * JSON keys.
 */
package com.draderia.autoeditor.filter.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class FilterConfigData2 implements Serializable {
  /**
   * Gson reads and writes these fields under the JSON keys "data" and "update". The list starts
   * empty if the key is absent.
   */
  @SerializedName("data")
  private ArrayList<FilterGroup2> data = new ArrayList<>();
  @SerializedName("update")
  private String update;

  public final ArrayList<FilterGroup2> getData() {
    return data;
  }

  public final String getUpdate() {
    return update;
  }

  public final void setData(ArrayList<FilterGroup2> data) {
    this.data = data;
  }

  public final void setUpdate(String update) {
    this.update = update;
  }
}
