/*
 * Expandable list group of ColorBean children plus a separate header bean held outside the item
 * list.
 */
package com.draderia.autoeditor.edit.tools.colors;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class ColorsExpandableGroup extends ExpandableGroup<ColorBean> {

    private ColorBean colorBean;

    public ColorsExpandableGroup(String title, List<ColorBean> items) {
        super(title, items);
    }

    /**
     * Needs setColorBean first. Checks the header, then each child in order, and returns true at
     * the first selected one.
     */
    public boolean isCollapsSelected() {
        if (colorBean.isSelected()) {
            return true;
        }
        for (ColorBean item : getItems()) {
            if (item.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public ColorBean getColorBean() {
        return colorBean;
    }

    public void setColorBean(ColorBean colorBean) {
        this.colorBean = colorBean;
    }
}
