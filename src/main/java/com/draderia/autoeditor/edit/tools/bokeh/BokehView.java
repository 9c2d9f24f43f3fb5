/*
 * Callbacks the bokeh presenter uses for slider sync, a loading indicator, result display and a
 * missing-bitmap signal.
 */
package com.draderia.autoeditor.edit.tools.bokeh;

import com.android.component.mvp.view.MvpView;

import org.dallator.core.types.NativeBitmap;

public interface BokehView extends MvpView {
    void onSeekBarProgress(int progress);

    void displayPhoto(NativeBitmap bitmap, NativeBitmap mask);

    void showLoading();

    void bitmapDataLoss();

    void dismissLoading();
}
