/*
 * Parcelable model of a filter group: a fixed index and name, line and text colours, preview
 * images, purchase data, download and loading state, and its FilterBean children in subNodes.
 * Fields are public and are set directly by callers. The purchase helpers derive their answers
 * from productStatus and productID, and isPurchased defers to ProxyManager. writeToParcel and the
 * Parcel constructor have to keep the same field order. FilterStoreBean copies most of these
 * fields from an instance.
 */
package com.draderia.autoeditor.filter.model.entity;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.library.common.util.StringUtils;

import java.util.ArrayList;

/**
 * 滤镜组
 */
public class FilterGroupBean implements Parcelable, Cloneable {

    public static final int FILTER_SEEK_BAR_TYPE_NONE = 0;
    public static final int FILTER_SEEK_BAR_TYPE_NORMAL = 1;

    public static String FILTER_MORE = "-1";
    public static String FILTER_ORIGINAL = "0";

    /**
     * index and name are final and set only by the constructors, including the Parcel one.
     */
    public final int index;
    public final String name;
    public String description;
    public boolean isShowLoading;
    public int loadingProgress;
    public String filterType;
    public int mTextColor;
    public int mLineColor;
    public String previewRes;
    public String previewBlurRes;
    public String productID = "";
    public int productStatus;
    public String groupId;
    public int viewType;


    public int processType;
    public boolean isClickable = true;
    public boolean isVisible = true;
    public boolean isOpen = false;
    public boolean isLocal = false;

    /**
     * Starts empty. Unparcelling replaces it with the list read from the Parcel.
     */
    public ArrayList<FilterBean> subNodes = new ArrayList<>();
    public boolean isDownloaded = false;

    public FilterGroupBean(int index, String name) {
        // Defaults both the line colour and the text colour to Color.BLACK.
        this(index, name, Color.BLACK, Color.BLACK);
    }

    public FilterGroupBean(int index, String name, int lineColor, int textColor) {
        this.index = index;
        this.name = name;
        this.mLineColor = lineColor;
        this.mTextColor = textColor;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; any mismatch shifts every later
     * read. filterType, viewType and processType are not parcelled, so they come back as null, 0
     * and 0.
     */
    protected FilterGroupBean(Parcel in) {
        index = in.readInt();
        name = in.readString();
        mLineColor = in.readInt();
        mTextColor = in.readInt();
        groupId = in.readString();
        loadingProgress = in.readInt();
        previewRes = in.readString();
        previewBlurRes = in.readString();
        productID = in.readString();
        description = in.readString();
        productStatus = in.readInt();
        // Each boolean travels as one byte, and any non-zero byte reads as true.
        isClickable = in.readByte() != 0;
        isVisible = in.readByte() != 0;
        isOpen = in.readByte() != 0;
        isLocal = in.readByte() != 0;
        isDownloaded = in.readByte() != 0;
        isShowLoading = in.readByte() != 0;
        subNodes = in.createTypedArrayList(FilterBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 是否是免费内容
     */
    public boolean isFree() {
        return productStatus == 0;
    }

    /**
     * 是否需求购买
     */
    public boolean isNeedPurchase() {
        return productStatus == 1;
    }

    /**
     * productStatus 为 2 且 productID 通过校验
     */
    public boolean isAnacliticSku() {
        // Needs both conditions: with productStatus 2 and a productID that StringUtils.isValid
        // accepts, the result is true. With status 1 the result is false and productID is not
        // checked.
        boolean isAnacliticSKu = productStatus == 2;
        if (isAnacliticSKu) {
            isAnacliticSKu = StringUtils.isValid(productID);
        }
        return isAnacliticSKu;
    }

    /**
     * 是否已经购买
     */
    public boolean isPurchased() {
        // The answer comes entirely from the ProxyManager singleton's record for this productID;
        // this bean stores no purchase flag of its own.
        return ProxyManager.getInstance().isPurchased(productID);
    }


    /**
     * Adding a parcelled field means writing it here and reading it in the Parcel constructor at
     * the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(name);
        dest.writeInt(mLineColor);
        dest.writeInt(mTextColor);
        dest.writeString(groupId);
        dest.writeInt(loadingProgress);
        dest.writeString(previewRes);
        dest.writeString(previewBlurRes);
        dest.writeString(productID);
        dest.writeString(description);
        dest.writeInt(productStatus);
        dest.writeByte((byte) (isClickable ? 1 : 0));
        dest.writeByte((byte) (isVisible ? 1 : 0));
        dest.writeByte((byte) (isOpen ? 1 : 0));
        dest.writeByte((byte) (isLocal ? 1 : 0));
        dest.writeByte((byte) (isDownloaded ? 1 : 0));
        dest.writeByte((byte) (isShowLoading ? 1 : 0));
        dest.writeTypedList(subNodes);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances, and it delegates to the Parcel
     * constructor.
     */
    public static final Creator<FilterGroupBean> CREATOR = new Creator<FilterGroupBean>() {
        @Override
        public FilterGroupBean createFromParcel(Parcel in) {
            return new FilterGroupBean(in);
        }

        @Override
        public FilterGroupBean[] newArray(int size) {
            return new FilterGroupBean[size];
        }
    };

}
