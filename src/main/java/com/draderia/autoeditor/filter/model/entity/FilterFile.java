/*
 * Serializable record of a downloadable filter file: its URL, id and size.
 */
package com.draderia.autoeditor.filter.model.entity;

import java.io.Serializable;

public class FilterFile implements Serializable {
  /**
   * A fixed version id lets stored instances deserialize across compatible class changes.
   */
  private static final long serialVersionUID = -2815020721777627306L;
  private String url;
  private String m_id;
  /**
   * Held as a long, so sizes beyond the int range fit.
   */
  private long file_size;

  public long getFile_size() {
    return file_size;
  }

  public String getM_id() {
    return m_id;
  }

  public String getUrl() {
    return url;
  }

  public void setFile_size(long file_size) {
    this.file_size = file_size;
  }

  public void setM_id(String m_id) {
    this.m_id = m_id;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
