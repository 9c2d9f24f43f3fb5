package com.draderia.autoeditor.purchase;

import com.draderia.autoeditor.advert.StringListBean;

/**
 * The weekly taster state under the name the edit screens use. There is one instance, shared with
 * WeeklyTasterPremiumManager.getInstance().
 */
public class WeeklyTasterManager extends WeeklyTasterPremiumManager {

    WeeklyTasterManager() {
    }

    public static WeeklyTasterManager getInstance() {
        return (WeeklyTasterManager) WeeklyTasterPremiumManager.getInstance();
    }

    /**
     * The home banner's free features: items are the tool keys, count the end time in seconds.
     */
    public void addFreeFeature(StringListBean freeFeatures) {
        setInfo(freeFeatures);
    }
}
