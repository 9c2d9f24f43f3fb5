/*
 * Immutable wrapper carrying one FilterGroup2 reference fixed at construction, with no null check.
 */
package com.draderia.autoeditor.filter.model.entity;

public final class FilterGroup2Holder {
    private final FilterGroup2 group;

    public FilterGroup2Holder(FilterGroup2 group) {
        this.group = group;
    }

    public final FilterGroup2 getGroup() {
        return this.group;
    }
}
