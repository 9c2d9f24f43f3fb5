/*
 * Tracks which makeup items flagged as new still carry a red dot, as a map from makeup id to
 * NewMakeupBean stored as JSON in MakeupConfig and cached in a static field.
 * processNewMakeupConfig runs on each fetched makeup list: it prunes stored entries that are no
 * longer new, adds newly new ones, and sets the show flag and posts a RedDot event when the set
 * ends up empty or gains entries. removeRedot drops one id, and initRedots re-adds dots for every
 * stored entry.
 */
package com.draderia.autoeditor.edit.makeup;

import android.text.TextUtils;

import com.draderia.autoeditor.common.config.MakeupConfig;
import com.draderia.autoeditor.common.reddot.RedDot;
import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.makeup.entity.NewMakeupBean;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.library.common.util.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dallator.library.application.BaseApplication;
import org.greenrobot.eventbus.EventBus;

/**
 * 美妆红点工具
 */
public class MakeupRedotUtils {

    private static final String TAG = "MakeupRedotUtils";
    /**
     * Null until a non-empty stored config is parsed or processNewMakeupConfig or removeRedot
     * assigns it.
     */
    private static Map<Integer, NewMakeupBean> redotCache;

    /**
     * Returns the cached map when present; with an empty stored string it returns null and leaves
     * the cache null, so the next call reads storage again.
     */
    private static Map<Integer, NewMakeupBean> loadRedotCache() {
        if (null != redotCache) {
            return redotCache;
        }

        String configStr = MakeupConfig.getNewMakeupConfig(BaseApplication.getApplication());
        if (TextUtils.isEmpty(configStr)) {
            return null;
        } else {
            redotCache = new Gson().fromJson(configStr,
                    new TypeToken<Map<Integer, NewMakeupBean>>() {
                    }.getType());
            return redotCache;
        }
    }

    /**
     * 1.筛选掉与这次请求数据中没有的新美妆与哪次保存对照
     * 2.更新保存的数据
     */
    public static void processNewMakeupConfig(List<MakeupBean> makeupBeans) {
        // An empty or null list leaves both storage and cache untouched.
        if (null == makeupBeans || makeupBeans.isEmpty()) {
            Logger.logWarning(TAG, "processNewMakeupConfig is empty...");
            return;
        } else {
            Logger.logWarning(TAG, "processNewMakeupConfig size is :" + makeupBeans.size());
        }

        // 先处理筛选储存的新美妆
        Map<Integer, NewMakeupBean> newMakeups = loadRedotCache();
        // Prunes the cached map in place, so the cache changes even before the reassignment below.
        filterNewMakeups(newMakeups, makeupBeans);
        // 在检测一遍当前美妆
        Map<Integer, NewMakeupBean> collectNewMakeups = collectNewMakeups(newMakeups, makeupBeans);
        // No new makeups remain, so the show flag is cleared and listeners are told to refresh.
        if (null == collectNewMakeups || collectNewMakeups.isEmpty()) {
            MakeupConfig.setNeedShowNewMakeup(BaseApplication.getApplication(), false);
            EventBus.getDefault().post(new RedDot());
        }
        redotCache = collectNewMakeups;
        // 连同这次所有请求到的新美妆一起更新储存
        saveRedotCache(collectNewMakeups);

    }

    /**
     * Serialises the whole map with Gson and overwrites the stored config.
     */
    private static void saveRedotCache(Map<Integer, NewMakeupBean> collectNewMakeups) {
        String saveConfig = new Gson().toJson(collectNewMakeups);
        Logger.logInfo(TAG, "saveNewMakeupConfig saveConfig " + saveConfig);
        MakeupConfig.setNewMakeupConfig(BaseApplication.getApplication(), saveConfig);
    }

    /**
     * 筛选在这次请求数据中没有的新美妆与锁存的数据对照
     */
    private static void filterNewMakeups(Map<Integer, NewMakeupBean> newMakeups,
                                         List<MakeupBean> makeupBeans) {
        // A stored id survives only if the list holds the same id still marked new; e.g. stored
        // {5, 7} with 5 new and 7 not new leaves {5}.
        synchronized (MakeupRedotUtils.class) {
            if (null == newMakeups || newMakeups.isEmpty() || null == makeupBeans
                    || makeupBeans.isEmpty()) {
                return;
            }

            Iterator<Integer> iterator = newMakeups.keySet().iterator();
            while (iterator.hasNext()) {
                int key = iterator.next();
                boolean isExist = false;
                for (MakeupBean makeupBean : makeupBeans) {
                    if (makeupBean.getMakeupId() == key && makeupBean.isNew()) {
                        isExist = true;
                        Logger.logInfo(TAG, "find newMakeup id is :" + key + ", name is :"
                                + makeupBean.getMakeupName());
                        break;
                    }
                }
                if (!isExist) {
                    Logger.logInfo(TAG,
                            "filterMakeupNew remove newMakeup :" + newMakeups.get(key).getMakeupName());
                    // Removing through the iterator avoids a ConcurrentModificationException on
                    // the key set.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 移除保存的美妆
     *
     * @return 是否移除
     */
    public static boolean removeRedot(int makeupId) {
        // Returns true only when the id was stored; the map is then saved and cached again.
        synchronized (MakeupRedotUtils.class) {
            Map<Integer, NewMakeupBean> newMakeups = loadRedotCache();
            if (null == newMakeups || newMakeups.isEmpty()) {
                return false;
            }

            if (newMakeups.containsKey(makeupId)) {
                NewMakeupBean remove = newMakeups.remove(makeupId);
                Logger.logInfo(TAG,
                        "removeMakeupRedot id: " + remove.getMakeupId() + "，name :" + remove.getMakeupName());
                saveRedotCache(newMakeups);
                redotCache = newMakeups;
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 检测本次新请求的美妆是否保存过
     *
     * @param newMakeups 已保存的美妆
     * @param makeupBean 当前检测
     * @return 返回是否保存过
     */
    private static boolean containsMakeup(Map<Integer, NewMakeupBean> newMakeups,
                                          MakeupBean makeupBean) {
        // False for a null or empty map or null bean, so every bean counts as unstored when
        // nothing is saved yet.
        if (null == newMakeups || newMakeups.isEmpty() || null == makeupBean) {
            return false;
        }
        return newMakeups.containsKey(makeupBean.getMakeupId());
    }

    /**
     * 把最新的数据Collect，之后储存
     */
    private static Map<Integer, NewMakeupBean> collectNewMakeups(
            Map<Integer, NewMakeupBean> newMakeups, List<MakeupBean> makeupBeans) {
        // Adds each bean that is new, not already stored and not hidden by RedDotManager; the none
        // and My Look ids are skipped.
        synchronized (MakeupRedotUtils.class) {
            boolean hasNew = false;
            for (MakeupBean bean : makeupBeans) {
                // The none and My Look ids are never recorded.
                if (MakeupBean.NONE_MAKEUP_ID == bean.getMakeupId() || MakeupBean.CUSTOM_MAKEUP_ID == bean.getMakeupId()) {
                    continue;
                }
                // 当前美妆是否是存过的，存过则过滤出来
                if (containsMakeup(newMakeups, bean)) {
                    Logger.logInfo(TAG, "checkMakeupWithoutExistNew is true :" + bean.getMakeupName());
                    continue;
                }
                // 新的且没储存过的就放入NewMakeups中
                if (bean.isNew() && !RedDotManager.instance.isMakeupHidden(bean.getMakeupName())) {
                    Logger.logInfo(TAG, "has new Makeup is :" + bean.getMakeupName());
                    // Created on demand when nothing was stored, so the return value can be a
                    // fresh map or the one passed in.
                    if (null == newMakeups) {
                        newMakeups = new HashMap<>(8);
                    }
                    newMakeups.put(bean.getMakeupId(),
                            new NewMakeupBean(bean.getMakeupName(), bean.getMakeupId()));
                    final String makeupName = bean.getMakeupName();
                    if (!TextUtils.isEmpty(makeupName)) {
                        // Dot registration is posted to the main thread; beans with an empty name
                        // are stored but get no dot.
                        SingleThreadUtil.runOnMainThread(
                                () -> RedDotManager.instance.addMakeupItemDot(new RedDot.MakeupDot.MakeupItemDot(makeupName)));
                    }
                    hasNew = true;
                } else {
                    Logger.logWarning(TAG, "processMakeupNew isNew false :" + bean.getMakeupName());
                }
            }
            // The flag is raised only when this call added something; entries kept from before do
            // not change it.
            if (hasNew) {
                MakeupConfig.setNeedShowNewMakeup(BaseApplication.getApplication(), true);
                EventBus.getDefault().post(new RedDot());
            }
        }
        return newMakeups;
    }

    // 刷新初始化小红点状态
    public static void initRedots() {
        Logger.logInfo(TAG, "initMakeupRedots...");
        // Re-registers a dot for every stored entry with a non-empty name, each posted to the main
        // thread.
        Map<Integer, NewMakeupBean> newMakeups = loadRedotCache();
        if (null == newMakeups || newMakeups.isEmpty()) {
            return;
        }
        for (Integer integer : newMakeups.keySet()) {
            String makeupName = newMakeups.get(integer).getMakeupName();
            Logger.logInfo(TAG, "initMakeupRedots addMakeupRedDot :" + makeupName);
            if (!TextUtils.isEmpty(makeupName)) {
                SingleThreadUtil.runOnMainThread(
                        () -> RedDotManager.instance.addMakeupItemDot(new RedDot.MakeupDot.MakeupItemDot(makeupName)));
            }
        }
    }

}
