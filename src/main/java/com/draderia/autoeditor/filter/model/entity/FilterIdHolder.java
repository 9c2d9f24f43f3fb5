package com.draderia.autoeditor.filter.model.entity;

import h.e.a.h_2;

/**
 * Immutable. The id is fixed at construction and has no setter.
 */
public final class FilterIdHolder {
    private final String filterId;

    public FilterIdHolder(String filterId) {
        h_2.d(filterId, "filterId");
        this.filterId = filterId;
    }

    public final String getFilterId() {
        return this.filterId;
    }
}
