/*
 * View contract that BlurFragment implements: loading dialog control, seek bar events, and
 * delivery of the original, blurred and mask bitmaps.
 */
package com.draderia.autoeditor.edit.tools.blur;

import com.android.component.mvp.view.MvpView;

import org.dallator.core.types.NativeBitmap;

public interface BlurView extends MvpView {
    void showLoading();

    void onProcessResultBitmap(NativeBitmap originalBitmap,
                               NativeBitmap blurBitmap, NativeBitmap maskBitmap);

    void onSeekbarChanged(int progress);

    void onSeekbarDismiss();

    void dismissLoading();
}
