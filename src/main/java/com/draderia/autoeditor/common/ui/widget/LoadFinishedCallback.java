/*
 * Signals that HomeBannerManager.loadFromCache has finished, whatever the outcome.
 */
package com.draderia.autoeditor.common.ui.widget;

public interface LoadFinishedCallback {
    void onLoadFinished();
}
