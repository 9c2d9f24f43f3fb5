package com.draderia.autoeditor.edit.view.widget;

import androidx.recyclerview.widget.RecyclerView;

import b.a.a.a_2;

/**
 * Holds the helper it is given and overrides no callbacks here.
 */
public final class ScrollListener extends RecyclerView.s {
    final a_2 helper;

    ScrollListener(a_2 helper) {
        this.helper = helper;
    }
}
