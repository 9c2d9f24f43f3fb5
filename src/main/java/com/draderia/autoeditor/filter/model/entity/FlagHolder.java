/*
 * Immutable wrapper holding one boolean, fixed at construction and read through isFlag.
 */
package com.draderia.autoeditor.filter.model.entity;

public final class FlagHolder {
    private final boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public final boolean isFlag() {
        return this.flag;
    }
}
