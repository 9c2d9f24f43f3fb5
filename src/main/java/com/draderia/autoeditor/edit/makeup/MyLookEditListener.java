/*
 * Receives whether the edited look holds any per-part parameters.
 */
package com.draderia.autoeditor.edit.makeup;

public interface MyLookEditListener {
    void onEditStateChanged(boolean hasLookParams);
}
