/*
 * Runnable that, when run, sets the fragment's isEnterFintuneSelectPortraits flag and then shows
 * the fintune-select-portraits tip in its tips text view, writing the fragment's fields directly.
 */
package com.draderia.autoeditor.edit.tools.background;

import com.elrovan.core.StringRes;

class ShowFintuneTipRunnable  implements Runnable {
    final BackgroundFragment fragment;

    ShowFintuneTipRunnable(BackgroundFragment backgroundFragment) {
        this.fragment = backgroundFragment;
    }

    @Override
    public void run() {
        fragment.isEnterFintuneSelectPortraits = true;
        fragment.mBackgroundSelectTipsTv.setText(StringRes.fintuneSelectPortraitsTip);
    }

}
