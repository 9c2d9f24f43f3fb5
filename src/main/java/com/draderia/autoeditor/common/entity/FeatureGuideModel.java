/*
 * Parcelable model holding three resource ids and a Timeline position. writeToParcel and the
 * Parcel constructor must write and read the same four ints in the same order, or the fields come
 * back shifted.
 */
package com.draderia.autoeditor.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FeatureGuideModel implements Parcelable {
    public int videoRawResourceId;    // video resource id.
    public int buttonTextResourceId;
    public int contentTextResourceId;

    public Timeline type;

    public FeatureGuideModel(int videoRawResourceId, int buttonTextResourceId, int contentTextResourceId, Timeline timeline) {
        this.videoRawResourceId = videoRawResourceId;
        this.buttonTextResourceId = buttonTextResourceId;
        this.contentTextResourceId = contentTextResourceId;
        this.type = timeline;
    }

    protected FeatureGuideModel(Parcel in) {
        videoRawResourceId = in.readInt();
        buttonTextResourceId = in.readInt();
        contentTextResourceId = in.readInt();
        // -1 marks a null type; any other value indexes Timeline.values(), so inserting or
        // reordering constants changes how parcels already written are read back, for example
        // ordinal 1 maps to NORMAL only while NORMAL stays second.
        int tmpType = in.readInt();
        type = tmpType == -1 ? null : Timeline.values()[tmpType];
    }

    /**
     * Constants travel through a Parcel by ordinal, so their declaration order is part of the
     * parcel format.
     */
    public enum Timeline {
        FIRST,

        NORMAL,

        LAST
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoRawResourceId);
        dest.writeInt(buttonTextResourceId);
        dest.writeInt(contentTextResourceId);
        dest.writeInt(type == null ? -1 : type.ordinal());
    }

    /**
     * Parcelable requires this public static CREATOR field to rebuild instances; createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Creator<FeatureGuideModel> CREATOR = new Creator<FeatureGuideModel>() {
        @Override
        public FeatureGuideModel createFromParcel(Parcel in) {
            return new FeatureGuideModel(in);
        }

        @Override
        public FeatureGuideModel[] newArray(int size) {
            return new FeatureGuideModel[size];
        }
    };
}
