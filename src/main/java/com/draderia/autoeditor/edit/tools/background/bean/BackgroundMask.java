/*
 * Pairs a sticker bitmap with a mask that is either held as a NativeBitmap or loaded on demand
 * from an Intent. getBitmap() returns the held mask first, then tries the Intent load, and
 * otherwise returns null. recycle() frees the held bitmaps but keeps the mask when stickType is
 * Sticker.FLIP_HORIZONTAL.
 */
package com.draderia.autoeditor.edit.tools.background.bean;

import android.content.Context;
import android.content.Intent;

import com.draderia.autoeditor.featurelab.musclesticker.widget.Sticker;
import com.draderia.autoeditor.presenter.EditPresenter;
import com.draderia.library.common.util.Logger;

import org.dallator.core.types.NativeBitmap;

public class BackgroundMask {

    private Intent intent;
    public NativeBitmap bitmap;

    public NativeBitmap maskBitmap;

    /**
     * Compared against Sticker.FLIP_HORIZONTAL in recycle() and logged there.
     */
    private int stickType;

    public BackgroundMask(int stickType, NativeBitmap stickBitmap, Intent intent) {
        this.bitmap = stickBitmap;
        this.intent = intent;
        this.stickType = stickType;
    }

    public BackgroundMask(int stickType, NativeBitmap stickBitmap, NativeBitmap maskBitmap) {
        this.bitmap = stickBitmap;
        this.maskBitmap = maskBitmap;
        this.stickType = stickType;
    }

    public NativeBitmap getBitmap(Context context, int loadSize) {
        if (maskBitmap != null) {
            return maskBitmap;
        } else if (intent != null && loadSize > 0) {
            return EditPresenter.loadInitialBitmap(context, intent, loadSize);
        }
        return null;
    }

    public void recycle() {
        try {
            Logger.logInfo("BackgroundBodyMask", "recycle...stickType is :" + stickType);
            // For FLIP_HORIZONTAL the mask is neither recycled nor cleared; only the sticker
            // bitmap is.
            if (stickType != Sticker.FLIP_HORIZONTAL) {
                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    maskBitmap.recycle();
                    maskBitmap = null;
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } catch (Throwable e) {
            Logger.logException("BackgroundBodyMask", e);
        }
    }
}
