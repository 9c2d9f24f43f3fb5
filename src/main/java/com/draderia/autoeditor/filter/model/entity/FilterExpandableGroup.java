/*
 * Models one expandable filter group for an expandable RecyclerView, holding its FilterBean
 * children. It adds an id, product and purchase state, colors, preview images and UI flags.
 * Equality and hashing are keyed on groupId, so the same group rebuilt from fresh data matches the
 * old instance in collections. Purchase status is read from the integer mProductStatus through
 * isFree and isNeedPurchase.
 */
package com.draderia.autoeditor.filter.model.entity;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

import com.draderia.library.common.util.StringUtils;

public class FilterExpandableGroup extends ExpandableGroup<FilterBean> {

  public String groupId;
  public String filterType;
  public boolean isLocal;
  public int mProductStatus;
  private String productId;
  private String name;
  public String previewRes;
  public String previewBlurRes;
  private int index;
  private int mTextColor;
  private int mLineColor;
  private boolean isExpanded;
  private boolean isShowRedDot;
  private int freeUsesLeft;
  private boolean isPurchased;
  public boolean isDownloaded = false;
  public boolean isShowLoading;

  /**
   * The title goes to the ExpandableGroup parent and is also copied into name. Later calls to
   * setName change only name, not the parent's title.
   */
  public FilterExpandableGroup(String title, List<FilterBean> items) {
    super(title, items);
    this.name = title;
  }

  @Override
  public boolean equals(Object o) {
    // groups with the same id are treated as equal
    if (o instanceof FilterExpandableGroup
        && StringUtils.isEqual(groupId, ((FilterExpandableGroup) o).getGroupId())) {
      // When ids do not match, or the other object is not this type, the parent's equals decides.
      return true;
    } else {
      return super.equals(o);
    }
  }

  @Override
  public int hashCode() {
    // Hashes only groupId, with a null id giving 0, which matches id-based equality.
    return groupId == null ? 0 : groupId.hashCode();
  }

  public int getFreeUsesLeft() {
    return freeUsesLeft;
  }

  public String getGroupId() {
    return groupId;
  }

  public int getIndex() {
    return index;
  }

  public String getName() {
    return name;
  }

  public String getPreviewBlurRes() {
    return previewBlurRes;
  }

  public String getPreviewRes() {
    return previewRes;
  }

  public String getProductId() {
    return productId;
  }

  public int getmLineColor() {
    return mLineColor;
  }

  public int getmTextColor() {
    return mTextColor;
  }

  /**
   * True only for a count above zero, so zero and negative counts both mean no free uses.
   */
  public boolean hasFreeUsesLeft() {
    return freeUsesLeft > 0;
  }

  public boolean isExpanded() {
    return isExpanded;
  }

  /**
   * Status 0 means free and status 1 means purchase needed. Any other value makes both checks
   * false.
   */
  public boolean isFree() {
    return mProductStatus == 0;
  }

  public boolean isNeedPurchase() {
    return mProductStatus == 1;
  }

  public boolean isPurchased() {
    return isPurchased;
  }

  public boolean isShowRedDot() {
    return isShowRedDot;
  }

  public void setExpanded(boolean expanded) {
    isExpanded = expanded;
  }

  public void setFreeUsesLeft(int freeUsesLeft) {
    this.freeUsesLeft = freeUsesLeft;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPreviewBlurRes(String previewBlurRes) {
    this.previewBlurRes = previewBlurRes;
  }

  public void setPreviewRes(String previewRes) {
    this.previewRes = previewRes;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public void setProductStatus(int productStatus) {
    mProductStatus = productStatus;
  }

  public void setPurchased(boolean purchased) {
    isPurchased = purchased;
  }

  public void setShowRedDot(boolean showRedDot) {
    isShowRedDot = showRedDot;
  }

  public void setmLineColor(int mLineColor) {
    this.mLineColor = mLineColor;
  }

  public void setmTextColor(int mTextColor) {
    this.mTextColor = mTextColor;
  }

}
