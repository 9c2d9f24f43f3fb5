/*
 * Reacts to the end of a pack download started from the locked card's underlined download link.
 * Each callback clears the card's loading flag and redraws the card. Only onGroupChanged logs
 * completion.
 */
package com.draderia.autoeditor.filter.store;

import com.draderia.autoeditor.callback.FilterGroupCallback;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2;
import com.draderia.library.common.util.Logger;

class DownloadSuccessListener implements FilterGroupCallback {
    /**
     * The card whose storeBean this listener writes; refresh() then skips redrawing if the card is
     * closed or detached.
     */
    final FilterStoreCardFragment fragment;

    DownloadSuccessListener(FilterStoreCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupSelected(FilterGroup2 group) {
        fragment.storeBean.isShowLoading = false;
        fragment.refresh();
    }

    @Override
    public void onGroupChanged(FilterGroup2 lastGroup) {
        Logger.logInfo("FilterStoreCardFragment", "downloadFilterPackage onCompleted...");

        fragment.storeBean.isShowLoading = false;
        fragment.refresh();
    }
}
