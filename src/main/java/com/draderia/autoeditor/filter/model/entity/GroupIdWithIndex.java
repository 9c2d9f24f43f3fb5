/*
 * Immutable pairing of a group id string with an int index. The constructor rejects a null id
 * through Kotlin's Intrinsics check before assigning either field.
 */
package com.draderia.autoeditor.filter.model.entity;

import kotlin.jvm.internal.Intrinsics;

public final class GroupIdWithIndex {
    private final String groupId;
    private final int index;

    public GroupIdWithIndex(String groupID, int index) {
        Intrinsics.checkParameterIsNotNull(groupID, "groupID");
        this.groupId = groupID;
        this.index = index;
    }

    public final String getGroupId() {
        return this.groupId;
    }

    public final int getIndex() {
        return this.index;
    }
}
