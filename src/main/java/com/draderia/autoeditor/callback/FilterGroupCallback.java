/*
 * Listener contract that receives a parsed filter group when that group changes or is selected.
 */
package com.draderia.autoeditor.callback;

import com.draderia.autoeditor.filter.model.entity.FilterGroup2;

public interface FilterGroupCallback {
    public abstract void onGroupChanged(FilterGroup2 group);

    public abstract void onGroupSelected(FilterGroup2 group);
}
