/*
 * Event pairing a position index with a MakeupBean; both fields are public and assigned in the
 * constructor.
 */
package com.draderia.autoeditor.edit.view.c;

import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;

public class MyKitMakeupEvent {

    public MyKitMakeupEvent(int position, MakeupBean makeup) {
        this.position = position;
        this.makeup = makeup;
    }

    public int position;

    public MakeupBean makeup;
}
