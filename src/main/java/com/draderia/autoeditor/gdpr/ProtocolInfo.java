/*
 * Parcelable pair of a policy page URL and its version number, filled through setters or from a
 * Parcel.
 */
package com.draderia.autoeditor.gdpr;

import android.os.Parcel;
import android.os.Parcelable;

public class ProtocolInfo implements Parcelable {
    public static final Parcelable.Creator<ProtocolInfo> CREATOR = new Parcelable.Creator<ProtocolInfo>() {
        @Override
        public ProtocolInfo createFromParcel(Parcel source) {
            return new ProtocolInfo(source);
        }

        @Override
        public ProtocolInfo[] newArray(int size) {
            return new ProtocolInfo[size];
        }
    };
    /**
     * Package-private, so ProtocolData reads url and version directly.
     */
    String url;
    int version;

    public ProtocolInfo() {
    }

    /**
     * The field order here must match writeToParcel: url first, then version.
     */
    protected ProtocolInfo(Parcel in) {
        this.url = in.readString();
        this.version = in.readInt();
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.version);
    }
}
