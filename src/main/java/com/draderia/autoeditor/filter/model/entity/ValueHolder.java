/*
 * Immutable wrapper for one int value, fixed at construction and read through getValue.
 */
package com.draderia.autoeditor.filter.model.entity;

public final class ValueHolder {
    private final int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
