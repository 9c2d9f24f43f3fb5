/*
 * Fetches the promotional activity list from the server and indexes the materials of its first
 * activity by ad placement id, so screens can ask for the materials of one placement.
 * fetchBannerAdvert resets the cache and sends the request with a discount mode and a remote
 * string read from preferences. On success, applyActivityInfos stores the list, passes the product
 * infos and end time to the seller, and buckets every material that has a non-null inner material
 * info. Registered listeners hear the outcome once and are then dropped, so a listener must be
 * added before each fetch it wants to hear about.
 */
package com.draderia.autoeditor.advert;

import android.text.TextUtils;

import com.draderia.autoeditor.common.config.AbTestConfig;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.entity.ActivityInfoList;
import com.draderia.autoeditor.common.entity.ActivityInfoList.ActivityInfosBean.MaterialInfosBean;
import com.draderia.autoeditor.luckywheel.controller.LuckyWheelManager;
import com.draderia.autoeditor.network.BusinessUtils;
import com.draderia.autoeditor.network.ResponseCallback;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.library.common.util.ListUtils;
import com.draderia.library.common.util.Logger;
import com.draderia.library.http.HttpRequest;
import com.draderia.library.http.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dallator.library.application.BaseApplication;

/**
 * 动态活动入口数据管理类
 */
public class ActivityInfoManager extends ActivityInfoObservable {

    private final static String TAG = ActivityInfoManager.class.getSimpleName();

    /**
     * Maps a placement id to the materials cached for it. getMaterialBucket creates buckets on
     * first use, and the whole map is cleared when a fetch starts and when a non-empty list is
     * applied.
     */
    private HashMap<Integer, ArrayList<ActivityInfoList.ActivityInfosBean.MaterialInfosBean>> materials = new HashMap<>();

    private ActivityInfoList activityList;

    /**
     * Eagerly created instance returned by getInstance; the private constructor keeps it the only
     * one.
     */
    private static final ActivityInfoManager instance = new ActivityInfoManager();

    private ActivityInfoManager() {
    }

    /**
     * Adds one material to the bucket of its placement. A material without inner info is skipped,
     * because the placement id comes from that info. A material equal, by its own equals, to one
     * already in the bucket is not added twice.
     */
    private void cacheMaterial(ActivityInfoList.ActivityInfosBean.MaterialInfosBean materialInfo) {
        if (materialInfo.getMaterialInfo() == null) {
            return;
        }
        ArrayList<ActivityInfoList.ActivityInfosBean.MaterialInfosBean> materials = getMaterialBucket(materialInfo.getMaterialInfo().getAdPlacementId());
        if (!materials.contains(materialInfo)) {
            materials.add(materialInfo);
        }
    }

    /**
     * Hands the activity's end time and product infos to the seller; a null activity leaves the
     * seller untouched.
     */
    private void updatePurchaseProducts(ActivityInfoList.ActivityInfosBean activities) {
        if (activities != null) {
            List<ObservableHolder> productInfos = activities.getProductInfos();
            ProxyManager.getSeller().update(activities.getEndTime(), productInfos);
        }
    }

    /**
     * Stores the list even when it is null or empty, but only a non-empty list replaces the
     * buckets. Only the first activity is read, so with two activities the second one's materials
     * and products are ignored.
     */
    private void applyActivityInfos(ActivityInfoList activityInfoList) {
        activityList = activityInfoList;
        if (activityList != null &&
                ListUtils.isNotEmpty(activityList.getActivityInfos())) {
            materials.clear();
            ActivityInfoList.ActivityInfosBean activities = activityList.getActivityInfos().get(0);
            updatePurchaseProducts(activities);
            List<ActivityInfoList.ActivityInfosBean.MaterialInfosBean> materialInfos = activities.getMaterialInfos();
            if (ListUtils.isNotEmpty(materialInfos)) {
                for (ActivityInfoList.ActivityInfosBean.MaterialInfosBean materialInfosBean : materialInfos) {
                    cacheMaterial(materialInfosBean);
                }
            }
        }
    }

    /**
     * 获取adPlacementId下所有的数据。缓存起来，不要重复创建
     */
    private ArrayList<MaterialInfosBean> getMaterialBucket(int adPlacementId) {
        // Returns the live bucket, so a caller that adds to it changes the cache directly.
        ArrayList<MaterialInfosBean> materialInfosBean = materials.get(adPlacementId);
        if (materialInfosBean == null) {
            materialInfosBean = new ArrayList<>();
            materials.put(adPlacementId, materialInfosBean);
        }
        return materialInfosBean;
    }

    public static ActivityInfoManager getInstance() {
        return instance;
    }

    /**
     * Builds a new list from the placement's bucket, keeping only materials whose promotion status
     * equals the current lucky wheel mode. For example, with mode 1 and a bucket of statuses 0, 1,
     * 1, the result holds the last two. An unknown placement gives an empty list, never null.
     */
    public ArrayList<MaterialInfosBean> getMaterialsForPlacement(int adPlacementId) {
        ArrayList<MaterialInfosBean> materialInfosBeans = new ArrayList<>();
        ArrayList<MaterialInfosBean> materials = this.materials.get(adPlacementId);
        int luckyWheelMode = LuckyWheelManager.getLuckyWheelMode();
        if (ListUtils.isNotEmpty(materials)) {
            for (MaterialInfosBean materialInfosBean : materials) {
                // 获取到对应标识的广告类型
                if (materialInfosBean.getPromotionStatus() == luckyWheelMode) {
                    if (activityList != null && ListUtils.isNotEmpty(activityList.getActivityInfos())
                            && activityList.getActivityInfos().get(0) != null) {
                        // Stamps the first activity's end time onto the cached bean itself, so the
                        // change stays in the bucket for later calls.
                        materialInfosBean.setEndTime(activityList.getActivityInfos().get(0).getEndTime());
                    }
                    materialInfosBeans.add(materialInfosBean);
                }
            }
        }
        return materialInfosBeans;
    }

    /**
     * Returns 1 only when the AB test group for the discount key is non-empty and the user has not
     * purchased; an empty group or a purchased user gives 0.
     */
    public int getDiscountMode() {
        String discountGroup = AbTestConfig.getGroupOrDefault("subs_luckywheel_15Poff", "");
        boolean isUserPurchased = ProxyManager.getGate().isPurchased();
        return (TextUtils.isEmpty(discountGroup) || isUserPurchased) ? 0 : 1;
    }

    /**
     * Clearing first means getMaterialsForPlacement returns empty lists until the response is
     * applied.
     */
    public void fetchBannerAdvert() {
        activityList = null;
        materials.clear();
        String remote = AppConfig.getAppPreferences(BaseApplication.getApplication()).getString("firebase_abtesting_homepage_banner", "");
        Logger.logInfo(TAG, "getBannerAdvert remoteConfig :" + remote);
        // The mode is computed once, here, and sent with the request; the 0 and the remote string
        // are passed along as they are.
        int mode = getDiscountMode();
        BusinessUtils.requestActivityInfoList(new ResponseCallback<ActivityInfoList>() {
            @Override
            public void onCompleteWithStatus(boolean success, String errorCode, String message, HttpRequest<ActivityInfoList> request) {
                Logger.logDebug(RequestListener.TAG, "success:" + success);
                if (success) {
                    applyActivityInfos(request.data);
                }
                // Listeners are notified on failure too; nothing is applied in that case, so they
                // get activityList as the reset at the start of the fetch left it, null.
                notifyListeners(success, activityList);
                // Listeners are one-shot: after each response all of them are removed, so callers
                // must register again before the next fetch.
                clearListeners();
            }
        }, mode, 0, remote);
    }
}
