/*
 * Gson-mapped settings for one ad unit: name, "an", active, cap and when, with defaults admob,
 * true, 2 and an empty string. isShowBefore and isEnableAdMob derive yes/no answers from these
 * fields.
 */
package com.draderia.autoeditor.config;

import com.draderia.autoeditor.appad.SourceTracker;
import com.google.gson.annotations.SerializedName;

public class PlacementModel {

    /**
     * Shared instance that RemoteConfigLoader returns when no placement applies. It carries the
     * field defaults, so its isEnableAdMob result depends only on SourceTracker.
     */
    public static PlacementModel EMPTY = new PlacementModel();

    @SerializedName("name")
    private String name = "";

    @SerializedName("an")
    private String an = "admob";

    @SerializedName("active")
    private boolean active = true;

    @SerializedName("cap")
    private int cap = 2;

    @SerializedName("when")
    private String when = "";

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public String getAn() {
        return an;
    }

    void setAn(String an) {
        this.an = an;
    }

    public boolean isActive() {
        return active;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    public int getCap() {
        return cap;
    }

    void setCap(int cap) {
        this.cap = cap;
    }

    public String getWhen() {
        return when;
    }

    public void setWhen(String when) {
        this.when = when;
    }

    public boolean isShowBefore() {
        // An exact, case-sensitive match. A null when, for example from getPlacementOrDefault with
        // a null defaultWhen, throws NullPointerException here.
        return getWhen().equals("before");
    }

    public boolean isEnableAdMob() {
        // True only when "an" is exactly "admob", the unit is active and SourceTracker reports
        // enabled.
        return getAn().equals("admob") && isActive() && SourceTracker
            .getInstance().isEnabled();
    }
}
