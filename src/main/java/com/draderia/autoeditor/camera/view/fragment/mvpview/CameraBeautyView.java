/*
 * View callbacks for beauty settings: skin tone and smoothing take ints, while brighten, whiten
 * and dark circle take flags.
 */
package com.draderia.autoeditor.camera.view.fragment.mvpview;

import com.android.component.mvp.view.MvpView;

public interface CameraBeautyView extends MvpView {

    void onSkinToneChange(int tone);

    void onSmoothChange(int progress);

    void onBrightenChange(boolean isLess);

    void onWhitenChange(boolean isWhiten);

    void onDarkCircleChange(boolean isOpen);
}
