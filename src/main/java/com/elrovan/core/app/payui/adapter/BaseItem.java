/*
 * A list entry that pairs a data payload with an item type and the view-holder class the adapter
 * should instantiate for it. getItem builds a fully set-up entry, and areSameData decides for
 * DiffUtil whether two entries are the same item.
 */
package com.elrovan.core.app.payui.adapter;

import android.text.TextUtils;

public class BaseItem<DATA> {
    /**
     * Defaults to 0, which the adapter treats as ITEM_BLANK.
     */
    private int itemType;
    protected DATA data;
    private Class<? extends BaseContentVH> viewHolder;

    public BaseItem() {
    }

    public BaseItem(DATA data) {
        this.data = data;
    }

    /**
     * Rules in order: two nulls match; types must be equal; both holder classes must be set; with
     * both data null the holder class names decide; otherwise the class names must match and the
     * data must be equal. For example, type 3 with the same holder and data "a" and "a" matches,
     * while data null and "a" does not.
     */
    public static boolean areSameData(BaseItem first, BaseItem second) {
        if (first == null && second == null) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        if(first.getItemType() != second.getItemType()) {
            return false;
        }
        if (first.getViewHolderClass() == null || second.getViewHolderClass() == null) {
            return false;
        }
        if (first.getData() == null && second.getData() == null) {
            return TextUtils.equals(first.getViewHolderClass().getName(), second.getViewHolderClass().getName());
        }
        if (first.getData() == null || second.getData() == null) {
            return false;
        }
        if (!TextUtils.equals(first.getViewHolderClass().getName(), second.getViewHolderClass().getName())) {
            return false;
        }
        return first.getData().equals(second.getData());
    }

    public static boolean isNullItem(BaseItem item){
        return item == null;
    }

    /**
     * True for a null item as well as for an item without data.
     */
    public static boolean noDataItem(BaseItem item){
        if(item == null){
            return true;
        }
        return item.getData() == null;
    }

    /**
     * Returns the raw BaseItem type, so callers assign it without generic checking.
     */
    public static <T> BaseItem getItem(int itemType, Class<? extends BaseContentVH> viewHolder, T data) {
        BaseItem<T> t = new BaseItem<>(data);
        t.setItemType(itemType);
        t.setViewHolder(viewHolder);
        return t;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public DATA getData() {
        return data;
    }

    public void setData(DATA data) {
        this.data = data;
    }

    public Class<? extends BaseContentVH> getViewHolderClass() {
        return viewHolder;
    }

    public void setViewHolder(Class<? extends BaseContentVH> viewHolder) {
        this.viewHolder = viewHolder;
    }
}
