/*
 * Turns parsed filter groups into the group beans and filter beans that the filter lists use.
 * toFilterGroupBean copies one group's ids, purchase fields, icon and download state, and parses
 * its color string. It picks a badge type and builds one FilterBean per filter, and each of those
 * points back to the new group bean. loadFilterGroups runs that conversion over a whole list,
 * using each list index as the position, and keys the results by group id in insertion order. Bad
 * color strings are logged and skipped, so they do not stop the conversion.
 */
package com.draderia.autoeditor.filtermanager;

import android.graphics.Color;
import android.text.TextUtils;

import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.autoeditor.filter.model.entity.FilterBeanV3;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2;
import com.draderia.autoeditor.filter.model.entity.FilterGroupBean;
import com.draderia.autoeditor.filter.model.entity.FilterLangEntity;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dallator.library.util.Debug.Debug;

public class FilterGroupBeanConverter {
    /**
     * Builds a group bean from one parsed group and returns null for null input. The position
     * also goes into each filter's label.
     */
    public static FilterGroupBean toFilterGroupBean(int position, FilterGroup2 filterGroup) {
        if (filterGroup == null) {
            return null;
        }

        FilterGroupBean groupInfo = new FilterGroupBean(position, filterGroup.getName());

        // If Color.parseColor rejects the string, the error is logged with the group position and
        // the line color keeps the value the constructor gave it. An empty or null color skips
        // parsing.
        try {
            if (StringUtils.isNotEmpty(filterGroup.getColor())) {
                groupInfo.mLineColor = Color.parseColor(filterGroup.getColor());
            }
        } catch (Throwable e) {
            Debug.logException(e);
            Logger.logInfo("BeautyFilterPlistUtil", "LineColor i :" + position + ", color :" + filterGroup.getColor());
        }

        groupInfo.groupId = filterGroup.getM_id();
        groupInfo.productStatus = filterGroup.getPaid_type();
        groupInfo.productID = filterGroup.getProductID();
        groupInfo.previewRes = filterGroup.getIcon();
        groupInfo.isLocal = filterGroup.isLocal();
        groupInfo.isShowLoading = filterGroup.isShowLoading();
        groupInfo.loadingProgress = filterGroup.getLoadingProgress();
        groupInfo.isDownloaded = filterGroup.isDownloaded();

        //默认名称的颜色和线条颜色一样
        groupInfo.mTextColor = groupInfo.mLineColor;

        //设置滤镜的标示类型,new,hot,default
        if (filterGroup.getIs_new() == 1 && filterGroup.getIs_new_time() > System.currentTimeMillis()) {
            // A "new" badge needs is_new equal to 1 and an is_new_time later than the current time
            // in milliseconds. Once that time has passed, the group falls through to "hot" if
            // is_hot is 1, and otherwise to "default".
            groupInfo.filterType = "new";
        } else if (filterGroup.getIs_hot() == 1) {
            groupInfo.filterType = "hot";
        } else {
            groupInfo.filterType = "default";
        }

        groupInfo.description = filterGroup.getDesc();

        List<FilterBeanV3> filterArray = filterGroup.getFilters();
        // subNodes is set only when the group has at least one filter; otherwise it keeps whatever
        // the constructor assigned.
        if (filterArray != null && filterArray.size() > 0) {
            ArrayList<FilterBean> filters = new ArrayList<FilterBean>();

            for (int j = 0; j < filterArray.size(); j++) {
                FilterBeanV3 f = filterArray.get(j);

                // Index j becomes the filter's id within the group, and the label combines both
                // indexes: position 2 and j 0 give "G2 F0".
                FilterBean filter = new FilterBean(j, "G" + position + " " + "F" + j);
                // processType and viewType come from the group bean as the constructor left them;
                // this method never sets them.
                filter.setProcessType(groupInfo.processType);
                filter.setViewType(groupInfo.viewType);
                filter.setFilterGroupId(groupInfo.groupId);
                filter.setFilterGroupName(groupInfo.name);
                String eventId = null;
                // The event id prefers the id of the filter's file entry. It falls back to the
                // filter's own id when the file is null or its id is empty.
                if (f.getFile() != null && !TextUtils.isEmpty(f.getFile().getM_id())) {
                    eventId = f.getFile().getM_id();
                } else {
                    eventId = f.getM_id();
                }
                filter.setEventId(eventId);
                filter.setFilterId(f.getM_id());
                filter.setIsLocal(filterGroup.isLocal());
                filter.setOldFilterId(f.getOld_id());

                List<FilterLangEntity> filterNameArray = new ArrayList<>();
                FilterLangEntity filterLang = new FilterLangEntity();
                filterLang.setLangKey("en");
                filterLang.setLangValue(f.getName());
                filterNameArray.add(filterLang);

                filter.setFilterNameList(filterNameArray);
                filter.setFilterAlpha(f.getAlpha());

                // The color string is parsed again for each filter, and a failure is logged with
                // both indexes.
                try {
                    if (StringUtils.isNotEmpty(filterGroup.getColor())) {
                        filter.setmFilterNameColor(Color.parseColor(filterGroup.getColor()));
                    }
                } catch (Throwable e) {
                    Debug.logException(e);
                    Logger.logInfo("BeautyFilterPlistUtil", "FilterNameColor i :" + position + ", j :" + j + ", color :" + filterGroup.getColor());
                }

                filter.setPreviewRes(f.getIcon());

                filter.setFilterMaterialPath(f.getFilterPath());
                filter.setmFilterConfigPath(f.getFilterConfig());
                filter.setArConfigPath(f.getArConfig());
                filter.setRenderOrder(f.getFilterRenderOrder());
                filter.setmFilterOnline(f.getFilterOnline());
                // This back-reference lets code such as FilterManager.getSwipeTarget read the
                // group's download state from a single filter.
                filter.setFilterGroupBean(groupInfo);
                filter.type = 0;
                filters.add(filter);
            }
            groupInfo.subNodes = filters;
        }

        groupInfo.isVisible = true;
        groupInfo.isClickable = false;
        groupInfo.isOpen = true;

        return groupInfo;
    }

    /**
     * Uses the list index as the position for each group. A repeated group id replaces the earlier
     * bean but keeps its original place in the map. A null element throws when its groupId is
     * read, the catch ends the loop, and the map built so far is returned. Null or empty input
     * gives an empty map.
     */
    public static Map<String, FilterGroupBean> loadFilterGroups(ArrayList<FilterGroup2> appFilterGroups) {
        Logger.logInfo("BeautyFilterPlistUtil", "loadFilter start...");
        long tm = System.currentTimeMillis();

        Map<String, FilterGroupBean> filterGroupMap = new LinkedHashMap<>();

        try {
            if (appFilterGroups != null && appFilterGroups.size() > 0) {
                for (int i = 0; i < appFilterGroups.size(); i++) {
                    FilterGroup2 filterGroup = appFilterGroups.get(i);
                    FilterGroupBean groupInfo = toFilterGroupBean(i, filterGroup);
                    filterGroupMap.put(groupInfo.groupId, groupInfo);
                }
            }
        } catch (Exception e) {
            Debug.logException(e);
        }

        tm = System.currentTimeMillis() - tm;
        Logger.logInfo("BeautyFilterPlistUtil", "loadFilter finish cost :" + tm);
        return filterGroupMap;
    }
}
