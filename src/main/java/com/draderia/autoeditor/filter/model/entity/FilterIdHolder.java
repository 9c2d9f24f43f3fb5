/*
 * Immutable holder for one filter id string; the constructor throws on null through Kotlin's
 * Intrinsics check, so getFilterId never returns null.
 */
package com.draderia.autoeditor.filter.model.entity;

import kotlin.jvm.internal.Intrinsics;

public final class FilterIdHolder {
    private final String filterId;

    public FilterIdHolder(String filterId) {
        Intrinsics.checkParameterIsNotNull(filterId, "filterId");
        this.filterId = filterId;
    }

    public final String getFilterId() {
        return this.filterId;
    }
}
