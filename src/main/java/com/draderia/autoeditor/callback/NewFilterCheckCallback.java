/*
 * Handles the response to requestNewFilters. From the fetched groups it collects those flagged new
 * whose is_new_time is still in the future. It then hands the full group list to
 * fixDownloadOldFilters with downloads allowed, and the collected beans to syncNewFilterConfigs.
 */
package com.draderia.autoeditor.callback;

import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.filter.model.entity.FilterConfigData2;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2;
import com.draderia.autoeditor.filter.model.entity.NewFilterConfigBean;
import com.draderia.autoeditor.network.ResponseCallback;
import com.draderia.library.http.HttpRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NewFilterCheckCallback extends ResponseCallback<FilterConfigData2> {
    NewFilterCheckCallback() {
    }

    @Override
    public void onCompleteWithStatus(boolean success, String desc, String errorMsg, HttpRequest<FilterConfigData2> request) {
        if (success) {
            final FilterConfigData2 config = request != null ? request.data : null;
            int sum = config != null && config.getData() != null ? config.getData().size() : 0;
            // A failed request, missing data or an empty group list returns without changing any
            // stored state.
            if (null == config || sum <= 0) {
                return;
            }
            final ArrayList<FilterGroup2> groups = config.getData();
            if (groups.isEmpty()) {
                return;
            }
            List<NewFilterConfigBean> needNotifyList = new ArrayList<>();
            Iterator<FilterGroup2> iterator = groups.iterator();

            while (iterator.hasNext()) {
                FilterGroup2 it = iterator.next();
                // is_new_time is compared with System.currentTimeMillis, so a pack counts as new
                // only until that millisecond time has passed.
                if (it.getIs_new() == 1 && it.getIs_new_time() > System.currentTimeMillis()) {
                    String name = it.getName();
                    String m_id = it.getM_id();
                    needNotifyList.add(new NewFilterConfigBean(name, m_id, it.getPaid_type()));
                }
            }

            // The old-pack migration is posted to the main thread, while syncNewFilterConfigs runs
            // right away on the callback's thread.
            SingleThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    FilterManager.fixDownloadOldFilters(FilterManager.instance, config.getData(), true);
                }
            });

            FilterManager.syncNewFilterConfigs(FilterManager.instance, needNotifyList);
        }
    }
}
