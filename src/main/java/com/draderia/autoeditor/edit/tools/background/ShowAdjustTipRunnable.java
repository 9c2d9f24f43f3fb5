/*
 * Runnable that, when run, shows the adjust-select-portraits tip in the fragment's tips text view
 * and then sets its isEnterAdjustSelectPortraits flag, writing the fragment's fields directly.
 */
package com.draderia.autoeditor.edit.tools.background;

import com.elrovan.core.StringRes;

class ShowAdjustTipRunnable implements Runnable {
    final BackgroundFragment fragment;

    ShowAdjustTipRunnable(BackgroundFragment backgroundFragment) {
        this.fragment = backgroundFragment;
    }

    @Override
    public void run() {
        fragment.mBackgroundSelectTipsTv.setText(StringRes.adjustSelectPortraitsTip);
        fragment.isEnterAdjustSelectPortraits = true;
    }
}
