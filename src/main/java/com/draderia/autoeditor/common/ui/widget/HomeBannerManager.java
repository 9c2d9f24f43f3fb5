/*
 * Process-wide singleton holding the home-page banners: onlineList with every material from the
 * latest load, and bannerList with the subset to display. BannerLoadCallback fills both lists and
 * calls cacheMaterialIds, sortBanners and saveCacheIfChanged, in that order. loadFromCache seeds
 * bannerList from the persisted JSON only while the list is still empty. Banners are stored as
 * JSON under BANNER_ADVERT in AppConfig, while material ids and per-material display counts share
 * the BannerConfig prefs. Changes are announced by posting a BannerUpdateEvent on the default
 * EventBus. Only sortBanners takes the lock; the other methods use the lists without it.
 */
package com.draderia.autoeditor.common.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.config.BannerConfig;
import com.draderia.autoeditor.common.entity.ActivityInfoList;
import com.draderia.autoeditor.common.ui.event.BannerUpdateEvent;
import com.draderia.library.common.util.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 首页Banner
 */
public class HomeBannerManager {

    /**
     * Every material from the latest successful load, including expired ones.
     */
    List<ActivityInfoList.ActivityInfosBean.MaterialInfosBean> onlineList = new ArrayList<ActivityInfoList.ActivityInfosBean.MaterialInfosBean>();
    /**
     * Materials currently shown, either from the network or restored from the cache.
     */
    List<ActivityInfoList.ActivityInfosBean.MaterialInfosBean> bannerList = new ArrayList<ActivityInfoList.ActivityInfosBean.MaterialInfosBean>();
    private Handler mainHandler;
    /**
     * Held only while sorting onlineList.
     */
    private final Object lock = new Object();
    private long lastUpdate = 0;
    static final String TAG = "HomeBannerController";
    private static final String BANNER_ADVERT = "BannerAdvert";
    private static final String BANNER_ADVERT_MATERIAL = "BannerAdvertMaterial";

    private HomeBannerManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The holder class is initialized on first use, so INSTANCE is created lazily and only once.
     */
    public static HomeBannerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Compares the stored id list with the new materials. An empty cache, a size difference, or
     * any position where the cached id string differs from the new id at that index counts as a
     * change. Example: cached ["5","7"] against ids 5, 7 is unchanged, while ids 5, 7, 9 differ in
     * size and trigger a reset.
     */
    void cacheMaterialIds(List<ActivityInfoList.ActivityInfosBean.MaterialInfosBean> materialInfosBeanList) {
        boolean hasChanged = false;

        String cacheStr = BannerConfig.getDefaultPrefs().getString(BANNER_ADVERT_MATERIAL, "");
        hasChanged = TextUtils.isEmpty(cacheStr);
        if(!TextUtils.isEmpty(cacheStr)){
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> cacheMaterialIds = gson.fromJson(cacheStr, type);

            if(cacheMaterialIds.size() != materialInfosBeanList.size()){
                hasChanged = true;
            }

            for (int i = 0; i < cacheMaterialIds.size() && i < materialInfosBeanList.size(); i ++){
                for(int j = 0; j < materialInfosBeanList.size(); j ++){
                    if(!cacheMaterialIds.get(i).equals("" + materialInfosBeanList.get(i).getMaterialId())){
                        hasChanged = true;
                        break;
                    }
                }
            }
        }

        if(hasChanged){
            // Clearing before the put keeps the new id list and restarts every per-material
            // display count at 0.
            BannerConfig.getDefaultPrefs().clear();

            List<String> materialIds = new ArrayList<>();
            for(int i = 0; i < materialInfosBeanList.size(); i ++){
                materialIds.add(materialInfosBeanList.get(i).getMaterialId() + "");
            }

            Gson gson = new Gson();
            String value = gson.toJson(materialIds);
            BannerConfig.getDefaultPrefs().putString(BANNER_ADVERT_MATERIAL, value);
        }
    }

    private void postRefreshEvent() {
        EventBus.getDefault().post(new BannerUpdateEvent());
    }

    /**
     * Sorts in place by adIndex descending, breaking ties by newer createTime; nulls compare as
     * equal. Example: adIndex 3 comes before adIndex 1; with equal adIndex, createTime 200 comes
     * before 100.
     */
    final void sortBanners() {
        synchronized (lock) {
            if (onlineList != null && onlineList.size() > 0) {
                Collections.sort(onlineList, new Comparator<ActivityInfoList.ActivityInfosBean.MaterialInfosBean>() {
                    @Override
                    public int compare(ActivityInfoList.ActivityInfosBean.MaterialInfosBean t0, ActivityInfoList.ActivityInfosBean.MaterialInfosBean t1) {
                        if (t0 != null && t1 != null) {
                            if (t0.getAdIndex() > t1.getAdIndex()) {
                                return -1;
                            } else if (t0.getAdIndex() < t1.getAdIndex()) {
                                return 1;
                            } else if (t0.getCreateTime() > t1.getCreateTime()) {
                                return -1;
                            } else if (t0.getCreateTime() < t1.getCreateTime()) {
                                return 1;
                            }
                        }

                        return 0;
                    }
                });
            }
        }
    }

    /**
     * The callback runs exactly once in every case: when the cache is empty, after a successful
     * parse, or after a failure, through the finally block.
     */
    public void loadFromCache(LoadFinishedCallback callback) {
        String cachedJson = AppConfig.getPreferences().getString(BANNER_ADVERT, "");
        if (TextUtils.isEmpty(cachedJson)) {
            Logger.logDebug(TAG, "load cache empty");
            callback.onLoadFinished();
            return;
        }

        try {
            Gson gson = new Gson();
            Type type = new TypeToken<List<ActivityInfoList.ActivityInfosBean.MaterialInfosBean>>() {
            }.getType();
            List<ActivityInfoList.ActivityInfosBean.MaterialInfosBean> cacheBannerList = gson.fromJson(cachedJson, type);
            Logger.logDebug(TAG, "load cacheBannerList size = " + cacheBannerList.size());

            int count = 0;
            long currentTime = 0;
            // Cached data is used only when nothing has been loaded yet, so fresher network
            // banners are never overwritten.
            if (bannerList.isEmpty()) {
                // End times are in seconds, hence the division by 1000 below.
                currentTime = System.currentTimeMillis();

                for (int i = 0; i < cacheBannerList.size(); i++) {
                    ActivityInfoList.ActivityInfosBean.MaterialInfosBean infoBean = cacheBannerList.get(i);
                    count = BannerConfig.getDefaultPrefs().getInt(infoBean.getMaterialId() + "", 0);
                    // Example: displayTimes 3 with a stored count of 4 marks the entry expired. A
                    // null material info throws here and lands in the catch block.
                    if (infoBean.getMaterialInfo().getDisplayTimes() > 0 && infoBean.getMaterialInfo().getDisplayTimes() < count) {
                        infoBean.setExpired(true);
                    }

                    if (cacheBannerList.get(i).getEndTime() > (currentTime / 1000) && !infoBean.isExpired()) {
                        bannerList.add(cacheBannerList.get(i));
                    }
                }

            }
        } catch (Exception e) {
            Logger.logInfo(TAG, "get cache banner error " + e.toString());
        } finally {
            callback.onLoadFinished();
        }
    }

    /**
     * Also empties the persisted cache and posts a refresh event.
     */
    public void clearBanners() {
        if (bannerList != null) {
            bannerList.clear();
            postRefreshEvent();
            AppConfig.getPreferences().putString(BANNER_ADVERT, "");
        }

    }


    /**
     * Compares bannerList with the cached JSON position by position. On any difference it posts a
     * refresh event and rewrites the cache.
     */
    public void saveCacheIfChanged() {
        String cachedJson = AppConfig.getPreferences().getString(BANNER_ADVERT, "");

        boolean changed = false;

        // When both the cache and bannerList are empty, nothing is posted or written.
        if(!(TextUtils.isEmpty(cachedJson) && bannerList.isEmpty())){
            if (TextUtils.isEmpty(cachedJson)) {
                if( !bannerList.isEmpty()){
                    changed = true;
                }
            } else if (!bannerList.isEmpty()) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<ActivityInfoList.ActivityInfosBean.MaterialInfosBean>>() {
                    }.getType();
                    List<ActivityInfoList.ActivityInfosBean.MaterialInfosBean> cacheBannerList = gson.fromJson(cachedJson, type);
                    if (!cacheBannerList.isEmpty()) {
                        if(cacheBannerList.size() != bannerList.size()){
                            changed = true;
                        }else{
                            for(int i = 0; i < cacheBannerList.size(); i ++){
                                ActivityInfoList.ActivityInfosBean.MaterialInfosBean bannerInfo = bannerList.get(i);
                                ActivityInfoList.ActivityInfosBean.MaterialInfosBean cacheInfo = cacheBannerList.get(i);
                                // A null entry on either side ends the method without saving or
                                // posting.
                                if(bannerInfo == null || cacheInfo == null){
                                    return;
                                }
                                // Entries are compared by material id and by the bean's equals.
                                if(bannerInfo.getMaterialId() != cacheInfo.getMaterialId() || !bannerInfo.equals(cacheInfo)){
                                    changed = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        changed = true;
                    }
                } catch (Exception e) {
                    Logger.logInfo(TAG, "get cache banner error " + e.toString());
                }
            } else {
                // A non-empty cache with an empty bannerList counts as a change, and "[]" is
                // written.
                changed = true;
            }

            if (changed) {
                Logger.logDebug(TAG, "update cache banner");
                postRefreshEvent();

                // The cache flag is true only while serializing, so stored copies carry it and
                // in-memory beans return to false; a null entry stops each loop early.
                for(int i = 0; i < bannerList.size(); i ++){
                    ActivityInfoList.ActivityInfosBean.MaterialInfosBean bean = bannerList.get(i);
                    if(bean == null) {
                        break;
                    }else{
                        bean.setCache(true);
                    }
                }

                AppConfig.getPreferences().putString(BANNER_ADVERT, new Gson().toJson(bannerList));

                for(int i = 0; i < bannerList.size(); i ++){
                    ActivityInfoList.ActivityInfosBean.MaterialInfosBean bean = bannerList.get(i);
                    if(bean == null) {
                        break;
                    }else{
                        bean.setCache(false);
                    }
                }
            }
        }
    }

    /**
     * Holder for the singleton; its static field is initialized when getInstance first touches the
     * class.
     */
    private static class InstanceHolder {
        private static final HomeBannerManager INSTANCE = new HomeBannerManager();
    }
}
