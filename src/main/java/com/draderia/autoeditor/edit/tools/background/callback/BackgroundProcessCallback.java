/*
 * Callback contract for a background editor: back, apply, cancel, revert and reset actions,
 * picking a resource by id, and updates to the current index, list and items.
 */
package com.draderia.autoeditor.edit.tools.background.callback;

import com.draderia.autoeditor.edit.tools.background.bean.BackgroundMagicFilterBean;

import java.util.ArrayList;

public interface BackgroundProcessCallback {
    void onBack();
    void onApply();
    void onCancel();
    void onRevert();
    void onReset();
    void applyResource(String id);
    void setCurrentIndex(int index);
    void setBackgroundList(ArrayList<BackgroundMagicFilterBean> list, int mode);
    void onItemUpdated(int item, String id, int index);

}
