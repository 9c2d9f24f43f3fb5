/*
 * Keeps the filter-pack state in three parts: a shared display list of groups with None first and
 * More last, a persisted config of downloaded packs, and a cached copy of the remote pack config.
 * loadGroups starts a one-time chain that processes the bundled JSON from assets and then the
 * cached remote config, pushing each into the external filtermanager buckets. fetchRemoteConfig
 * merges server packs into the downloaded config and prunes withdrawn ones, while the new-filter
 * check migrates packs that still await verification. Group conversion runs through
 * SingleThreadUtil.runInBackground, and list and bucket updates are posted back with
 * runOnMainThread.
 */
package com.draderia.autoeditor.callback;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.draderia.autoeditor.common.config.NewFilterConfig;
import com.draderia.autoeditor.common.reddot.RedDot;
import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.common.task.DelayTaskDispatcher;
import com.draderia.autoeditor.common.task.TaskDispatcher;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.filter.model.entity.FilterBeanV3;
import com.draderia.autoeditor.filter.model.entity.FilterConfigData;
import com.draderia.autoeditor.filter.model.entity.FilterConfigData2;
import com.draderia.autoeditor.filter.model.entity.FilterConfigLoadedEvent;
import com.draderia.autoeditor.filter.model.entity.FilterGroup;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2Holder;
import com.draderia.autoeditor.filter.model.entity.FilterGroupBean;
import com.draderia.autoeditor.filter.model.entity.FilterGroupHeader;
import com.draderia.autoeditor.filter.model.entity.NewFilterConfigBean;
import com.draderia.autoeditor.filter.model.entity.NewFilterEvent;
import com.draderia.autoeditor.facefilter.FilterDownloadQueue;
import com.draderia.autoeditor.filtermanager.FilterGroupBeanConverter;
import com.draderia.autoeditor.network.BusinessUtils;
import com.draderia.autoeditor.network.ResponseCallback;
import com.draderia.library.common.util.AppContextHolder;
import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StorageDirUtils;
import com.draderia.library.common.util.StringUtils;
import com.draderia.library.common.util.ToastUtils;
import com.draderia.library.http.HttpRequest;
import com.google.gson.Gson;
import com.elrovan.core.StringRes;

import app.config.ConfigEntry;
import app.config.PlistConfigParser;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.dallator.library.application.BaseApplication;
import com.draderia.library.common.network.NetworkUtils;
import org.greenrobot.eventbus.EventBus;

public final class FilterManager {
    /**
     * Single shared instance. The private constructor makes it the only one, and several paths
     * call it directly instead of this.
     */
    public static final FilterManager instance = new FilterManager();
    private static final String TAG;
    private static String localConfigPath;
    /**
     * Config of packs that were downloaded or still await verification, persisted at
     * downloadedConfigPath2. It stays null until fixOldDownloadFilterConfig assigns it, so every
     * reader null-checks it.
     */
    private static FilterConfigData2 currentConfig;
    /**
     * File holding the last non-empty remote response written by fetchRemoteConfig;
     * postLoadLocalFilters reads it back at startup.
     */
    private static final String configV2Path;
    /**
     * Older-format download config. fixOldDownloadFilterConfig converts it into
     * downloadedConfigPath2 and then deletes it.
     */
    private static final String downloadedConfigPath;
    private static final String downloadedConfigPath2;
    /**
     * Ordered list shown to the user. The None group (id "0") is kept at index 0 and the More
     * group (id "-1") at the end. getFilterGroups and loadGroups hand out this same live list.
     */
    private static final ArrayList<FilterGroup2> filterGroups;
    /**
     * Makes loadGroups start the asset load at most once, even if the list is still empty on later
     * calls.
     */
    private static boolean groupsInitialized;
    private static String selectedFilterId;
    /**
     * Set by syncNewFilterConfigs and kept across calls, so it keeps its old value when a later
     * list has no bean with subscribe status 1.
     */
    private static NewFilterConfigBean subscribedBean;
    /**
     * When true, fetchRemoteConfig returns false without sending a request. It is set as soon as a
     * request is sent, and it is cleared by resetFlags, by postLoadLocalFilters when no cached
     * config exists, and by downloadRequestVerificationMaterial.
     */
    private static boolean startupDone;
    /**
     * Makes requestNewFilters send at most one check until resetFlags clears it.
     */
    private static boolean requested;
    /**
     * Set to true when startup finds no cached remote config, and to false once a cached or
     * fetched config is processed. It is read only through isBusy.
     */
    private static boolean busy;

    private FilterManager() {
    }

    /**
     * This getter and the other static accessors ignore the manager argument and read the static
     * field. The static wrappers for work methods forward to the instance they are given.
     */
    public static final FilterConfigData2 getCurrentConfig(FilterManager manager) {
        return currentConfig;
    }

    /**
     * Returns null when the file cannot be read or holds something other than a FilterConfigData2.
     */
    public static final FilterConfigData2 loadConfig(FilterManager manager, String path) {
        return manager.readConfig(path);
    }

    /**
     * Replaces the remote groups in filterGroups with the groups of the given config and pushes
     * them into bucket bucketId. Local groups stay. The new groups are prepared and converted off
     * the main thread, then appended between None and More. callback runs once after the bucket is
     * set, or at once when the config is null or has no groups. An exception thrown before the
     * background step is printed, and the callback is then not run.
     */
    private final void processData(final FilterConfigData2 filterConfigData2, final int bucketId, final Runnable callback) {
        try {
            if (filterConfigData2 != null) {
                final ArrayList<FilterGroup2> arrayList = filterConfigData2.getData();
                if (!arrayList.isEmpty()) {
                    Iterator<FilterGroup2> iterator = filterGroups.iterator();
                    while (iterator.hasNext()) {
                        final FilterGroup2 next = iterator.next();
                        // Only groups not flagged local are dropped, so bundled asset groups
                        // survive a reload of the remote config. Each removal also calls
                        // createNoneGroup, which inserts None at index 0 only when it is not
                        // already there.
                        if (!next.isLocal()) {
                            iterator.remove();
                            com.draderia.autoeditor.filtermanager.FilterManager.addGroup(FilterGroupBeanConverter.toFilterGroupBean(0, createNoneGroup()));
                            Logger.logInfo(FilterManager.TAG, "processData remove filerGroup...");
                        }
                    }

                    // arrayList is the config's own list, not filterGroups, so preparing and
                    // converting it off the main thread leaves the shown list unchanged until the
                    // main-thread step below.
                    SingleThreadUtil.runInBackground(new Runnable() {
                        @Override
                        public final void run() {
                            Logger.logInfo(FilterManager.TAG, "processData start...");
                            long start = System.currentTimeMillis();
                            processGroups(arrayList);

                            // Conversion happens before the hop back, so the main thread only
                            // swaps in beans that are already built.
                            final Collection<FilterGroupBean> destGroups = FilterGroupBeanConverter.loadFilterGroups(arrayList).values();
                            Logger.logInfo(FilterManager.TAG, "processData cost :" + (System.currentTimeMillis() - start) + "...");

                            SingleThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public final void run() {
                                    // The trailing More group is removed first so that the new
                                    // groups land before it. It is created again after the append.
                                    removeMoreGroupIfLast();
                                    filterGroups.addAll(arrayList);
                                    // initBuckets is called before the None and More groups are
                                    // added and before setGroups fills the bucket with destGroups.
                                    com.draderia.autoeditor.filtermanager.FilterManager.initBuckets(bucketId);
                                    com.draderia.autoeditor.filtermanager.FilterManager.addGroup(FilterGroupBeanConverter.toFilterGroupBean(0, createNoneGroup()));
                                    // The index is computed before createMoreGroup appends, so it
                                    // equals the new group's position. For example, with 5 groups
                                    // the index is 5, and "More" lands at index 5.
                                    com.draderia.autoeditor.filtermanager.FilterManager.addGroup(FilterGroupBeanConverter.toFilterGroupBean(filterGroups.size(), createMoreGroup()));

                                    long updateStart = System.currentTimeMillis();
                                    com.draderia.autoeditor.filtermanager.FilterManager.setGroups(bucketId, destGroups);
                                    Logger.logInfo(FilterManager.TAG, "updateFilter cost :" + (System.currentTimeMillis() - updateStart) + "...");
                                    // The callback runs on the main thread after the bucket is
                                    // set. Startup uses it to chain the next load step.
                                    if (callback != null) {
                                        callback.run();
                                    }
                                }
                            });
                        }
                    });
                } else if (callback != null) {
                    callback.run();
                }
                // This log is written when the background work is scheduled, not when it finishes.
                Logger.logInfo(FilterManager.TAG, "filter startupInit end " + System.currentTimeMillis() / 1000);
            } else if (callback != null) {
                callback.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges every group of config into currentConfig through addFilterGroup. When checkOffline is
     * set, it also drops groups that are not awaiting verification, that the config no longer
     * lists or whose ended_at has passed, but only if their delete_after_offline is 1. If anything
     * changed, currentConfig is saved and bucket 4 is refreshed. A null config with checkOffline
     * false changes nothing.
     */
    private final void fixDownloadFilterConfig(FilterConfigData2 config, final boolean checkOffline) {
        boolean downloadHasChange = false;
        if (config != null && config.getData() != null) {
            for (FilterGroup2 group : config.getData()) {
                if (instance.addFilterGroup(group)) {
                    downloadHasChange = true;
                }
            }
        }
        boolean hasDownloadFilter = false;
        // Groups still awaiting verification are skipped in this pass, so it never removes them.
        if (checkOffline) {
            FilterConfigData2 groups = currentConfig;
            ArrayList<FilterGroup2> data;
            Iterator<FilterGroup2> iterator;

            if (groups != null && (data = groups.getData()) != null) {
                iterator = data.iterator();
            } else {
                iterator = null;
            }

            if (iterator != null) {
                while (iterator.hasNext()) {
                    FilterGroup2 group = iterator.next();

                    if (!group.isRequestVerification()) {
                        // Reset for each group. It becomes true when any group of the fetched
                        // config has the same m_id.
                        hasDownloadFilter = false;
                        if (config != null && config.getData() != null) {
                            for (FilterGroup2 configGroup : config.getData()) {
                                if (TextUtils.equals(group.getM_id(), configGroup.getM_id())) {
                                    hasDownloadFilter = true;
                                }
                            }
                        }

                        Logger.logInfo(FilterManager.TAG, "fixDownloadFilterConfig mid: " + group.getM_id() + ", offline " +
                                group.getDelete_after_offline() + ", hasDownloadFilter is: " + hasDownloadFilter +
                                ", ended_at :" + group.getEnded_at() + ", currentTime :" + System.currentTimeMillis());

                        // ended_at is compared with System.currentTimeMillis, so it is read as
                        // milliseconds, and a value of 0 or less never counts as expired. Example:
                        // a group missing from the fetched config is removed only if its
                        // delete_after_offline is 1; with any other value it stays.
                        if (!hasDownloadFilter || (group.getEnded_at() > 0 &&
                                group.getEnded_at() < System.currentTimeMillis())) {
                            if (group.getDelete_after_offline() == 1) {
                                iterator.remove();
                                downloadHasChange = true;
                            }
                        }
                    }
                }
            }
        }

        Logger.logInfo(FilterManager.TAG, "fixDownloadFilterConfig downloadHasChange :" + downloadHasChange);
        if (downloadHasChange) {
            // The save and the conversion both run on the background thread; only setGroups goes
            // back to the main thread.
            SingleThreadUtil.runInBackground(new Runnable() {
                @Override
                public final void run() {
                    FilterManager.this.saveConfigToFile(currentConfig, downloadedConfigPath2);

                    FilterConfigData2 config = currentConfig;
                    final Collection<FilterGroupBean> destGroups = FilterGroupBeanConverter.loadFilterGroups(config != null ?
                            config.getData() : null).values();

                    SingleThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public final void run() {
                            com.draderia.autoeditor.filtermanager.FilterManager.setGroups(4, destGroups);
                        }
                    });
                }
            });
        }
    }

    public static final void processConfig(FilterManager manager, FilterConfigData2 config, int bucketId, Runnable runnable) {
        manager.processData(config, bucketId, runnable);
    }

    public static final void fixDownloadConfig(FilterManager manager, FilterConfigData2 config, boolean checkOffline) {
        manager.fixDownloadFilterConfig(config, checkOffline);
    }

    /**
     * Called from NewFilterCheckCallback, as is syncNewFilterConfigs below.
     */
    public static final void fixDownloadOldFilters(FilterManager manager, final ArrayList data, final boolean download) {
        manager.fixDownloadOldFilters(data, download);
    }

    public static final void syncNewFilterConfigs(FilterManager manager, List list) {
        manager.syncNewFilterConfigs(list);
    }

    /**
     * Matches each group of currentConfig that awaits verification with a fetched group of the
     * same old_id, applies clone with that group, and marks it to be downloaded. Groups not yet
     * prepared are prepared along the way. When localDownloadHasChange is true and the network is
     * up, groups that matched or still request a download, and are not downloaded, are queued on
     * FilterDownloadQueue, and the queue is started once after the loop.
     */
    private final void fixDownloadOldFilters(final ArrayList<FilterGroup2> fixDownloadConfigGroups, final boolean localDownloadHasChange) {
        final FilterConfigData2 current = currentConfig;

        if (current != null) {
            boolean fixDownloadConfigHasChanged = false;
            boolean localDownloadNeedDownload = false;
            ArrayList<FilterGroup2> data = current.getData();

            if (data != null) {
                for (final FilterGroup2 group : data) {
                    FilterGroup2 fixDownloadConfigOldGroup = null;

                    // A failure on one group is logged, and the loop moves on to the next group.
                    try {
                        Iterator<FilterGroup2> iterator = fixDownloadConfigGroups.iterator();

                        while (iterator.hasNext()) {
                            final FilterGroup2 fixDownloadConfigGroup = iterator.next();

                            // After a match the verification flag is cleared, so later entries of
                            // the list cannot match this group again.
                            if (group.isRequestVerification() && TextUtils.equals(group.getOld_id(), fixDownloadConfigGroup.getOld_id())) {
                                fixDownloadConfigHasChanged = true;
                                group.clone(fixDownloadConfigGroup);
                                group.setRequestVerification(false);
                                group.setRequestDownload(true);
                                fixDownloadConfigOldGroup = fixDownloadConfigGroup;
                                instance.prepareGroup(group);

                                Logger.logInfo(FilterManager.TAG, "fixDownloadOldFilters old id:" + group.getOld_id() + ", m_id :" + fixDownloadConfigGroup.getM_id());
                            } else if (!group.isProcessed()) {
                                Logger.logInfo(FilterManager.TAG, "fixDownloadOldFilters processGroup...");
                                instance.prepareGroup(group);
                            }
                        }
                    } catch (Throwable throwable) {
                        Logger.logException(FilterManager.TAG, throwable);
                    }

                    // fixDownloadConfigOldGroup is non-null only when this group matched during
                    // this call.
                    if (localDownloadHasChange && (fixDownloadConfigOldGroup != null || group.isRequestDownload())
                            && NetworkUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
                        if (!group.isDownloaded()) {
                            Logger.logInfo(FilterManager.TAG, "fixDownloadOldFilters downloadFilterMaterial" + group.getM_id() + ", name: " + group.getName());
                            // The queued group is given an EventBusGroupCallback, whose methods
                            // post FilterGroup2Holder events.
                            FilterDownloadQueue.enqueue(group, new EventBusGroupCallback());
                            localDownloadNeedDownload = true;
                        }
                    }
                }
            }

            if (fixDownloadConfigHasChanged) {
                // The beans are built here before the save; both steps read the same
                // currentConfig.
                SingleThreadUtil.runInBackground(new Runnable() {
                    @Override
                    public final void run() {
                        FilterConfigData2 config = currentConfig;
                        final Collection<FilterGroupBean> destGroups = FilterGroupBeanConverter
                                .loadFilterGroups(config != null ? config.getData() : null).values();

                        FilterManager.this.saveConfigToFile(currentConfig, downloadedConfigPath2);

                        SingleThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public final void run() {
                                com.draderia.autoeditor.filtermanager.FilterManager.setGroups(4, destGroups);
                            }
                        });
                    }
                });
            }

            // startNextDownload is posted once, after every group has been queued, not once per
            // group.
            if (localDownloadNeedDownload) {
                SingleThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public final void run() {
                        Logger.logInfo(FilterManager.TAG, "startDownload...");
                        FilterDownloadQueue.startNextDownload();
                    }
                });
            }
        }
    }

    /**
     * Merges the server's list of new packs into the stored list and decides whether to show the
     * new-filter markers. The first-launch flag is read and then set to false before anything
     * else. On the first launch with nothing stored, the incoming list is saved with no markers.
     * An empty incoming list clears all pack dots.
     */
    private final void syncNewFilterConfigs(List<NewFilterConfigBean> newFilterConfigBeans) {
        List<NewFilterConfigBean> localConfig;
        boolean firstLaunch = NewFilterConfig.isFirstGetFilter(BaseApplication.getApplication());
        NewFilterConfig.setFirstGetFilter(BaseApplication.getApplication(), false);
        localConfig = loadNewFilterList();

        if (newFilterConfigBeans.isEmpty()) {
            refreshFilterList(localConfig, newFilterConfigBeans);
            return;
        }
        if (localConfig.isEmpty() && firstLaunch) {
            saveNewFilterList(newFilterConfigBeans);
            NewFilterConfig.setNeedShowNewFilter(BaseApplication.getApplication(), false);
            return;
        }

        boolean equals = false;
        // contains and indexOf use the bean's equals. Example: stored [A, B] and incoming [B, C]
        // gives [A, B, C] with B replaced by the incoming copy. C is new, so the flag is set and
        // dots are added for B and C.
        for (NewFilterConfigBean configBean : newFilterConfigBeans) {
            // subscribedBean ends as the last bean with subscribe status 1. If no bean has that
            // status and it was still null, the first bean of the list is used.
            if (configBean.getSubscibeStatus() == 1) {
                subscribedBean = configBean;
            }
            if (subscribedBean == null) {
                subscribedBean = configBean;
            }
            if (localConfig.contains(configBean)) {
                int index = localConfig.indexOf(configBean);
                localConfig.set(index, configBean);
            } else {
                localConfig.add(configBean);
                // The flag named equals becomes true when at least one incoming bean was not
                // stored yet.
                equals = true;
            }
        }

        if (equals) {
            refreshFilterList(localConfig, newFilterConfigBeans);
            NewFilterConfig.setNeedShowNewFilter(BaseApplication.getApplication(), true);
            NewFilterConfig.setNeedShowNewFilterTooltips(BaseApplication.getApplication(), true);
        } else if (NewFilterConfig.isNeedShowNewFilter(BaseApplication.getApplication())) {
            refreshFilterList(localConfig, newFilterConfigBeans);
        }
    }

    public static final void setStartupDone(FilterManager manager, boolean value) {
        startupDone = value;
    }

    /**
     * Prepares each group on the calling thread. processData calls it on the background thread,
     * and loadDownloadConfig calls it on its caller's thread.
     */
    private final void processGroups(ArrayList<FilterGroup2> filterGroups) {
        Logger.logInfo(FilterManager.TAG, "processGroups thread is :" + Thread.currentThread().getName() + ", groups is :" + filterGroups.hashCode());
        for (FilterGroup2 group : filterGroups) {
            instance.prepareGroup(group);
        }
    }

    public static final void processGroups(FilterManager manager, ArrayList groups) {
        manager.processGroups(groups);
    }

    private final void saveNewFilterList(List<NewFilterConfigBean> list) {
        // The whole list is stored as one JSON string, which loadNewFilterList reads back.
        String iconContent = new Gson().toJson((Object) list);
        NewFilterConfig.setNewEffectConfig(BaseApplication.getApplication(), iconContent);
    }

    /**
     * localConfig becomes the stored list. newFilterConfigBeans decides the dots: one pack dot per
     * bean when non-empty, or all pack dots removed when empty.
     */
    private final void refreshFilterList(List<NewFilterConfigBean> localConfig, List<NewFilterConfigBean> newFilterConfigBeans) {
        if (!newFilterConfigBeans.isEmpty()) {
            for (final NewFilterConfigBean bean : newFilterConfigBeans) {
                SingleThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public final void run() {
                        RedDotManager.instance.addPackDot(new RedDot.PackDot.PackDotItem(bean.getPackName()));
                    }
                });
            }

            // These events are posted from the calling thread right away, while the dot additions
            // above are handed to runOnMainThread.
            EventBus.getDefault().post(new NewFilterEvent());
            EventBus.getDefault().post(new RedDot());
        } else {
            SingleThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    RedDotManager.instance.removeAllPackDots();
                }
            });
        }

        saveNewFilterList(localConfig);
    }

    /**
     * A null config writes nothing and returns false; otherwise the result of
     * FileHelper.writeObject is returned.
     */
    private final boolean saveConfigToFile(FilterConfigData2 config, String path) {
        if (config != null) {
            return FileHelper.writeObject(path, config);
        }
        return false;
    }

    public static final boolean saveConfigToFile(FilterManager manager, FilterConfigData2 config, String path) {
        return manager.saveConfigToFile(config, path);
    }

    /**
     * Merges one group into currentConfig and returns true when it was taken in. A pack that
     * filterGroups shows as remote and not yet downloaded is refused. Otherwise the first
     * verification group with the same old_id, or the first undownloaded group with the same m_id,
     * is updated through clone, and a downloaded group with the same m_id blocks the add. Example:
     * with a downloaded group "12" stored, adding "12" returns false; if that group is not
     * downloaded, it is updated in place and true is returned.
     */
    private final boolean addFilterGroup(FilterGroup2 filterGroup) {
        if (isPackPendingDownload(filterGroup.getM_id()))
            return false;

        boolean hasEquals = false;
        if (currentConfig != null) {
            ArrayList<FilterGroup2> data;
            if ((data = currentConfig.getData()) != null) {
                for (FilterGroup2 group : data) {
                    if (group.isRequestVerification() && TextUtils.equals(group.getOld_id(), filterGroup.getOld_id())) {
                        group.clone(filterGroup);
                        group.setRequestVerification(false);
                        // Unlike fixDownloadOldFilters, which sets requestDownload to true on a
                        // match, this path clears it.
                        group.setRequestDownload(false);
                        return true;
                    }

                    if (TextUtils.equals(group.getM_id(), filterGroup.getM_id())) {
                        if (group.isDownloaded()) {
                            hasEquals = true;
                        } else {
                            group.clone(filterGroup);
                            return true;
                        }
                    }
                }
            }
        }

        boolean result = false;
        // When currentConfig or its list is null, nothing is appended, but the result is still
        // true.
        if (!hasEquals) {
            if (currentConfig != null && currentConfig.getData() != null) {
                currentConfig.getData().add(filterGroup);
            }
            result = true;
        } else {
            Logger.logInfo(FilterManager.TAG, "addFilterConfig fail :" + filterGroup.getM_id() + ", has equals filter...");
        }

        return result;
    }

    public static final boolean addFilterGroup(FilterManager manager, FilterGroup2 group) {
        return manager.addFilterGroup(group);
    }

    public static final String getDownloadedConfigPath(FilterManager manager) {
        return downloadedConfigPath2;
    }

    /**
     * Removes every currentConfig group with the same m_id. It then always saves currentConfig and
     * refreshes bucket 4, even when nothing matched.
     */
    private final void removeFilterGroup(FilterGroup2 filterGroup) {
        Iterator<FilterGroup2> iterator;
        FilterConfigData2 groups = currentConfig;
        ArrayList<FilterGroup2> data;

        if (groups != null && (data = groups.getData()) != null) {
            iterator = data.iterator();
        } else {
            iterator = null;
        }
        if (iterator != null) {
            while (iterator.hasNext()) {
                FilterGroup2 group = iterator.next();
                if (TextUtils.equals(group.getM_id(), filterGroup.getM_id()))
                    iterator.remove();
            }
        }

        SingleThreadUtil.runInBackground(new Runnable() {
            @Override
            public final void run() {
                FilterConfigData2 config = currentConfig;
                final Collection<FilterGroupBean> destGroups = FilterGroupBeanConverter
                        .loadFilterGroups(config != null ? config.getData() : null).values();
                FilterManager.this.saveConfigToFile(currentConfig, downloadedConfigPath2);
                SingleThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public final void run() {
                        com.draderia.autoeditor.filtermanager.FilterManager.setGroups(4, destGroups);
                    }
                });
            }
        });
    }

    public static final String getConfigV2Path(FilterManager manager) {
        return configV2Path;
    }

    /**
     * Decides whether every filter of the group still has its material, stores that in the group's
     * downloaded flag and returns it. A null group, or one without filters, returns false and
     * changes nothing. When the result is false, matching entries of filterGroups are reset to not
     * downloaded, and the group is dropped from currentConfig through removeFilterGroup.
     */
    private final boolean checkGroupDownloaded(FilterGroup2 group) {
        if (group == null || group.getFilters() == null || group.getFilters().isEmpty())
            return false;

        boolean result = true;
        Iterable<FilterBeanV3> filters;
        if ((filters = group.getFilters()) != null) {
            Iterator<FilterBeanV3> iterator = filters.iterator();
            result = true;
            FilterBeanV3 filter = null;
            while (iterator.hasNext()) {
                filter = iterator.next();
                // When material exists, its cache directory is deleted first. The second existence
                // check, made after the delete, is the one that counts.
                if (filter.checkIsResourceExis())
                    FileHelper.deleteDir(filter.getCachePath());

                boolean isExis = filter.checkIsResourceExis();

                // Both parsed config paths are cleared on every filter, whatever the result.
                // prepareGroup and download completion set them again.
                filter.setFilterConfig("");
                filter.setArConfig("");

                // Once one filter is missing, result stays false for the rest of the loop.
                if (!result || !isExis) {
                    result = false;
                }
            }
        }
        group.setDownloaded(result);

        if (!result) {
            // Example: a group whose second of three filters is missing returns false, so each
            // listed group with the same m_id has all its filters marked not downloaded and its
            // loading state reset.
            for (FilterGroup2 listedGroup : filterGroups) {
                if (TextUtils.equals(listedGroup.getM_id(), group.getM_id())) {
                    List<FilterBeanV3> dataList;
                    if ((dataList = listedGroup.getFilters()) != null) {
                        for (FilterBeanV3 filterBeanV3 : dataList) {
                            filterBeanV3.setDownloaded(false);
                        }
                    }

                    listedGroup.setDownloaded(false);
                    listedGroup.setShowLoading(false);
                    listedGroup.setLoadingProgress(0);
                    com.draderia.autoeditor.filtermanager.FilterManager.updateGroup(group);
                }
            }
            removeFilterGroup(group);
        }

        return result;
    }

    public static final ArrayList getFilterGroups(FilterManager manager) {
        return filterGroups;
    }

    /**
     * Fills in the derived fields of a group and its filters: product status and id, icons, each
     * filter's group header and pack id, and the parsed plist paths. A group counts as downloaded
     * only when every remote filter has cached material and the group is not awaiting
     * verification. A group without filters, like every local group, passes the material check.
     */
    private final void prepareGroup(FilterGroup2 filterGroup2) {
        boolean downLoad;
        filterGroup2.setProductStatus(filterGroup2.getPaid_type());
        filterGroup2.setProductID("com.draderia.autoeditor.unlock_filter_" + filterGroup2.getName());
        filterGroup2.setShowLoading(false);
        filterGroup2.setLoadingProgress(0);

        // Two pack names get a fixed product status, paid type and product id, which replace the
        // values set just above.
        if ("Celestial".equals(filterGroup2.getName())) {
            filterGroup2.setProductStatus(1);
            filterGroup2.setPaid_type(1);
            filterGroup2.setProductID("celestial");
        }
        if ("Cinema".equals(filterGroup2.getName())) {
            filterGroup2.setProductStatus(2);
            filterGroup2.setPaid_type(2);
            filterGroup2.setProductID("com.draderia.autoeditor.unlock_bokeh");
        }

        // The None group, id "0", keeps the icon set in createNoneGroup. Other local groups get a
        // path built from their id, for example id 5 gives filter/5/pack_5.jpg.
        if (filterGroup2.isLocal() && !"0".equals(filterGroup2.getM_id())) {
            filterGroup2.setIcon("filter/" + filterGroup2.getM_id() + "/pack_" + filterGroup2.getM_id() + ".jpg");
        }
        List<FilterBeanV3> filters;
        if ((filters = filterGroup2.getFilters()) != null) {
            downLoad = true;
            String path = null;
            for (FilterBeanV3 it : filters) {
                // A new header is built for every filter from the group's id, name, local flag,
                // product status and product id as they stand at this point.
                FilterGroupHeader group = new FilterGroupHeader(filterGroup2.getM_id(), filterGroup2.getName(),
                        filterGroup2.isLocal(), filterGroup2.getProductStatus(), filterGroup2.getProductID());
                it.setFilterGroupHeader(group);
                it.setPack_id(filterGroup2.getM_id());
                if (filterGroup2.isLocal()) {
                    // Local filters get a path of the form
                    // filter/<pack>/<filter>/configuration.plist, with the FilterOnline file and
                    // thumbnail placed by filter id.
                    path = "filter/" + it.getPack_id() + "/" + it.getM_id() + "/configuration.plist";

                    it.setFilterOnline(it.getNativePath() + "/filter/" + it.getM_id() + ".FilterOnline");
                    it.setIcon("filter/" + it.getPack_id() + "/filter_thumb/" + it.getM_id() + ".jpg");

                } else {
                    boolean haveCache = it.checkIsResourceExis();
                    if (haveCache) {
                        path = it.getCachePath() + "/configuration.plist";
                    } else {
                        path = "";
                    }

                    if (downLoad && haveCache) {
                        downLoad = true;
                    } else {
                        downLoad = false;
                    }
                }
                // The AssetManager is passed to the parser with both local and cached paths. Only
                // the first entry of the result is used.
                ConfigEntry config[] = PlistConfigParser.
                        parseConfigs(path, BaseApplication.getApplication().getAssets(), null);
                if (null != config) {
                    it.setArConfig(config[0].configPath);
                    it.setFilterConfig(config[0].filterPath);
                    it.setFilterRenderOrder(config[0].changeFilterZorder);
                }

            }
        } else {
            downLoad = true;
        }
        // Setting processed lets fixDownloadOldFilters skip groups that are already prepared.
        filterGroup2.setProcessed(true);
        filterGroup2.setDownloaded(downLoad && !filterGroup2.isRequestVerification());
    }

    private final FilterConfigData2 readConfig(String path) {
        Object file = FileHelper.readObject(path);
        if (file != null && file instanceof FilterConfigData2)
            return (FilterConfigData2) file;
        else
            return null;
    }

    public final static String getTag(FilterManager manager) {
        return TAG;
    }

    /**
     * Reads the older FilterConfigData format, used only by fixOldDownloadFilterConfig.
     */
    private final FilterConfigData readOldDownloadConfig(String path) {
        Object file = FileHelper.readObject(path);
        if (file != null && file instanceof FilterConfigData)
            return (FilterConfigData) file;
        else
            return null;
    }

    /**
     * Both bridges change filterGroups as a side effect, as the create methods they call do.
     */
    public static final FilterGroup2 getMoreGroup(FilterManager manager) {
        return manager.createMoreGroup();
    }

    public static final FilterGroup2 getNoneGroup(FilterManager manager) {
        return manager.createNoneGroup();
    }

    public static final void loadLocalFilters(FilterManager filterManager) {
        filterManager.postLoadLocalFilters();
    }

    public static final void removeMoreGroup(FilterManager manager) {
        manager.removeMoreGroupIfLast();
    }

    /**
     * Flushes DelayTaskDispatcher only when TaskDispatcher.delayed is set. downloadGroup calls it
     * before starting downloads.
     */
    private final void trimDebugCache() {
        if (TaskDispatcher.delayed)
            DelayTaskDispatcher.getInstance().flush();
    }

    /**
     * Zip files are downloaded here and named by filter id. Unpacked material goes under
     * getFilterMaterialDir instead.
     */
    private final String getMaterialCachePath() {
        return StorageDirUtils.getSubCacheDir("cache") + "filter_material";
    }

    /**
     * Builds the More entry with id "-1" and one filter named "-1", and appends it to filterGroups
     * as a side effect. removeMoreGroupIfLast and isPackPendingDownload recognise it by that id.
     */
    private final FilterGroup2 createMoreGroup() {
        FilterGroup2 group = new FilterGroup2();
        group.setM_id("-1");
        group.setLocal(true);
        group.setName("More");
        group.setColor("#505050");

        ArrayList<FilterBeanV3> filters = new ArrayList<>();
        FilterBeanV3 more = new FilterBeanV3();
        more.setName("-1");
        filters.add(more);

        group.setFilters(filters);
        filterGroups.add(group);

        return group;
    }

    /**
     * Builds the None entry with id "0" and one filter with id "0", inserts it at index 0 of
     * filterGroups and returns it. A null return means nothing was inserted.
     */
    private final FilterGroup2 createNoneGroup() {
        // the "None" group is only added when it is not already the first group
        if (!filterGroups.isEmpty() && "0".equals(filterGroups.get(0).getM_id())) {
            return null;
        }

        FilterGroup2 group = new FilterGroup2();
        group.setM_id("0");
        group.setLocal(true);
        group.setName("None");
        group.setColor("#505050");
        group.setIcon("filter/pack_original.png");

        ArrayList<FilterBeanV3> filters = new ArrayList<>();
        FilterBeanV3 more = new FilterBeanV3();
        more.setM_id("0");
        filters.add(more);

        group.setFilters(filters);
        filterGroups.add(0, group);

        return group;
    }

    /**
     * Falls back to an empty config when the file is missing or unreadable, so the result is never
     * null. Every stored group is prepared before it is returned.
     */
    private final FilterConfigData2 loadDownloadConfig() {
        FilterConfigData2 config = readConfig(downloadedConfigPath2);
        if (config == null)
            config = new FilterConfigData2();
        processGroups(config.getData());
        return config;
    }

    /**
     * Starts the startup chain: the assets config first, then the cached remote config through
     * postLoadLocalFilters.
     */
    private final void startupInit() {
        Logger.logInfo(FilterManager.TAG, "filter startupInit start " + System.currentTimeMillis() / 1000);
        loadLocalConfigFromAssets();
    }

    /**
     * Loads the cached remote config after the assets step and refreshes bucket 4 from
     * currentConfig. destGroups is built before the cached config is processed or merged, so it
     * reflects currentConfig as it was then. fixDownloadFilterConfig refreshes bucket 4 again if
     * its merge changes anything. FilterConfigLoadedEvent is posted on both branches.
     */
    private final void postLoadLocalFilters() {
        SingleThreadUtil.runInBackground(new Runnable() {
            @Override
            public final void run() {
                FilterConfigData2 current = currentConfig;
                final Collection<FilterGroupBean> destGroups = FilterGroupBeanConverter
                        .loadFilterGroups(current != null ? current.getData() : null)
                        .values();

                final FilterConfigData2 config = readConfig(configV2Path);
                if (config != null) {
                    SingleThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public final void run() {
                    // The cached config goes into bucket 3, the same bucket that fetchRemoteConfig
                    // uses, and busy is cleared once the config is in place.
                    processData(config, 3, new Runnable() {
                        @Override
                        public final void run() {
                            FilterManager.this.setBusy(false);
                            SingleThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public final void run() {
                                    com.draderia.autoeditor.filtermanager.FilterManager.setGroups(4, destGroups);

                                    fixDownloadFilterConfig(config, false);
                                    EventBus.getDefault().post(new FilterConfigLoadedEvent());
                                }
                            });
                        }
                    });
                        }
                    });
                } else {
                    // With no cached config, startupDone is cleared so that fetchRemoteConfig can
                    // request one, and busy is set. fixDownloadFilterConfig then receives null
                    // with checkOffline false, which changes nothing.
                    startupDone = false;
                    FilterManager.this.setBusy(true);
                    SingleThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public final void run() {
                            com.draderia.autoeditor.filtermanager.FilterManager.setGroups(4, destGroups);

                            fixDownloadFilterConfig(config, false);
                            EventBus.getDefault().post(new FilterConfigLoadedEvent());
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads the bundled group list from assets, processes it into bucket 8, and only then starts
     * postLoadLocalFilters. An empty read returns before processing, so the later steps do not
     * run. An exception such as a missing asset is logged and ends the chain in the same way.
     */
    private final void loadLocalConfigFromAssets() {
        try {
            Context context = AppContextHolder.getAppContext();
            AssetManager assets;
            InputStream stream;
            if (context != null && (assets = context.getAssets()) != null) {
                stream = assets.open(localConfigPath);
            } else {
                stream = null;
            }
            final String json = FileHelper.readString(stream);
            if (!StringUtils.isNotEmpty(json)) {
                return;
            }
            processData(
                    new Gson().fromJson(json, FilterConfigData2.class), 8, new Runnable() {
                        @Override
                        public final void run() {
                            postLoadLocalFilters();
                        }
                    });
        } catch (Exception e) {
            Logger.logException(FilterManager.TAG, e);
        }
    }

    private final void removeMoreGroupIfLast() {
        // Removes the last element only when its id is "-1", so a list without More is left
        // unchanged.
        if (!filterGroups.isEmpty() && "-1".equals(filterGroups.get(filterGroups.size() - 1).getM_id())) {
            filterGroups.remove(filterGroups.get(filterGroups.size() - 1));
        }
    }

    public final void setSelectedFilterId(String filterId) {
        selectedFilterId = filterId;
    }

    public final String getSelectedFilterId() {
        return selectedFilterId;
    }

    public final NewFilterConfigBean getSubscribedBean() {
        return subscribedBean;
    }

    /**
     * requested is set right after the request is sent, so later calls do nothing until
     * resetFlags, even if that request fails.
     */
    public final void requestNewFilters() {
        if (!requested && NetworkUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
            BusinessUtils.requestFilterData(new NewFilterCheckCallback());
            requested = true;
        }
    }

    /**
     * Downloads the material of each filter in the group that is neither downloaded nor
     * downloading, unpacks each zip, and marks the group downloaded once the last one lands. A
     * null, already downloaded or empty group gets onGroupSelected at once. On success the
     * callback gets onGroupChanged after currentConfig is merged and saved and bucket 4 is
     * refreshed. Progress is posted as FilterGroup2Holder events along the way.
     */
    public final void downloadGroup(final FilterGroup2 filterGroup, final FilterGroupCallback filterGroupCallback) {
        if (filterGroup == null || filterGroup.getFilters() == null || filterGroup.isDownloaded() || filterGroup.getFilters().isEmpty()) {
            if (filterGroupCallback != null) {
                filterGroupCallback.onGroupSelected(filterGroup);
            }
        } else {
            instance.trimDebugCache();
            // A one-element array so that the listener callbacks can count down the filters still
            // outstanding.
            final int[] pending = new int[1];
            final ArrayList<FilterBeanV3> toDownload = new ArrayList<>();
            final List<FilterBeanV3> filters = filterGroup.getFilters();
            if (filters != null) {
                for (FilterBeanV3 it : filters) {
                    if (!it.isDownloaded() && !it.isDownloading()) {
                        ++pending[0];
                        toDownload.add(it);
                    }
                }
            }

            // If every filter is already downloading, nothing is started here and no callback is
            // invoked.
            if (pending[0] > 0 && filterGroup.getFilters() != null) {
                filterGroup.setShowLoading(true);
                // Progress is the share of filters already present. Example: 4 filters with 1
                // pending gives (4 - 1) / 4 * 100 = 75.
                float presentCount = (float) filterGroup.getFilters().size() - pending[0];
                int progress = (int) (presentCount / (float) filterGroup.getFilters().size() * (float) 100);
                filterGroup.setLoadingProgress(progress);
                com.draderia.autoeditor.filtermanager.FilterManager.updateGroup(filterGroup);
                EventBus.getDefault().post(new FilterGroup2Holder(filterGroup));
            }

            for (final FilterBeanV3 filter : toDownload) {
                // Marked as downloading before the start, so a second call for the same group
                // skips this filter.
                filter.setDownloading(true);
                // Each zip goes to <material cache>/<filter id>.zip with one automatic retry.
                FileDownloader.getImpl()
                        .create(filter.getFile().getUrl())
                        .setPath(instance.getMaterialCachePath() + File.separator + filter.getM_id() + ".zip")
                        .setAutoRetryTimes(1)
                        .setListener(new FileDownloadSampleListener() {
                            @Override
                            protected void blockComplete(BaseDownloadTask task) {
                                Logger.logDebug(FilterManager.TAG, "blockComplete...");
                            }

                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                Logger.logDebug(FilterManager.TAG, "pending...");
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            }

                            // On failure the filter can be tried again. The group's loading state
                            // is reset only if it is still shown, and the callback gets
                            // onGroupSelected. The toast appears once the counter drops below 1.
                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                Logger.logDebug(FilterManager.TAG, "error..." + e);
                                filter.setDownloading(false);
                                if (filterGroup.isShowLoading()) {
                                    filterGroup.setDownloaded(false);
                                    filterGroup.setShowLoading(false);
                                    filterGroup.setLoadingProgress(0);
                                    com.draderia.autoeditor.filtermanager.FilterManager.updateAllBuckets(filterGroup);
                                    com.draderia.autoeditor.filtermanager.FilterManager.reloadGroups();
                                }

                                if (filterGroupCallback != null) {
                                    filterGroupCallback.onGroupSelected(filterGroup);
                                }

                                --pending[0];
                                if (pending[0] < 1) {
                                    ToastUtils.showMessageRes(BaseApplication.getApplication(), StringRes.filter_download_failed);
                                }
                            }

                            @Override
                            protected void completed(final BaseDownloadTask task) {
                                Logger.logDebug(FilterManager.TAG, "completed...");
                                filter.setDownloading(false);
                                final String packDir = instance.getFilterMaterialDir() + filter.getPack_id() + "/" + filter.getM_id();
                                SingleThreadUtil.runInBackground(new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (com.draderia.autoeditor.filtermanager.FilterManager.unzip(task.getTargetFilePath(), packDir)) {
                                            String configPath = packDir + "/" + "configuration.plist";
                                            ConfigEntry[] config = PlistConfigParser.
                                                    parseConfigs(configPath, BaseApplication.getApplication().getAssets(), null);
                                            if (config != null) {
                                                filter.setArConfig(config[0].configPath);
                                                filter.setFilterConfig(config[0].filterPath);
                                                filter.setFilterRenderOrder(config[0].changeFilterZorder);
                                            }

                                            SingleThreadUtil.runOnMainThread(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    // The last filter to finish sees pending drop below
                                                    // 1 and completes the whole group.
                                                    filter.setDownloaded(true);
                                                    --pending[0];
                                                    if (pending[0] < 1) {
                                                        filterGroup.setDownloaded(true);
                                                        filterGroup.setShowLoading(false);
                                                        filterGroup.setLoadingProgress(0);
                                                        filterGroup.setRequestDownload(false);

                                                        // Other entries of filterGroups for the same pack,
                                                        // matched by a non-empty m_id or old_id, are marked
                                                        // downloaded too, so a pack listed twice shows the
                                                        // same state.
                                                        for (FilterGroup2 tempGroup : filterGroups) {
                                                            if (!tempGroup.isDownloaded()) {
                                                                if (!TextUtils.isEmpty(tempGroup.getM_id()) && TextUtils.equals(tempGroup.getM_id(), filterGroup.getM_id())
                                                                        || !TextUtils.isEmpty(tempGroup.getOld_id()) && TextUtils.equals(tempGroup.getOld_id(), filterGroup.getOld_id())) {
                                                                    tempGroup.setDownloaded(true);
                                                                    tempGroup.setShowLoading(false);
                                                                    tempGroup.setLoadingProgress(0);
                                                                    tempGroup.setRequestDownload(false);
                                                                    com.draderia.autoeditor.filtermanager.FilterManager.updateGroup(tempGroup);
                                                                    Logger.logInfo(FilterManager.TAG, "fix mFilterConfigGroups download, name :" + tempGroup.getName() + " status:" + tempGroup.isDownloaded());
                                                                }
                                                            }
                                                        }

                                                        // The group is merged into currentConfig before the
                                                        // save, so the file written next includes it.
                                                        instance.addFilterGroup(filterGroup);
                                                        SingleThreadUtil.runInBackground(new Runnable() {
                                                            @Override
                                                            public final void run() {
                                                                instance.saveConfigToFile(currentConfig, downloadedConfigPath2);

                                                                FilterConfigData2 current = currentConfig;
                                                                final Collection<FilterGroupBean> destGroups = FilterGroupBeanConverter
                                                                        .loadFilterGroups(current != null ? current.getData() : null).values();
                                                                SingleThreadUtil.runOnMainThread(new Runnable() {
                                                                    @Override
                                                                    public final void run() {
                                                                        com.draderia.autoeditor.filtermanager.FilterManager.setGroups(4, destGroups);
                                                                        if (filterGroupCallback != null) {
                                                                            filterGroupCallback.onGroupChanged(filterGroup);
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    } else {
                                                        // Example: 4 filters with 2 still pending after this
                                                        // one gives (4 - 2) / 4 * 100 = 50.
                                                        filterGroup.setShowLoading(true);
                                                        float maxSize = (float) filterGroup.getFilters().size() - pending[0];
                                                        filterGroup.setLoadingProgress((int) (maxSize / (float) filterGroup.getFilters().size() * (float) 100));
                                                        EventBus.getDefault().post(new FilterGroup2Holder(filterGroup));
                                                    }
                                                }
                                            });
                                            (new File(task.getTargetFilePath())).delete();
                                        } else {
                                            // A pack that does not unzip fails as a failed download does.
                                            SingleThreadUtil.runOnMainThread(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    error(task, new IOException("unzip failed: " + task.getTargetFilePath()));
                                                }
                                            });
                                        }
                                    }
                                });
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                Logger.logDebug(FilterManager.TAG, "paused...");
                            }

                            @Override
                            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                                Logger.logDebug(FilterManager.TAG, "retry...");
                            }
                        }).start();
            }
        }
    }

    /**
     * Checks the last currentConfig group with this id. An unknown id does nothing.
     */
    public final void checkPackDownloaded(String packID) {
        FilterConfigData2 config = currentConfig;
        FilterGroup2 found = null;
        if (config != null) {
            List<FilterGroup2> data = config.getData();
            if (data != null) {
                for (FilterGroup2 group : data) {
                    if (TextUtils.equals(group.getM_id(), packID)) {
                        found = group;
                    }
                }
            }
        }
        if (found != null) {
            checkGroupDownloaded(found);
        }
    }

    public final void setBusy(boolean isBusy) {
        busy = isBusy;
    }

    /**
     * Same as fetchRemoteConfig with no follow-up runnable.
     */
    public final boolean requestRemoteConfig() {
        return fetchRemoteConfig(null);
    }

    /**
     * Requests the remote pack config unless startupDone is set or the network is down, and
     * returns whether a request was sent. A non-empty response is saved to configV2Path, processed
     * into bucket 3 on the main thread, and then merged into currentConfig with offline pruning
     * before FilterConfigLoadedEvent is posted and runnable runs. A failed or empty response only
     * posts the event, and runnable is not run.
     */
    public final boolean fetchRemoteConfig(final Runnable runnable) {
        if (startupDone || !NetworkUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
            return false;
        }
        BusinessUtils.requestFilterData(new ResponseCallback<FilterConfigData2>() {
            @Override
            public void onCompleteWithStatus(boolean success, String desc, String errorMsg, final HttpRequest<FilterConfigData2> httpRequest) {
                boolean hasData = true;
                // The response is used only if the request succeeded and there is a request object
                // with data and a non-empty group list.
                if (!success || httpRequest == null || httpRequest.data == null || httpRequest.data.getData().isEmpty()) {
                    hasData = false;
                }
                if (hasData) {
                    // The save runs on the thread that delivers the response, before the
                    // main-thread processing is posted.
                    final boolean saveConfigToFile = instance.saveConfigToFile(httpRequest.data, configV2Path);
                    SingleThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public final void run() {
                            instance.setBusy(false);
                            instance.processData(httpRequest.data, 3, new Runnable() {
                                @Override
                                public final void run() {
                                    // This is the only call that passes checkOffline as true, so
                                    // withdrawn or expired packs are pruned only after a
                                    // successful fetch.
                                    instance.fixDownloadFilterConfig(httpRequest.data, true);
                                    EventBus.getDefault().post(new FilterConfigLoadedEvent());
                                    if (runnable != null) {
                                        runnable.run();
                                    }
                                }
                            });
                        }
                    });
                    if (saveConfigToFile && !TextUtils.isEmpty(httpRequest.data.getUpdate())) {
                        Logger.logError(FilterManager.TAG, "filterConfig save success");
                    }
                    return;
                }
                EventBus.getDefault().post(new FilterConfigLoadedEvent());
            }
        });
        // startupDone is set when the request is sent, not when it answers, so calls made while
        // the request is in flight return false.
        startupDone = true;
        return true;
    }

    /**
     * Looks in the shown list first. Only a pack missing there goes through currentConfig and, if
     * it awaits verification, through a fresh remote fetch.
     */
    public final boolean downloadFilterPack(String packId, FilterGroupCallback filterGroupCallback) {
        return downloadLocalPack(packId, filterGroupCallback) ||
                downloadRequestVerificationMaterial(packId, filterGroupCallback);
    }

    /**
     * The last group with a matching id wins. Returns null when currentConfig is null or has no
     * match.
     */
    public final FilterGroup2 findGroup(final String id) {
        FilterGroup2 match = null;
        FilterConfigData2 config = currentConfig;

        if (config != null) {
            List<FilterGroup2> groups;
            if ((groups = config.getData()) != null) {
                for (FilterGroup2 group : groups) {
                    if (TextUtils.equals(group.getM_id(), id)) {
                        match = group;
                    }
                }
            }
        }

        return match;
    }

    /**
     * Converts the older download config into FilterConfigData2, then loads currentConfig from
     * downloadedConfigPath2. Each old pack becomes a group awaiting verification, in the same
     * order, and its unpacked material is deleted. fixDownloadOldFilters and
     * downloadRequestVerificationMaterial later match these groups by old_id. currentConfig is
     * assigned on every call, whether or not an old file existed.
     */
    public final void fixOldDownloadFilterConfig() {
        Logger.logInfo(FilterManager.TAG, "fixOldDownloadFilterConfig begin");
        final FilterConfigData oldDownloadFilterConfig = readOldDownloadConfig(downloadedConfigPath);

        Logger.logInfo(FilterManager.TAG, "fixOldDownloadFilterConfig oldDownloadFilterConfig is null ? " + (oldDownloadFilterConfig == null));
        if (oldDownloadFilterConfig != null && oldDownloadFilterConfig.getPackFilterInfos() != null && !oldDownloadFilterConfig.getPackFilterInfos().isEmpty()) {
            int index = 0;
            final FilterConfigData2 downloadFilterConfig2 = new FilterConfigData2();

            for (FilterGroup filterGroup : oldDownloadFilterConfig.getPackFilterInfos()) {
                FilterGroup2 group = new FilterGroup2();
                group.clone(filterGroup);
                group.setRequestVerification(true);

                // Inserting at the running index keeps the old order.
                downloadFilterConfig2.getData().add(index, group);
                Logger.logInfo(FilterManager.TAG, "fixOldDownloadFilterConfig add old filter id:" + filterGroup.getPackId());
                index++;
            }

            Logger.logInfo(FilterManager.TAG, "fixOldDownloadFilterConfig writerFilterObject :" + downloadedConfigPath2);
            // The new file is written before the old material and file are deleted, so if the
            // deletions stop midway the old file is still there for the next run.
            FilterManager.this.saveConfigToFile(downloadFilterConfig2, downloadedConfigPath2);

            for (FilterGroup filterGroup : oldDownloadFilterConfig.getPackFilterInfos()) {
                FileHelper.deleteDirectory(new File(FilterManager.this.getFilterMaterialDir() + filterGroup.getPackId()));
                Logger.logInfo(FilterManager.TAG, "fixOldDownloadFilterConfig delete FilterMaterialPath :" + FilterManager.this.getFilterMaterialDir() + filterGroup.getPackId());
            }

            FileHelper.deleteFile(downloadedConfigPath);
            Logger.logInfo(FilterManager.TAG, "fixOldDownloadFilterConfig end... delete filterConfigDownloadPath :" + downloadedConfigPath);
        } else {
            Logger.logInfo(FilterManager.TAG, "oldDownloadFilterConfig is null...");
        }

        currentConfig = loadDownloadConfig();
        Logger.logInfo(FilterManager.TAG, "fixOldDownloadFilterConfig finish, downloadFilterConfig2 is null ? " + (currentConfig == null));
    }

    /**
     * Uses the first filterGroups entry with this id, and returns false when the pack is not in
     * the shown list.
     */
    public final boolean downloadLocalPack(String packId, FilterGroupCallback filterGroupCallback) {
        for (FilterGroup2 filterGroup : filterGroups) {
            if (TextUtils.equals(filterGroup.getM_id(), packId)) {
                instance.downloadGroup(filterGroup, filterGroupCallback);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live shared list at once. On the first call with an empty list, the startup
     * chain fills it later on the main thread, so callers holding it see it grow.
     */
    public final ArrayList<FilterGroup2> loadGroups() {
        if (!groupsInitialized && filterGroups.isEmpty()) {
            groupsInitialized = true;
            startupInit();
        }
        return filterGroups;
    }

    public final List<NewFilterConfigBean> loadNewFilterList() {
        String newEffectConfig = NewFilterConfig.getNewEffectConfig(BaseApplication.getApplication());
        Gson gson = new Gson();
        // When Gson returns null, a new empty ArrayList is returned, so callers such as
        // syncNewFilterConfigs can add to the result.
        List<NewFilterConfigBean> list = gson.fromJson(newEffectConfig, new NewFilterListTypeToken().getType());
        return list == null ? new ArrayList<NewFilterConfigBean>() : list;
    }

    public final boolean isBusy() {
        return busy;
    }

    public final boolean isPackPendingDownload(final String packID) {
        // "0" and "-1" are the ids of the None and More groups, which never count as pending.
        // Otherwise a pack is pending when its entry is remote and not downloaded.
        if (TextUtils.equals(packID, "0") || TextUtils.equals(packID, "-1")) {
            return false;
        }

        // the last group with this id decides the result
        boolean pending = false;
        for (FilterGroup2 group : filterGroups) {
            if (TextUtils.equals(group.getM_id(), packID)) {
                pending = !group.isLocal() && !group.isDownloaded();
            }
        }

        return pending;
    }

    /**
     * Finds the first currentConfig group with this id. A group still awaiting verification
     * triggers a fresh remote fetch, with startupDone cleared to allow it. After processing, each
     * shown group whose old_id equals packId is downloaded, and fixDownloadOldFilters reconciles
     * currentConfig. The return value is then whether the fetch was sent. Any other match is
     * downloaded at once and returns true; no match returns false.
     */
    public final boolean downloadRequestVerificationMaterial(final String packId, final FilterGroupCallback filterGroupCallback) {
        if (currentConfig != null) {
            Iterable<FilterGroup2> data;
            if ((data = currentConfig.getData()) != null) {
                for (FilterGroup2 group : data) {
                    if (TextUtils.equals(group.getM_id(), packId)) {
                        if (group.isRequestVerification()) {
                            Logger.logInfo(FilterManager.TAG, "downloadRequestVerificationMaterial packID :" + packId + ", isRequestVerification is " + group.isRequestVerification());
                            startupDone = false;

                            return instance.fetchRemoteConfig(new Runnable() {
                                @Override
                                public final void run() {
                                    // filterGroups now holds the freshly processed remote groups,
                                    // matched here by their old_id against the requested id.
                                    for (FilterGroup2 filterGroup : filterGroups) {
                                        if (TextUtils.equals(filterGroup.getOld_id(), packId)) {
                                            Logger.logInfo(FilterManager.TAG, "downloadRequestVerificationMaterial  packID :" + packId);
                                            FilterManager.instance.downloadGroup(filterGroup, filterGroupCallback);
                                            // Passing false keeps fixDownloadOldFilters from
                                            // queueing downloads itself, since downloadGroup above
                                            // already started them.
                                            FilterManager.this.fixDownloadOldFilters(filterGroups, false);
                                        }
                                    }
                                }
                            });
                        } else {
                            Logger.logInfo(FilterManager.TAG, "downloadRequestVerificationMaterial packID :" + packId + ", isRequestVerification is " + group.isRequestVerification());
                            instance.downloadGroup(group, filterGroupCallback);
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Lets fetchRemoteConfig and requestNewFilters send requests again.
     */
    public final void resetFlags() {
        startupDone = false;
        requested = false;
    }

    /**
     * Unpacked material lives under <files cache>/.filter_material/<pack id>/<filter id>.
     * fixOldDownloadFilterConfig deletes whole pack folders from here.
     */
    public final String getFilterMaterialDir() {
        return StorageDirUtils.getSubCacheDir("files") + ".filter_material/";
    }

    static {
        localConfigPath = "filter/local_filter_group_config.json";
        TAG = FilterManager.class.getSimpleName();
        localConfigPath = "filter/local_filter_group_config.json";
        // The cached remote config and both download configs live under the internal files
        // directory.
        configV2Path = StorageDirUtils.getInternalFilesDirPath() + "filterConfigV2";
        downloadedConfigPath = StorageDirUtils.getInternalFilesDirPath() + "filterConfigDownloaded";
        downloadedConfigPath2 = StorageDirUtils.getInternalFilesDirPath() + "filterConfigDownloaded2";
        // filterGroups starts empty, and loadGroups uses that to decide whether to start the
        // startup chain.
        filterGroups = new ArrayList<>();
        selectedFilterId = "";
    }
}
