/*
 * Event pairing a position index with a FilterBean; both fields are public and assigned in the
 * constructor.
 */
package com.draderia.autoeditor.edit.view.c;

import com.draderia.autoeditor.filter.model.entity.FilterBean;

public class MyKitFilterEvent {

    public MyKitFilterEvent(int position, FilterBean filter) {
        this.position = position;
        this.filter = filter;
    }

    public int position;
    public FilterBean filter;
}
