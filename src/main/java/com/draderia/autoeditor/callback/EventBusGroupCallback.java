/*
 * Forwards both callback methods to the default EventBus by posting the group wrapped in a
 * FilterGroup2Holder, so subscribers receive the same event for a selection as for a change.
 */
package com.draderia.autoeditor.callback;

import com.draderia.autoeditor.filter.model.entity.FilterGroup2;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2Holder;

import org.greenrobot.eventbus.EventBus;

public final class EventBusGroupCallback implements FilterGroupCallback {
    EventBusGroupCallback() {
    }

    @Override
    public void onGroupSelected(FilterGroup2 group) {
        EventBus.getDefault().post(new FilterGroup2Holder(group));
    }

    @Override
    public void onGroupChanged(FilterGroup2 group) {
        EventBus.getDefault().post(new FilterGroup2Holder(group));
    }
}
