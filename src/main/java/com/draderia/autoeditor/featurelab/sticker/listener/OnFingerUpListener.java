package com.draderia.autoeditor.featurelab.sticker.listener;

/**
 * Told when a finger goes down on a sticker of a StickerView and when it lifts, with the
 * sticker's centre in view pixels, its rotation in degrees and its scale at that moment.
 */
public interface OnFingerUpListener {
    void onFingerDown();

    void onFingerUp(float x, float y, float degree, float scale);
}
