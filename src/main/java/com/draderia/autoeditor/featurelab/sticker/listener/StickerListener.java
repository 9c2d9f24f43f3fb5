/*
 * Declares one callback per touch phase, each given the StickerView and the raw MotionEvent so an
 * implementation reads coordinates itself.
 */
package com.draderia.autoeditor.featurelab.sticker.listener;

import android.view.MotionEvent;

import com.draderia.autoeditor.featurelab.musclesticker.widget.StickerView;

/**
 * Touch steps of a sticker inside a StickerView.
 */
public interface StickerListener {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
