/*
 * Immutable event carrying one filter id; FilterStoreFragment posts it instead of FilterIdHolder
 * when its from tag is 10.
 */
package com.draderia.autoeditor.filter.store;

public class FilterHomeSelectEvent {
    private final String filterId;
    public FilterHomeSelectEvent(String filterId) {
        this.filterId = filterId;
    }

    public String getFilterId() {
        return filterId;
    }
}
