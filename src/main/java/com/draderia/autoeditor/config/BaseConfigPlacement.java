/*
 * Gson target for the ad-placement config: a global "enable" switch and a list of per-unit
 * PlacementModel entries. Absent keys keep the field defaults, false and an empty list. An
 * explicit JSON null replaces the list with null, which RemoteConfigLoader checks for.
 */
package com.draderia.autoeditor.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BaseConfigPlacement {

    @SerializedName("enable")
    private boolean enable = false;

    @SerializedName("units")
    private List<PlacementModel> units = new ArrayList<>();

    public boolean isEnable() {
        return enable;
    }

    void setEnable(boolean enable) {
        this.enable = enable;
    }

    List<PlacementModel> getUnits() {
        return units;
    }

    void setPlacementConfigModels(List<PlacementModel> placementModels) {
        this.units = placementModels;
    }
}
