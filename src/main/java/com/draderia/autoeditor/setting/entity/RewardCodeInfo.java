/*
 * Wraps a list of RewardsData entries in one Serializable object, so the whole reward list can be
 * passed as a single value.
 */
package com.draderia.autoeditor.setting.entity;

import java.io.Serializable;
import java.util.List;

public class RewardCodeInfo implements Serializable {

    private static final long serialVersionUID = -998167514409314592L;

    public List<RewardsData> list;

    public RewardCodeInfo(List<RewardsData> list) {
        this.list = list;
    }
}
