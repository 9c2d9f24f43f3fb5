/*
 * Runnable that passes the show flag, fixed at construction, to showPurchaseDialog on the
 * fragment's mFilterFragment, which is read only when the task runs.
 */
package com.draderia.autoeditor.edit.view.fragment;

class FilterPurchaseDialogTask implements Runnable {
     final EditFilterFragment fragment;

     final boolean show;

    FilterPurchaseDialogTask(EditFilterFragment fragment, boolean show) {
        this.fragment = fragment;
        this.show = show;
    }

    @Override
    public void run() {
        fragment.mFilterFragment.showPurchaseDialog(show);
    }
}
