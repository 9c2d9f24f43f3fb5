/*
 * Holds the app-wide filter group state in two static structures and answers queries from the
 * filter panels. groupBuckets sorts group beans by kind under the flag keys 8, 1, 2 and 4.
 * setGroups fills it through distributeGroups and posts a FlagHolder event, and updateGroup later
 * pushes download state and resource paths from a parsed group into the matching beans. groupMap
 * caches groups by id through addGroup, and a load through the callback package's FilterManager is
 * triggered whenever it is found empty. getVisibleGroups merges the local and online buckets with
 * the cached groups "0" and "-1", and both filter lookup and swipe handling walk that result.
 */
package com.draderia.autoeditor.filtermanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.edit.view.widget.ConfirmDialog;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.autoeditor.filter.model.entity.FilterBeanV3;
import com.draderia.autoeditor.filter.model.entity.FilterExpandableGroup;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2;
import com.draderia.autoeditor.filter.model.entity.FilterGroupBean;
import com.draderia.autoeditor.filter.model.entity.FlagHolder;
import com.draderia.autoeditor.filter.model.entity.FlagWithCount;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.draderia.library.common.network.NetworkUtils;
import com.draderia.library.common.util.StringUtils;

public class FilterManager {

    // 滤镜组列表
    private static Map<String, FilterGroupBean> groupMap = new LinkedHashMap<>();

    // 按类型(8 本地, 1 付费, 2 免费, 4 其他)分组的滤镜组
    private static SparseArray<ArrayList<FilterGroupBean>> groupBuckets = new SparseArray<ArrayList<FilterGroupBean>>();

    /**
     * Walks getVisibleGroups in order, so the cached "0" group is searched first. Returns the
     * first filter whose current or old id equals the given id, and null for an empty id or no
     * match. The class lock is taken inside getVisibleGroups.
     */
    public static FilterBean findFilterById(String filterId) {
        if (TextUtils.isEmpty(filterId)) {
            return null;
        }

        // 注意: 这里取的是visible数据, 当加锁时注意不要死锁
        ArrayList<FilterGroupBean> filterGroupList = getVisibleGroups();
        for (FilterGroupBean groupInfo : filterGroupList) {
            List<FilterBean> subNodes = groupInfo.subNodes;
            for (FilterBean filterNodeInfo : subNodes) {
                if (StringUtils.isEqual(filterNodeInfo.getFilterId(), filterId) || StringUtils.isEqual(filterNodeInfo.getOldFilterId(), filterId)) {
                    return filterNodeInfo;
                }
            }
        }

        return null;
    }

    /**
     * 滤镜组切换判断逻辑
     */
    public static FlagWithCount getSwipeTarget(List<FilterBean> filters, String currentFilterId, MotionEvent event, float oldX) {
        if (filters == null) {
            return null;
        }

        // Works on a copy, so filters of groups that are not downloaded can be dropped without
        // touching the caller's list. Filters with no group bean are kept.
        List<FilterBean> tempFilters = new ArrayList<>(filters);
        Iterator<FilterBean> iterator = tempFilters.iterator();
        while (iterator.hasNext()) {
            FilterBean filter = iterator.next();
            FilterGroupBean filterGroup = filter.getFilterGroupBean();
            if (filterGroup != null && !filterGroup.isDownloaded) {
                iterator.remove();
            }
        }

        // 面板上没有滤镜什么也不返回
        if (tempFilters.isEmpty() || event == null) {
            return null;
        }

        // 拿到当前滤镜Id在面板上的位置, 找不到时为列表长度
        int currentIndex = tempFilters.size();
        for (int i = 0; i < tempFilters.size(); i++) {
            FilterBean filter = tempFilters.get(i);
            if (StringUtils.isEqual(filter.getFilterId(), currentFilterId)) {
                currentIndex = i;
                break;
            }
        }

        // 是否切换到下一个滤镜
        float delta = oldX - event.getX();
        // delta is positive when the touch x fell below oldX. Any value strictly between -100 and
        // 100 pixels is not treated as a swipe.
        if (delta < 100 && delta > -100) {
            return null;
        }
        // A delta of exactly 100 or -100 passes the check above but matches neither branch below.
        // It keeps the current index with forwardMode false.
        int lastIndex = currentIndex;

        boolean forwardMode = true;
        // Example: five downloaded filters, current at index 4, oldX 300 and x 150 give delta 150.
        // The index steps to 5, wraps to 0, and forwardMode becomes false. The opposite swipe
        // steps back, wrapping to the last filter, with forwardMode true. If the current id was
        // not found, currentIndex equals the size, so a positive swipe lands on 0 and a negative
        // one on the last filter.
        if (delta > 100) {
            lastIndex = currentIndex + 1;
            if (lastIndex >= tempFilters.size()) {
                lastIndex = 0;
            }
            forwardMode = false;
        } else if (delta < -100) {
            lastIndex = currentIndex - 1;
            if (lastIndex < 0) {
                lastIndex = tempFilters.size() - 1;
            }
        } else {
            forwardMode = false;
        }

        // The target comes from the filtered copy, but the returned count is its position in the
        // caller's full list, found by matching filter ids.
        FilterBean targetFilter = tempFilters.get(lastIndex);
        for (int i = 0; i < filters.size(); i++) {
            if (StringUtils.isEqual(targetFilter.getFilterId(), filters.get(i).getFilterId())) {
                return new FlagWithCount(forwardMode, i);
            }
        }

        return null;
    }

    /**
     * Flattens the sub filters of the local groups that are free or already bought (bucket 8),
     * followed by every bucket 4 group. Groups with null or empty subNodes are skipped. Unlike
     * getVisibleGroups, bucket 4 is added even when no local group qualifies, and the cached
     * groups are not included. The groups are gathered under the class lock, and flattening
     * happens after the lock is released.
     */
    public static ArrayList<FilterBean> getAllFilters() {
        ArrayList<FilterGroupBean> filterGroupList = new ArrayList<>();
        synchronized (FilterManager.class) {
            // Load the local groups (key 8), skipping the unpurchased skus.
            if (groupBuckets.indexOfKey(8) >= 0) {
                for (final FilterGroupBean groupBean : groupBuckets.get(8)) {
                    if (groupBean.isAnacliticSku() && !groupBean.isPurchased()) {
                        // Ignore the purchase-required products (if any).
                    } else {
                        filterGroupList.add(groupBean);
                    }
                }
            }
            // Load the remaining online groups (key 4).
            if (groupBuckets.indexOfKey(4) >= 0) {
                filterGroupList.addAll(groupBuckets.get(4));
            }
            // Make sure the cached groups are loaded.
            getCachedGroups();
        }

        ArrayList<FilterBean> filters = new ArrayList<>();
        for (FilterGroupBean filterGroup : filterGroupList) {
            ArrayList<FilterBean> filterLst = filterGroup.subNodes;
            if (filterLst == null || filterLst.isEmpty()) {
                continue;
            }
            filters.addAll(filterGroup.subNodes);
        }

        return filters;
    }

    /**
     * Mutates the passed list. Groups that need a purchase not yet made, and any group with id
     * "-1", are removed after the loop; since && binds tighter than ||, either case alone is
     * enough. The remaining groups add their sub filters in order, unless the callback package's
     * FilterManager reports that group's pack as pending download. A null list gives an empty
     * result.
     */
    public static ArrayList<FilterBean> collectEnabledFilters(ArrayList<FilterGroupBean> filterGroupList) {
        ArrayList<FilterBean> subNodes = new ArrayList<>();
        // Get rid of the skus which are not purchased (if any).
        final ArrayList<FilterGroupBean> removeables = new ArrayList<>();
        if (filterGroupList != null) {
            for (final FilterGroupBean groupBean : filterGroupList) {
                if (groupBean.isAnacliticSku() && !groupBean.isPurchased()
                        || "-1".equals(groupBean.groupId)) {
                    removeables.add(groupBean);
                    continue;
                }
                if (!com.draderia.autoeditor.callback.FilterManager.instance.isPackPendingDownload(groupBean.groupId)) {
                    subNodes.addAll(groupBean.subNodes);
                }
            }
            filterGroupList.removeAll(removeables);
        }

        return subNodes;
    }

    /**
     * Stores a fresh empty list for each bit set in outlineFlags, replacing any list already under
     * that key. Keys for clear bits are left alone, so 12 (8 | 4) resets only the local and
     * other-online buckets.
     */
    public static void initBuckets(int outlineFlags) {
        // local group.
        if ((outlineFlags & 8) > 0) {
            groupBuckets.put(8, new ArrayList<>());
        }
        // paid group.
        if ((outlineFlags & 1) > 0) {
            groupBuckets.put(1, new ArrayList<>());
        }
        // free group.
        if ((outlineFlags & 2) > 0) {
            groupBuckets.put(2, new ArrayList<>());
        }
        // other online group.
        if ((outlineFlags & 4) > 0) {
            groupBuckets.put(4, new ArrayList<>());
        }
    }

    /**
     * Appends to the list in the scratch buckets, creating it on first use. That same list object
     * is stored in groupBuckets, so later appends in the same pass show in the shared state at
     * once.
     */
    private static void addToBucket(int outlineFlag, SparseArray<ArrayList<FilterGroupBean>> buckets, FilterGroupBean groupBean) {
        ArrayList<FilterGroupBean> bucketList = null;

        if (buckets.indexOfKey(outlineFlag) < 0) {
            bucketList = new ArrayList<>();
            buckets.put(outlineFlag, bucketList);
        } else {
            bucketList = buckets.get(outlineFlag);
        }
        bucketList.add(groupBean);
        // Bind the bucket with the `singleton`.
        groupBuckets.put(outlineFlag, bucketList);
    }

    /**
     * Syncs every group in the given bucket whose id matches the parsed group's id. A missing
     * bucket or a null group does nothing.
     */
    public static void updateBucketGroup(int outlineFlag, FilterGroup2 updateGroup) {
        if (updateGroup == null) {
            return;
        }
        if (groupBuckets.indexOfKey(outlineFlag) >= 0) {
            final ArrayList<FilterGroupBean> onlineGroups = groupBuckets.get(outlineFlag);
            for (final FilterGroupBean group : onlineGroups) {
                if (StringUtils.isEqual(updateGroup.getM_id(), group.groupId)) {
                    syncFilters(updateGroup, group);
                }
            }
        }
    }

    /**
     * Redistributes the groups into buckets, then posts FlagHolder(true) on the default EventBus
     * from the calling thread.
     */
    public static void setGroups(int outlineFlag, Collection<FilterGroupBean> groupList) {
        distributeGroups(outlineFlag, groupList);
        org.greenrobot.eventbus.EventBus.getDefault().post(new FlagHolder(true));
    }

    /**
     * Builds the dialog from drawable and string resources with the image, subtitle, secondary
     * area and button all shown, then shows it at once.
     */
    public static void showPurchaseDialog(Context context) {
        DealFaceDialog purchaseDialog = new DealFaceDialog.Builder()
                .setImageResource(DrawableRes.purchase_dialog_image)
                .setSubtitleText(context.getResources().getString(StringRes.purchase_dialog_subtitle))
                .setContentText(context.getResources().getString(StringRes.purchase_dialog_content))
                .setButtonText(context.getResources().getString(StringRes.purchase_dialog_button))
                .setImageVisible(true)
                .setSubtitleVisible(true)
                .setSecondaryVisible(true)
                .setButtonVisible(true)
                .create(context);
        purchaseDialog.setCallback(new DealFaceDialog.ActionListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onTitleClick() {

            }
        });
        purchaseDialog.show();
    }

    /**
     * Sets the remaining free uses from PurchaseUtils for the group's product id. A null group or
     * an empty product id leaves fireGroup unchanged.
     */
    public static void applyFreeUses(FilterExpandableGroup fireGroup, FilterGroupBean mEnsureDownloadGroup) {
        if (mEnsureDownloadGroup != null) {
            if (!TextUtils.isEmpty(mEnsureDownloadGroup.productID)) {
                int freeUses = PurchaseUtils.getFreeCount(mEnsureDownloadGroup.productID);
                fireGroup.setFreeUsesLeft(freeUses);
            }
        }
    }

    /**
     * Pushes a parsed group's new state into buckets 1, 2 and 4 under the class lock. Local groups
     * in bucket 8 are not touched.
     */
    public static void updateGroup(final FilterGroup2 updateGroup) {
        synchronized (FilterManager.class) {
            if (updateGroup == null) {
                return;
            }
            updateAllBuckets(updateGroup);
        }
    }

    /**
     * For each filter in the parsed group, finds the first bean with a matching id. It copies the
     * config path, the cache path (as the material path), the online flag and the render order.
     * Unmatched filters are ignored, and no bean is added or removed. The pack's download flag,
     * loading flag and progress are copied even when the parsed group has no filters.
     */
    public static void syncFilters(FilterGroup2 updateGroup, FilterGroupBean group) {
        // Sync filter.
        final List<FilterBean> filters = group.subNodes;
        if (updateGroup.getFilters() != null) {
            for (FilterBeanV3 updateFilter : updateGroup.getFilters()) {
                for (FilterBean filter : filters) {
                    // The bean id is joined to an empty string, so a null filter id compares as
                    // the text "null".
                    if (StringUtils.isEqual(updateFilter.getM_id(), "" + filter.getFilterId())) {
                        // 更新资源内容
                        filter.setmFilterConfigPath(updateFilter.getFilterConfig());
                        filter.setFilterMaterialPath(updateFilter.getCachePath());
                        filter.setmFilterOnline(updateFilter.getFilterOnline());
                        filter.setRenderOrder(updateFilter.getFilterRenderOrder());
                        break;
                    }
                }
            }
        }
        // Update pack state.
        group.isDownloaded = updateGroup.isDownloaded();
        group.isShowLoading = updateGroup.isShowLoading();
        group.loadingProgress = updateGroup.getLoadingProgress();
    }

    /**
     * Null beans and ids already present are ignored, so the first bean stored for an id is the
     * one kept.
     */
    public static void addGroup(FilterGroupBean groupInfo) {
        if (groupInfo != null && !groupMap.containsKey(groupInfo.groupId)) {
            groupMap.put(groupInfo.groupId, groupInfo);
        }
    }

    // 刷新一下Group
    public static void refreshGroups(boolean reload) {
        // 触发load
        com.draderia.autoeditor.callback.FilterManager.instance.loadGroups();

        // 加载数据后发送此事件
        if (reload) {
            // The event is posted on the main thread after loadGroups has returned on the calling
            // thread. With reload false no event is sent, which is how getCachedGroups triggers a
            // load without one.
            SingleThreadUtil.runOnMainThread(() -> org.greenrobot.eventbus.EventBus.getDefault().post(new FlagHolder(true)));
        }
    }

    /**
     * Receives the result of the network check that runs again when the user presses the dialog's
     * positive button.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * Returns true when the network is available. Otherwise it shows a retry dialog and returns
     * false at once, without waiting for the user. Pressing the positive button checks again,
     * which may show another dialog, and passes that result to the callback. The context must be a
     * FragmentActivity for the cast to its fragment manager.
     */
    public static boolean checkNetwork(Context context, ResultCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ConfirmDialog.builder(context)
                    .setMessage(StringRes.network_dialog_message)
                    .setTitle(StringRes.network_dialog_title)
                    .setPositiveText(StringRes.network_dialog_positive)
                    .setNegativeText(StringRes.network_dialog_negative)
                    .setNegativeDarkColor(true)
                    .setPositiveListener(view -> {
                        boolean result = checkNetwork(context, callback);
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    })
                    .show(((FragmentActivity) context).getSupportFragmentManager());
            return false;
        }
        return true;
    }

    /**
     * Extracts every entry under zipTargetPath, creating directories as needed and overwriting
     * existing files. zipTargetPath must be non-null, because the slash is appended before the try
     * block. Any error, including an entry that resolves outside the target, is caught and returns
     * false. Entries written before the error stay on disk.
     */
    public static boolean unzip(String zipFilePath, String zipTargetPath) {
        // The trailing slash lets entry names be appended directly: "out" and "a/b.png" give
        // "out/a/b.png".
        if (!zipTargetPath.endsWith("/")) {
            zipTargetPath = zipTargetPath + "/";
        }
        BufferedOutputStream dest = null;
        ZipInputStream zis = null;
        // Read ZIP file buffer size.
        final int BUFFER_SIZE = 4096;
        try {
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
            final String targetDir = new File(zipTargetPath).getCanonicalPath();
            ZipEntry entry;
            String strEntry;
            while ((entry = zis.getNextEntry()) != null) {
                strEntry = entry.getName();
                final File f = new File(zipTargetPath + strEntry);
                // Reject entries that would be written outside the target directory.
                final String entryPath = f.getCanonicalPath();
                // Canonical paths resolve "..", so an entry named "../x" under target "out/"
                // resolves beside out rather than inside it and throws.
                if (!entryPath.equals(targetDir) && !entryPath.startsWith(targetDir + File.separator)) {
                    throw new IOException("Zip entry is outside of the target dir: " + strEntry);
                }
                if (entry.isDirectory()) {
                    f.mkdirs();
                } else {
                    int count;
                    // Read the buffer size of the ZIP file.
                    byte[] buffer = new byte[BUFFER_SIZE];
                    // Check if the file exist
                    final File parent = f.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    // Write ZIP file.
                    final FileOutputStream fos = new FileOutputStream(f);
                    // Each file gets its own stream, closed right after writing. dest keeps the
                    // last one so the finally block and the return value can see it.
                    dest = new BufferedOutputStream(fos, BUFFER_SIZE);
                    // zis.read returns only the current entry's bytes and -1 at its end, so each
                    // file receives exactly its entry's data.
                    while ((count = zis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        dest.write(buffer, 0, count);
                    }
                    dest.flush();
                    dest.close();
                }
                zis.closeEntry();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (dest != null) {
                    dest.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
            try {
                if (zis != null) {
                    zis.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        // Succeeds only if at least one file entry was written.
        return dest != null;
    }

    /**
     * Builds a new list on each call, but the beans in it are shared with the buckets and the
     * cache. Example: cached groups "0", "5" and "-1", with local L1 and online O1, give ["0", L1,
     * O1, "-1"]; cached groups with other ids are left out. If several cached groups have id "0",
     * each later one goes in front of the earlier ones. getCachedGroups may start a load while the
     * class lock is held.
     */
    public static ArrayList<FilterGroupBean> getVisibleGroups() {
        synchronized (FilterManager.class) {
            ArrayList<FilterGroupBean> filterGroupList = new ArrayList<>();

            // Load the local groups (key 8), skipping the unpurchased skus.
            if (groupBuckets.indexOfKey(8) >= 0) {
                for (final FilterGroupBean groupBean : groupBuckets.get(8)) {
                    if (groupBean.isAnacliticSku() && !groupBean.isPurchased()) {
                        // Ignore the purchase-required products (if any).
                    } else {
                        filterGroupList.add(groupBean);
                    }
                }
            }

            // Load the remaining online groups (key 4) only if local groups were found.
            if (!filterGroupList.isEmpty() && groupBuckets.indexOfKey(4) >= 0) {
                filterGroupList.addAll(groupBuckets.get(4));
            }

            // Put the cached "0" group first and the cached "-1" group last.
            for (final FilterGroupBean groupBean : getCachedGroups()) {
                if (StringUtils.isEqual(groupBean.groupId, "0")) {
                    filterGroupList.add(0, groupBean);
                } else if (StringUtils.isEqual(groupBean.groupId, "-1")) {
                    filterGroupList.add(groupBean);
                }
            }

            return filterGroupList;
        }
    }

    /**
     * Returns the stored bucket list itself, so changes to it alter shared state. An unknown type
     * gets a new empty list that is not stored.
     */
    public static ArrayList<FilterGroupBean> getGroupsByType(int type) {
        synchronized (FilterManager.class) {
            if (groupBuckets.indexOfKey(type) < 0) {
                return new ArrayList<>();
            }
            return groupBuckets.get(type);
        }
    }

    /**
     * Each group goes into at most one bucket, tested in order: local groups go to 8 (or nowhere
     * when bit 8 is clear), then purchase-required groups to 1, free groups to 2, and the rest to
     * 4. With flags 12, a non-local paid group skips 1 and 2 and lands in 4. A flag that receives
     * no group keeps whatever list groupBuckets already held. A null or empty collection resets
     * every flagged bucket to empty.
     */
    private static void distributeGroups(int outlineFlags, Collection<FilterGroupBean> groupInfos) {
        if (groupInfos == null || groupInfos.isEmpty()) {
            initBuckets(outlineFlags);
            return;
        }

        SparseArray<ArrayList<FilterGroupBean>> buckets = new SparseArray<ArrayList<FilterGroupBean>>();
        for (FilterGroupBean groupInfo : groupInfos) {
            if (groupInfo.isLocal) {
                if ((outlineFlags & 8) > 0) {
                    addToBucket(8, buckets, groupInfo);
                }
                continue;
            }
            if ((outlineFlags & 1) > 0 && groupInfo.isNeedPurchase()) {
                addToBucket(1, buckets, groupInfo);
                continue;
            }
            if ((outlineFlags & 2) > 0 && groupInfo.isFree()) {
                addToBucket(2, buckets, groupInfo);
                continue;
            }
            if ((outlineFlags & 4) > 0) {
                addToBucket(4, buckets, groupInfo);
            }
        }
    }

    /**
     * Checks buckets 1, 2 and 4 in turn, so a group present in several of them is synced in each.
     */
    public static void updateAllBuckets(final FilterGroup2 updateGroup) {
        updateBucketGroup(1, updateGroup);
        updateBucketGroup(2, updateGroup);
        updateBucketGroup(4, updateGroup);
    }

    public static void toUpperId(String newSku) {
        // Upper cases.
        if (TextUtils.isEmpty(newSku)) {
            return;
        }
        newSku.toUpperCase();
    }

    /**
     * True as soon as bucket 4 or 8 exists, even when it is empty, as after initBuckets. The paid
     * and free buckets alone do not count.
     */
    public static boolean hasGroups() {
        return groupBuckets.indexOfKey(4) >= 0
                || groupBuckets.indexOfKey(8) >= 0;
    }

    public static void reloadGroups() {
        refreshGroups(true);
    }

    /**
     * Returns the live values view of groupMap, so later additions show through it. When the map
     * is empty, refreshGroups(false) runs under the class lock before the view is returned.
     */
    private static Collection<FilterGroupBean> getCachedGroups() {
        // 如果缓存为空，重新加载
        if (groupMap.isEmpty()) {
            synchronized (FilterManager.class) {
                refreshGroups(false);
            }
        }
        return groupMap.values();
    }
}
