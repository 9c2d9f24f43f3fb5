/*
 * Mutable state of one filter list item: a label, a selected flag and an enabled flag that
 * defaults to true and can be set only through the three-argument constructor.
 */
package com.draderia.autoeditor.filter.model.entity;

public class FilterItemState {
    private String label;
    private boolean selected;
    private boolean enabled = true;

    /**
     * The Boolean parameter is unboxed into a primitive, so passing null throws
     * NullPointerException.
     */
    public FilterItemState(String label, Boolean selected) {
        this.label = label;
        this.selected = selected;
    }

    public FilterItemState(String label, Boolean selected, boolean enabled) {
        this.label = label;
        this.selected = selected;
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
