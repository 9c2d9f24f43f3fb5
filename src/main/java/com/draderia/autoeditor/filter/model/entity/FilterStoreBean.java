/*
 * Parcelable snapshot of a filter group, built from a FilterGroupBean by copying its display,
 * purchase and loading fields. It can be passed through a Parcel with a reduced set of those
 * fields.
 */
package com.draderia.autoeditor.filter.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FilterStoreBean implements Parcelable, Cloneable {

    public ArrayList<FilterBean> subNodes = new ArrayList<>();
    public String name;
    public String filterType;
    public int mLineColor;
    public int mTextColor;
    public String groupId;
    public String previewRes;
    public String previewBlurRes;
    public String productID;
    public int productStatus;
    public String description;
    public boolean isShowLoading;
    public int loadingProgress;

    /**
     * subNodes is the same list object as the source group's, not a copy, so adding or removing
     * filters in either bean changes both. Other fields are copied by value or reference at
     * construction only.
     */
    public FilterStoreBean(FilterGroupBean filterGroupBean) {
        this.subNodes = filterGroupBean.subNodes;
        this.name = filterGroupBean.name;
        this.mLineColor = filterGroupBean.mLineColor;
        this.mTextColor = filterGroupBean.mTextColor;
        this.groupId = filterGroupBean.groupId;
        this.previewRes = filterGroupBean.previewRes;
        this.previewBlurRes = filterGroupBean.previewBlurRes;
        this.productID = filterGroupBean.productID;
        this.productStatus = filterGroupBean.productStatus;
        this.description = filterGroupBean.description;
        this.isShowLoading=filterGroupBean.isShowLoading;
        this.loadingProgress=filterGroupBean.loadingProgress;
        this.filterType=filterGroupBean.filterType;
    }


    /**
     * Reads in the same order writeToParcel writes. isShowLoading, loadingProgress and filterType
     * are not parcelled, so after a round trip they are false, 0 and null.
     */
    protected FilterStoreBean(Parcel in) {
        name = in.readString();
        mLineColor = in.readInt();
        mTextColor = in.readInt();
        groupId = in.readString();
        previewRes = in.readString();
        previewBlurRes = in.readString();
        productID = in.readString();
        productStatus = in.readInt();
        description = in.readString();
        subNodes = in.createTypedArrayList(FilterBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nine scalar fields followed by the typed subNodes list; keeping this order in step
     * with the Parcel constructor is required for correct reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(mLineColor);
        dest.writeInt(mTextColor);
        dest.writeString(groupId);
        dest.writeString(previewRes);
        dest.writeString(previewBlurRes);
        dest.writeString(productID);
        dest.writeInt(productStatus);
        dest.writeString(description);
        dest.writeTypedList(subNodes);
    }

    public static final Creator<FilterStoreBean> CREATOR = new Creator<FilterStoreBean>() {
        @Override
        public FilterStoreBean createFromParcel(Parcel in) {
            return new FilterStoreBean(in);
        }

        @Override
        public FilterStoreBean[] newArray(int size) {
            return new FilterStoreBean[size];
        }
    };

}
