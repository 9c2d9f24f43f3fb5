/*
 * Static helpers that act on the about screen: the privacy and terms helpers each open a web page
 * in the browser, taking its URL from a string resource, while the view and cancel-button helpers
 * do nothing with the screen they receive.
 */
package com.draderia.autoeditor.common;

import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.setting.ui.AboutActivity;
import com.draderia.autoeditor.setting.ui.AboutFragment;
import com.elrovan.core.StringRes;

import org.jetbrains.annotations.NotNull;

public final class AboutPageKt {
    /**
     * Empty body, so the activity passed in is left as it is.
     */
    public static final void setView(@NotNull AboutActivity $this$setView) {
    }

    public static final void initCancelBtn(@NotNull AboutFragment $this$initCancelBtn) {
    }

    public static final void toPrivacyPage(@NotNull AboutActivity $this$toPrivacyPage) {
        Navigator.openUrlInBrowser($this$toPrivacyPage, $this$toPrivacyPage.getString(StringRes.app_web_privacy));
    }

    public static final void toTos(@NotNull AboutActivity $this$toTos) {
        Navigator.openUrlInBrowser($this$toTos, $this$toTos.getString(StringRes.app_web_terms));
    }
}
