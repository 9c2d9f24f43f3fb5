/*
 * Keeps one shared tracker that reports filter show, click and save events and keeps an undo/redo
 * history of applied filters. The report methods turn a FilterBean into a pack id and a filter id,
 * pick a camera or editor event name from scene, and skip any filter id already recorded in the
 * matching set until clearReported empties the sets. addFilter, undoFilter and redoFilter move
 * through allFilters (the full history) and recentFilters (a shorter window that adding trims to
 * ten entries), using removedCount and currentIndex to line the two lists up. In scene 2 the
 * per-event counts are rebuilt from that history.
 */
package com.draderia.autoeditor.analytics2;

import android.os.Bundle;
import android.text.TextUtils;

import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.library.validation.StringValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 经典filter统计工具类
 */
public class FilterTracker {
    private int scene = 0; // 界面场景, 0.camera界面 1.旧效果编辑界面  2.新效果编辑界面
    /**
     * The three sets are keyed by the id from getFilterId, so two beans that map to the same id
     * are reported once per set until clearReported runs.
     */
    private HashMap<String, FilterBean> clickedFilters = new HashMap<>(16); // 已经点击的filter
    private HashMap<String, FilterBean> shownFilters = new HashMap<>(16); // 已经显示的filter
    private HashMap<String, FilterBean> savedFilters = new HashMap<>(16);// 已保存的filter

    // 新界面effect相关数据
    private List<FilterBean> allFilters = new ArrayList<>(); // effect历史列表
    private List<FilterBean> recentFilters = new ArrayList<>(); // 有效的effect列表，redo/undo操作都基于此列表进行

    private HashMap<String, Integer> filterCounts = new HashMap<>(16); // 各个effect的点数统计
    private HashMap<String, FilterBean> lastFilterByKey = new HashMap<>(16); // 最后一个effect(对应FilterBean数据)
    /**
     * Counts entries dropped from the front of recentFilters; they stay at the front of
     * allFilters, which is why the history loops read allFilters indices 0 to removedCount - 1.
     */
    private int removedCount = 0; // 被移除的effect个数
    /**
     * -1 means there is no active entry; the active entry sits at allFilters index removedCount +
     * currentIndex, e.g. 2 + 3 = 5.
     */
    private int currentIndex = -1; // recentFilters中当前激活的effect索引

    private boolean stale = false; // 表明filterCounts是否过期

    // builtin filter
    private Map<String, Map<String, String>> localFilterIds = new HashMap<>(8);

    /**
     * The instance is built when getInstance first loads this holder class, so the private
     * constructor runs once and the id table is filled before any lookup.
     */
    private static class FilterTrackerHolder {
        private static final FilterTracker INSTANCE = new FilterTracker();
    }

    public static FilterTracker getInstance() {
        return FilterTrackerHolder.INSTANCE;
    }

    /**
     * Returns the bean's group id, except for a local bean whose group name and filter name are
     * both in localFilterIds, where the text before the underscore of the table value is used;
     * e.g. group Cinema, filter Vision gives 2FIP00000003. A null bean gives an empty string.
     */
    public String getPackId(FilterBean bean) {
        if (bean == null) {
            return "";
        }
        String packId = bean.getFilterGroupId();
        if (bean.isLocal() && !TextUtils.isEmpty(bean.getFilterName()) &&
                localFilterIds.containsKey(bean.getFilterGroupName())) {
            Map<String, String> localFilters = localFilterIds.get(bean.getFilterGroupName());
            if (localFilters != null && localFilters.containsKey(bean.getFilterName())) {
                packId = localFilters.get(bean.getFilterName()).split("_")[0];
            }
        }
        return packId;
    }

    /**
     * Same lookup as getPackId but takes the text after the underscore, e.g. Cinema/Vision gives
     * 1FIL00000011; otherwise the result is the bean's event id as a string.
     */
    public String getFilterId(FilterBean bean) {
        if (bean == null) {
            return "";
        }
        String filterId = String.valueOf(bean.getEventId());
        if (bean.isLocal() && !TextUtils.isEmpty(bean.getFilterName()) &&
                localFilterIds.containsKey(bean.getFilterGroupName())) {
            Map<String, String> localFilters = localFilterIds.get(bean.getFilterGroupName());
            if (localFilters != null && localFilters.containsKey(bean.getFilterName())) {
                filterId = localFilters.get(bean.getFilterName()).split("_")[1];
            }
        }
        return filterId;
    }

    /**
     * 初始化filterCounts
     */
    private void rebuildCounts() {
        // Both maps are rebuilt from scratch: first the removedCount entries at the front of
        // allFilters, then every entry in recentFilters, skipping beans whose posInHeadNode is -1.
        // Later entries overwrite, so lastFilterByKey ends with the newest bean per event id; e.g.
        // event ids A, B, A give counts A=2, B=1.
        filterCounts.clear();
        lastFilterByKey.clear();

        stale  = false;

        if (removedCount > 0) {
            // 如果当前按钮未激活,不统计
            for (int i=0; i < removedCount; i++) {
                FilterBean bean = allFilters.get(i);
                if (bean.getPosInHeadNode() != -1){
                    if (filterCounts.containsKey(String.valueOf(bean.getEventId()))) {
                        filterCounts.put(String.valueOf(bean.getEventId()), filterCounts.get(String.valueOf(bean.getEventId())) + 1);
                    } else {
                        filterCounts.put(String.valueOf(bean.getEventId()), 1);
                    }
                    lastFilterByKey.put(String.valueOf(bean.getEventId()), bean);
                }
            }
        }
        for (int i=0; i<recentFilters.size(); i++) {
            FilterBean bean = recentFilters.get(i);
            // 如果当前按钮未激活,不统计
            if (bean.getPosInHeadNode() == -1){
                continue;
            }else {
                if (filterCounts.containsKey(String.valueOf(bean.getEventId()))) {
                    filterCounts.put(String.valueOf(bean.getEventId()), filterCounts.get(String.valueOf(bean.getEventId())) + 1);
                } else {
                    filterCounts.put(String.valueOf(bean.getEventId()), 1);
                }
                lastFilterByKey.put(String.valueOf(bean.getEventId()), bean);
            }
        }
    }

    /**
     * 滤镜历史列表裁剪
     */
    private void trimHistory() {
        // With no active entry, the whole history and the counts are dropped before the new entry
        // is appended, so an add after undoing everything starts a fresh history.
        if (currentIndex < 0) {
            allFilters.clear();
            recentFilters.clear();
            removedCount = 0;

            stale = false;
            filterCounts.clear();
        }

        // In scene 2 the counts are rebuilt before the add from the dropped entries plus
        // recentFilters up to currentIndex, and stale is set to true.
        if (scene == 2) {
            stale = true;
            filterCounts.clear();
            // removedCount个effect已经被丢弃
            if (removedCount > 0) {
                for (int i = 0; i < removedCount; i++) {
                    FilterBean effect = allFilters.get(i);
                    // 如果当前按钮未激活,不统计
                    if (effect.getPosInHeadNode() == -1){
                        continue;
                    }
                    if (filterCounts.containsKey(String.valueOf(effect.getEventId()))) {
                        filterCounts.put(String.valueOf(effect.getEventId()), filterCounts.get(effect.getEventId()) + 1);
                    } else {
                        filterCounts.put(String.valueOf(effect.getEventId()), 1);
                    }
                    lastFilterByKey.put(String.valueOf(effect.getEventId()), effect);
                }
            }
            for (int i = 0; i <= currentIndex; i++) {
                FilterBean filterBean = recentFilters.get(i);
                // 如果当前按钮未激活,不统计
                if (filterBean.getPosInHeadNode() == -1){
                    continue;
                }
                if (filterCounts.containsKey(String.valueOf(filterBean.getEventId()))) {
                    filterCounts.put(String.valueOf(filterBean.getEventId()), filterCounts.get(filterBean.getEventId()) + 1);
                } else {
                    filterCounts.put(String.valueOf(filterBean.getEventId()), 1);
                }
                lastFilterByKey.put(String.valueOf(filterBean.getEventId()), filterBean);
            }
        }

        // Entries past the active one are redo candidates; adding a new filter discards them by
        // keeping only indices 0 to removedCount + currentIndex. E.g. removedCount 2, currentIndex
        // 3, size 8: 6 > 4, so indices 0 to 5 are kept.
        if (allFilters.size() - removedCount > currentIndex + 1) {
            // 删除currentIndex后面的effect, 重新更新历史列表allFilters
            List<FilterBean> rets = new ArrayList<>();
            for (int i = 0; i <= removedCount + currentIndex; i++) {
                FilterBean curEffect = allFilters.get(i);
                rets.add(curEffect);
            }
            allFilters.clear();
            allFilters.addAll(rets);
        }
    }

    private void updateRecentWindow() {
        // Runs after an entry is appended to both lists. Past ten entries the oldest leaves
        // recentFilters and removedCount grows, so currentIndex already points at the new last
        // entry; e.g. size 11 with currentIndex 9 becomes size 10 with index 9. Otherwise
        // currentIndex moves onto the new entry.
        if (recentFilters.size() > 10) {
            recentFilters.remove(0);
            removedCount += 1;
        } else {
            currentIndex += 1;
        }
    }

    // The names below are the ones the edit screens call; each is the method it returns.
    public String getStatPackId(FilterBean bean) {
        return getPackId(bean);
    }

    public String getStatFilterId(FilterBean bean) {
        return getFilterId(bean);
    }

    /**
     * Goes through setScene, so it also clears the reported sets and cannot move the scene away
     * from 2.
     */
    public void setSaveSource(int scene) {
        setScene(scene);
    }

    public void trackFilterChange(FilterBean bean) {
        reportFilterClick(bean);
    }

    public void trackFilterApply(FilterBean bean) {
        reportFilterSave(bean);
    }

    public void setScene(int scene) {
        // Once scene is 2 it stays 2 until reset sets it back to 0, and in scene 2 every call
        // rebuilds the counts. The reported sets are cleared on every call, so events can be sent
        // again in the new scene.
        if (this.scene != 2) {
            this.scene = scene;
        }
        if (this.scene == 2) {
            rebuildCounts();
        }
        clearReported();
    }

    public void addFilter(FilterBean bean) {
        // trimHistory must run first so it sees currentIndex before the new entry; then the bean
        // is appended to both lists and updateRecentWindow advances the index or slides the
        // window.
        trimHistory();
        allFilters.add(bean);
        recentFilters.add(bean);
        updateRecentWindow();
    }

    public void addEmptyFilter() {
        trimHistory();
        // The entry is a FilterBean built from -1 and an empty string, and it goes through the
        // same history steps as addFilter.
        FilterBean effect = new FilterBean(-1, "");
        allFilters.add(effect);
        recentFilters.add(effect);
        updateRecentWindow();
    }

    public void redoFilter() {
        // Redo moves to allFilters index removedCount + currentIndex + 1 and appends that entry to
        // recentFilters; e.g. removedCount 0, currentIndex 1, size 4 re-adds allFilters[2] and
        // currentIndex becomes 2. Nothing happens when that index would be past the end.
        if (removedCount + currentIndex < 0) {
            return;
        }
        if (allFilters.isEmpty()) {
            return;
        }

        // 后面没有可恢复的effect
        if (removedCount + currentIndex + 1 >= allFilters.size()) {
            return;
        }

        currentIndex++;
        recentFilters.add(allFilters.get(removedCount+currentIndex));
    }

    public void undoFilter() {
        if (currentIndex < 0) {
            return;
        }
        if (recentFilters.isEmpty()) {
            return;
        }
        // 当前或后面没有激活的effect
        if (currentIndex >= recentFilters.size()) {
            return;
        }

        // Only recentFilters loses the entry; allFilters keeps it, so redoFilter can bring it back
        // until the next add truncates the history.
        recentFilters.remove(currentIndex);
        currentIndex--;
    }
    public void clearReported() {
        savedFilters.clear();
        clickedFilters.clear();
        shownFilters.clear();
    }

    public void reset() {
        // Clears the history and sets scene back to 0, but leaves the count maps and the reported
        // sets as they are.
        allFilters.clear();
        recentFilters.clear();
        removedCount = 0;
        currentIndex = -1;
        scene = 0;
    }

    // 点击事件上报
    public void reportFilterClick(FilterBean bean) {
        if (bean == null) {
            return;
        }
        // A click also sends a show event first, each deduplicated by its own set. Beans with an
        // empty event id, or a scene other than 0, 1 or 2, send nothing and are not recorded.
        reportFilterShow(bean);
        String packId = getPackId(bean);
        String filterId = getFilterId(bean);
        if (!clickedFilters.containsKey(filterId) && !TextUtils.isEmpty(bean.getEventId())) {
            if (scene == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("filter_id", filterId);
                bundle.putString("filter_pack_id", packId);
                StringValidator.validateWithExtras("camera_filter_click", bundle);
                clickedFilters.put(filterId, bean);
            } else if (scene == 1 || scene == 2) {
                Bundle bundle = new Bundle();
                bundle.putString("filter_id", filterId);
                bundle.putString("filter_pack_id", packId);
                StringValidator.validateWithExtras("editor_filter_click", bundle);
                clickedFilters.put(filterId, bean);
            }
        }
    }

    public void reportFilterShow(FilterBean bean) {
        if (bean == null) {
            return;
        }
        // report filter show
        String packId = getPackId(bean);
        String filterId = getFilterId(bean);
        if (!shownFilters.containsKey(filterId) && !TextUtils.isEmpty(bean.getEventId())) {
            if (scene == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("filter_id", filterId);
                bundle.putString("filter_pack_id", packId);
                StringValidator.validateWithExtras("camera_filter_show", bundle);
                shownFilters.put(filterId, bean);
            } else if (scene == 1 || scene == 2) {
                Bundle bundle = new Bundle();
                bundle.putString("filter_id", filterId);
                bundle.putString("filter_pack_id", packId);
                StringValidator.validateWithExtras("editor_filter_show", bundle);
                shownFilters.put(filterId, bean);
            }
        }
    }

    public void reportFilterSave(FilterBean bean) {
        if (bean == null) {
            return;
        }
        // report filter save
        String packId = getPackId(bean);
        String filterId = getFilterId(bean);
        // In scenes 1 and 2 a save clears all three reported sets right after recording, so the
        // next show, click or save of any filter is sent again; in scene 0 the save stays
        // recorded.
        if (!savedFilters.containsKey(filterId) && !TextUtils.isEmpty(bean.getEventId())) {
            if (scene == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("filter_id", filterId);
                bundle.putString("filter_pack_id", packId);
                StringValidator.validateWithExtras("camera_photo_taken_filter_used", bundle);
                savedFilters.put(filterId, bean);
            } else if (scene == 1 || scene == 2) {
                Bundle bundle = new Bundle();
                bundle.putString("filter_id", filterId);
                bundle.putString("filter_pack_id", packId);
                StringValidator.validateWithExtras("filter_save_editor", bundle);
                savedFilters.put(filterId, bean);

                clearReported();
            }
        }
    }

    public void reportSaveWithFilter(FilterBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getEventId())) {
            return;
        }
        // report filter save with filter
        Bundle bundle = new Bundle();
        bundle.putString("filter_id", getFilterId(bean));
        bundle.putString("filter_pack_id", getPackId(bean));
        StringValidator.validateWithExtras("camera_preview_save_with_filter", bundle);

        reportFilterSave(bean);
        reportFilterClick(bean);

        // 避免重复上报
        clearReported();
    }

    private FilterTracker() {
        // Fills localFilterIds: each group name maps filter names to a pack id and a filter id
        // joined by an underscore, which getPackId and getFilterId split.
        Map<String, String> localGroup = new HashMap<>(8);
        localGroup.put("Hologram", "2FIP00000024_1FIL00000106");
        localGroup.put("Prism", "2FIP00000024_1FIL00000105");
        localGroup.put("Luna", "2FIP00000024_1FIL00000104");
        localGroup.put("Vesta", "2FIP00000024_1FIL00000103");
        localGroup.put("Cosmos", "2FIP00000024_1FIL00000102");
        localFilterIds.put("Celestial", localGroup);

        localGroup = new HashMap<>(8);
        localGroup.put("Bedford", "2FIP00000003_1FIL00000014");
        localGroup.put("Asylum", "2FIP00000003_1FIL00000013");
        localGroup.put("Lamont", "2FIP00000003_1FIL00000015");
        localGroup.put("Vision", "2FIP00000003_1FIL00000011");
        localGroup.put("Goblin", "2FIP00000003_1FIL00000010");
        localFilterIds.put("Cinema", localGroup);

        localGroup = new HashMap<>(8);
        localGroup.put("SPL-1", "2FIP00000031_1FIL00000142");
        localGroup.put("SPL-2", "2FIP00000031_1FIL00000143");
        localGroup.put("SPL-3", "2FIP00000031_1FIL00000144");
        localGroup.put("SPL-4", "2FIP00000031_1FIL00000145");
        localGroup.put("SPL-5", "2FIP00000031_1FIL00000146");
        localFilterIds.put("Splendor", localGroup);

        localGroup = new HashMap<>(8);
        localGroup.put("Rosy", "2FIP00000016_1FIL00000076");
        localGroup.put("Clean", "2FIP00000016_1FIL00000075");
        localGroup.put("Sedona", "2FIP00000016_1FIL00000074");
        localGroup.put("Glossy", "2FIP00000016_1FIL00000073");
        localGroup.put("Fawn", "2FIP00000016_1FIL00000072");
        localGroup.put("Limestone", "2FIP00000016_1FIL00000071");
        localFilterIds.put("Earthy", localGroup);

        localGroup = new HashMap<>(8);
        localGroup.put("Viola", "2FIP00000019_1FIL00000096");
        localGroup.put("Blanch", "2FIP00000019_1FIL00000095");
        localGroup.put("Peach", "2FIP00000019_1FIL00000094");
        localGroup.put("Sunset", "2FIP00000019_1FIL00000093");
        localGroup.put("Dawn", "2FIP00000019_1FIL00000092");
        localGroup.put("Sweet", "2FIP00000019_1FIL00000091");
        localFilterIds.put("Blush", localGroup);

        localGroup = new HashMap<>(8);
        localGroup.put("Iceland", "2FIP00000017_1FIL00000082");
        localGroup.put("Fresh", "2FIP00000017_1FIL00000081");
        localGroup.put("NYC", "2FIP00000017_1FIL00000080");
        localGroup.put("Faded", "2FIP00000017_1FIL00000079");
        localGroup.put("Breezy", "2FIP00000017_1FIL00000078");
        localGroup.put("Bliss", "2FIP00000017_1FIL00000077");
        localGroup.put("Muse", "2FIP00000017_1FIL00000083");
        localFilterIds.put("Modern", localGroup);
    }
}
