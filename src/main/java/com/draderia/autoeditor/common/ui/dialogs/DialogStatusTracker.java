/*
 * Keeps one integer preference, "dialog_show_status": recordStatus stores the product id for ids 2
 * and 5, or 10 when not subscribed, and clearStatus removes the key.
 */
package com.draderia.autoeditor.common.ui.dialogs;

import com.draderia.autoeditor.common.config.AppConfig;

public final class DialogStatusTracker {

    /**
     * 清除状态。
     */
    public static final void clearStatus() {
        AppConfig.getPreferences().remove("dialog_show_status");
    }


    public static final void recordStatus(boolean subscribed, int productId) {
        // Any other id, or 10 while subscribed, leaves the stored value unchanged.
        if (productId == 2 ||
                productId == 5 ||
                (!subscribed && productId == 10)
        ) {
            AppConfig.getPreferences().putInt("dialog_show_status", productId);
        }
    }
}
