/*
 * Event carrying one EditRouterSaveInstance in a public field that the constructor sets.
 */
package com.draderia.autoeditor.edit.view.c;

import com.draderia.autoeditor.edit.view.fragment.deeplink.EditRouterSaveInstance;

public class EditRouterSaveEvent {


    public EditRouterSaveEvent(EditRouterSaveInstance saveInstance) {
        this.saveInstance = saveInstance;
    }

    public EditRouterSaveInstance saveInstance ;
}
