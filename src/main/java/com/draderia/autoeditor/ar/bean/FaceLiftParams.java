/*
 * Parcels one float array, so the slider values pass through a saved state as a single Parcelable;
 * the parcel constructor reads back exactly what writeToParcel wrote.
 */
package com.draderia.autoeditor.ar.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Face-lift slider values the AR renderer keeps across a saved instance state.
 */
public class FaceLiftParams implements Parcelable {
    /**
     * Null until setParams or unparceling; setParams keeps the caller's array itself, not a copy.
     */
    private float[] params;

    public FaceLiftParams() {
    }

    protected FaceLiftParams(Parcel in) {
        // Reads the array writeFloatArray wrote; a null array written comes back as null.
        params = in.createFloatArray();
    }

    public float[] getParams() {
        return params;
    }

    public void setParams(float[] params) {
        this.params = params;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(params);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FaceLiftParams> CREATOR = new Creator<FaceLiftParams>() {
        @Override
        public FaceLiftParams createFromParcel(Parcel in) {
            return new FaceLiftParams(in);
        }

        @Override
        public FaceLiftParams[] newArray(int size) {
            return new FaceLiftParams[size];
        }
    };
}
