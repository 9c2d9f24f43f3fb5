/*
 * Runnable that hands a fixed color array to the owner's skin color picker as its preview color.
 */
package com.draderia.autoeditor.edit.view.fragment;

class SkinColorPreviewTask implements Runnable {
     final SkinFragment owner;
     final int[] colors;

    SkinColorPreviewTask(SkinFragment owner, int[] colors) {
        this.owner = owner;
        this.colors = colors;
    }

    @Override
    public void run() {
        // The picker field is read when the task runs, and the task does nothing if it is null at
        // that moment.
        if (owner.skinColorPickFragment != null) {
            owner.skinColorPickFragment.setPreviewColor(colors);
        }
    }
}
