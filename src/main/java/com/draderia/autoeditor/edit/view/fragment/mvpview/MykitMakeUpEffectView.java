/*
 * Extends the effect-view contract with one call to show a multi-face button.
 */
package com.draderia.autoeditor.edit.view.fragment.mvpview;

public interface MykitMakeUpEffectView extends MyKitEffectView {
    void onShowMultiFaceBtn();


}
