/*
 * Runnable that refreshes the given edit fragment's top UI by calling updateTopUi(false) each time
 * it runs.
 */
package com.draderia.autoeditor.edit.view.fragment.base;

class TopUiUpdater implements Runnable {

    final BaseEditFragment fragment;

    TopUiUpdater(BaseEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateTopUi(false);
    }
}
