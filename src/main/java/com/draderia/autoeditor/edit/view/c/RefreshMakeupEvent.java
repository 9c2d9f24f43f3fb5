/*
 * Event wrapping a single MakeupBean, assigned to a public field by the constructor.
 */
package com.draderia.autoeditor.edit.view.c;

import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;

public class RefreshMakeupEvent {

    public MakeupBean makeup ;
    public RefreshMakeupEvent(MakeupBean makeup) {
        this.makeup = makeup;
    }
}
