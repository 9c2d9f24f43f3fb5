/*
 * Declares the calls a background-editing presenter makes on its view: loading and compare-bar
 * toggles, init success or error, delivery of the saved NativeBitmap, and builders that turn a
 * Bitmap plus a BackgroundMask into a StickerItem.
 */
package com.draderia.autoeditor.edit.view.fragment.mvpview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.draderia.autoeditor.edit.tools.background.bean.BackgroundMask;
import com.draderia.autoeditor.featurelab.musclesticker.widget.StickerItem;
import com.android.component.mvp.view.MvpView;

import org.dallator.core.types.NativeBitmap;

public interface BackgroundView extends MvpView {

    void showLoading();

    void dismissLoading();

    void showCompareBar();

    void dismissCompareBar();

    void onSaved(org.dallator.core.types.NativeBitmap saveBitmap);

    void onInitFinish();

    void onInitError();

    boolean checkShowOriBtn();

    void checkDrawBackground();

    StickerItem addSticker(Bitmap background, BackgroundMask mask);

    /**
     * Unlike addSticker, this builder also takes a projection centre point and a scale factor to
     * place the sticker.
     */
    StickerItem addOriSticker(Bitmap oriBitmap, BackgroundMask mask, Point projCenter, float scale);

    void showAddEmptyPortrait(org.dallator.core.types.NativeBitmap bitmapSrc, Intent intent);

    void showOriEmptyPortrait();
}
