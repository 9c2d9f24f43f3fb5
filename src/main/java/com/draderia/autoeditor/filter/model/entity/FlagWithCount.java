/*
 * Immutable pair of a boolean flag and an int count, both set once in the constructor and exposed
 * through getters.
 */
package com.draderia.autoeditor.filter.model.entity;

public final class FlagWithCount {
    private final boolean flag;
    private final int count;

    public FlagWithCount(boolean flag, int count) {
        this.flag = flag;
        this.count = count;
    }

    public final int getCount() {
        return this.count;
    }

    public final boolean isFlag() {
        return this.flag;
    }
}
