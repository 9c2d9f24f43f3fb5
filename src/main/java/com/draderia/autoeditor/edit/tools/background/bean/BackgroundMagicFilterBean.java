/*
 * Parcelable holder that pairs a filter id with integer parameters keyed by the four name
 * constants below. A new bean starts from one of two shared static tables, the tuned defaults or
 * all zeros, or from a caller's map. Each bean copies those entries into its own mParams, so later
 * edits to one bean do not touch the shared tables. Parceling writes the id and then the map, and
 * the Parcel constructor reads them back in that order.
 */
package com.draderia.autoeditor.edit.tools.background.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;

public class BackgroundMagicFilterBean implements Parcelable {
    public static final String EDGE_NAME = "Edge";
    public static final String BLEND_NAME = "Blend";
    public static final String SHADOW_NAME = "Shadow";
    public static final String BRIGHTNESS_NAME = "Brightness";

    /**
     * Default starting values: Blend 30 and Shadow 15, with Edge and Brightness at 0.
     */
    private static final HashMap<String, Integer> PARAMS = new HashMap<>(8);

    /**
     * Original values, all four parameters at 0, chosen when originalParams is true.
     */
    private static final HashMap<String, Integer> ORI_PARAMS = new HashMap<>(8);

    static {
        PARAMS.put(EDGE_NAME, 0);
        PARAMS.put(BLEND_NAME, 30);
        PARAMS.put(SHADOW_NAME, 15);
        PARAMS.put(BRIGHTNESS_NAME, 0);

        ORI_PARAMS.put(EDGE_NAME, 0);
        ORI_PARAMS.put(BLEND_NAME, 0);
        ORI_PARAMS.put(SHADOW_NAME, 0);
        ORI_PARAMS.put(BRIGHTNESS_NAME, 0);
    }

    public int filterId;
    public HashMap<String, Integer> mParams = new HashMap<>(8);

    public BackgroundMagicFilterBean(int filterId, HashMap<String, Integer> params) {
        this.filterId = filterId;
        mParams.clear();
        mParams.putAll(params);
    }

    public BackgroundMagicFilterBean(int filterId, boolean originalParams) {
        this.filterId = filterId;
        mParams.putAll(originalParams ? ORI_PARAMS : PARAMS);
    }

    protected BackgroundMagicFilterBean(Parcel in) {
        filterId = in.readInt();
        // Replaces the field's initial empty map with the map read from the parcel.
        mParams = in.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Creator<BackgroundMagicFilterBean> CREATOR = new Creator<BackgroundMagicFilterBean>() {
        @Override
        public BackgroundMagicFilterBean createFromParcel(Parcel in) {
            return new BackgroundMagicFilterBean(in);
        }

        @Override
        public BackgroundMagicFilterBean[] newArray(int size) {
            return new BackgroundMagicFilterBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getValue(String key) {
        // A null or empty key and a key not in the map both give 0, so callers need no presence
        // check; for example, getValue("Blend") on a default bean gives 30.
        if (TextUtils.isEmpty(key) || !mParams.containsKey(key)) {
            return 0;
        }
        return mParams.get(key);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(filterId);
        // Must stay in the same order as the reads in the Parcel constructor.
        dest.writeMap(mParams);
    }

}
