/*
 * Immutable holder for one pack id string; the constructor throws on null via Kotlin's Intrinsics
 * check, so the getter never returns null.
 */
package com.draderia.autoeditor.filter.model.entity;

import kotlin.jvm.internal.Intrinsics;

public final class PackIdHolder {
    private final String packId;

    public PackIdHolder(String packId) {
        Intrinsics.checkParameterIsNotNull(packId, "packId");
        this.packId = packId;
    }

    public final String getPackId() {
        return this.packId;
    }
}
