/*
 * Parcelable wrapper that pairs an agreement status with a ProtocolInfo. getUrl and getVersion
 * read the info's url and version, and a status of 1 counts as agreed.
 */
package com.draderia.autoeditor.gdpr;

import android.os.Parcel;
import android.os.Parcelable;

public class ProtocolData implements Parcelable {
    public static final Parcelable.Creator<ProtocolData> CREATOR = new Parcelable.Creator<ProtocolData>() {
        @Override
        public ProtocolData createFromParcel(Parcel source) {
            return new ProtocolData(source);
        }

        @Override
        public ProtocolData[] newArray(int size) {
            return new ProtocolData[size];
        }
    };
    private ProtocolInfo info;
    private int status;

    public ProtocolData() {
    }

    /**
     * Reads in the same order writeToParcel writes, status first and then info; changing one side
     * without the other breaks unparcelling.
     */
    protected ProtocolData(Parcel in) {
        this.status = in.readInt();
        this.info = in.readParcelable(ProtocolInfo.class.getClassLoader());
    }

    /**
     * Both getters read info directly, so setInfo or unparcelling must have supplied it first.
     */
    public String getUrl() {
        return info.url;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setInfo(ProtocolInfo info) {
        this.info = info;
    }

    public int getVersion() {
        return info.version;
    }

    public boolean isAgreed() {
        return status == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeParcelable(this.info, flags);
    }
}
