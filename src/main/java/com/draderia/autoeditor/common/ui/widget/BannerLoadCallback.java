/*
 * Rebuilds the home banner lists held in a HomeBannerManager when an activity-info load reports
 * back. A successful load that returns homepage materials replaces onlineList, records their ids,
 * sorts them, marks entries whose stored display count has reached their limit as expired, and
 * registers each free feature with its end time. The unexpired entries are then copied into
 * bannerList, which is persisted only if it differs from the cache. A successful load with no
 * materials clears the banners, and a failed load changes nothing. homeBannerManager must be
 * assigned before the callback fires.
 */
package com.draderia.autoeditor.common.ui.widget;

import com.draderia.autoeditor.advert.ActivityInfoCallback;
import com.draderia.autoeditor.advert.ActivityInfoManager;
import com.draderia.autoeditor.advert.EntryPoint;
import com.draderia.autoeditor.advert.StringListBean;
import com.draderia.autoeditor.common.config.BannerConfig;
import com.draderia.autoeditor.common.entity.ActivityInfoList;
import com.draderia.autoeditor.purchase.WeeklyTasterManager;
import com.draderia.library.common.util.ListUtils;
import com.draderia.library.common.util.Logger;

import java.util.ArrayList;

class BannerLoadCallback implements ActivityInfoCallback {
    /**
     * Manager whose package-visible lists this callback rewrites directly; nothing in this class
     * assigns it.
     */
    HomeBannerManager homeBannerManager;


    @Override
    public void onActivityInfoLoaded(boolean succeeded, ActivityInfoList activityInfoList) {
        if (succeeded) {
            final ArrayList<ActivityInfoList.ActivityInfosBean.MaterialInfosBean> materials =
                    ActivityInfoManager.getInstance().getMaterialsForPlacement(EntryPoint.AppHomepage.getCode());

            if (ListUtils.isNotEmpty(materials)) {
                // Replacing rather than appending keeps entries from an earlier load from
                // surviving.
                homeBannerManager.onlineList.clear();
                homeBannerManager.onlineList.addAll(materials);
                Logger.logDebug(HomeBannerManager.TAG, "online size = " + homeBannerManager.onlineList.size());

                // Runs before the display-count lookups below because, when the id set changed, it
                // clears the BannerConfig prefs, so every stored count restarts at 0.
                homeBannerManager.cacheMaterialIds(homeBannerManager.onlineList);
                // Sorting before the filter below keeps bannerList ordered by adIndex and then
                // createTime, both descending.
                homeBannerManager.sortBanners();

                for (int i = 0; i < homeBannerManager.onlineList.size(); i++) {
                    ActivityInfoList.ActivityInfosBean.MaterialInfosBean infoBean = homeBannerManager.onlineList.get(i);
                    ActivityInfoList.ActivityInfosBean.MaterialInfosBean.MaterialInfoBean materialInfoBean = infoBean.getMaterialInfo();
                    if (materialInfoBean == null) {
                        infoBean.setHasCounted(false);
                    } else {
                        // Only a positive displayTimes sets a cap; zero or less means unlimited.
                        // Example: displayTimes 3 with a stored count of 3 expires the entry,
                        // while a count of 2 keeps it.
                        if (materialInfoBean.getDisplayTimes() > 0) {
                            // Display counts are keyed by the material id converted to a string,
                            // with 0 when none is stored.
                            int count = BannerConfig.getDefaultPrefs().getInt(infoBean.getMaterialId() + "", 0);
                            if (materialInfoBean.getDisplayTimes() <= count) {
                                infoBean.setExpired(true);
                            } else {
                                infoBean.setHasCounted(false);
                            }
                        } else {
                            infoBean.setHasCounted(false);
                        }
                    }

                    if (infoBean.getFreeFeatureName() != null) {
                        StringListBean stringListBean = new StringListBean(infoBean.getFreeFeatureName());
                        // The feature's end time is carried in the count field of the
                        // StringListBean.
                        stringListBean.count = infoBean.getEndTime();
                        WeeklyTasterManager.getInstance().addFreeFeature(stringListBean);
                    }
                }

                // Refilled from the sorted onlineList, so expired entries stay in onlineList but
                // never reach bannerList.
                homeBannerManager.bannerList.clear();
                for (int i = 0; i < homeBannerManager.onlineList.size(); i++) {
                    ActivityInfoList.ActivityInfosBean.MaterialInfosBean infoBean = homeBannerManager.onlineList.get(i);
                    if (!infoBean.isExpired()) {
                        homeBannerManager.bannerList.add(infoBean);
                    }
                }

                Logger.logDebug(HomeBannerManager.TAG, "banner size after sorted = " + homeBannerManager.bannerList.size());


                // Posts a refresh event and writes the cache only when bannerList differs from
                // what is stored.
                homeBannerManager.saveCacheIfChanged();
            } else {
                // Empties the in-memory list and the persisted cache, and also posts a refresh
                // event.
                homeBannerManager.clearBanners();
            }
        }
    }
}
