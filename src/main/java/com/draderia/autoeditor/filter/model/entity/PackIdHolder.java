package com.draderia.autoeditor.filter.model.entity;

import h.e.a.h_2;

/**
 * Immutable. The pack id is fixed at construction and has no setter.
 */
public final class PackIdHolder {
    private final String packId;

    public PackIdHolder(String packId) {
        h_2.d(packId, "packId");
        this.packId = packId;
    }

    public final String getPackId() {
        return this.packId;
    }
}
