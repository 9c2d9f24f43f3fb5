/*
 * MVP view that receives a rendered effect bitmap to display.
 */
package com.draderia.autoeditor.edit.tools.colors;

import com.android.component.mvp.view.MvpView;

import org.dallator.core.types.NativeBitmap;

public interface ColorView extends MvpView {
    void displayEffectBitmap(NativeBitmap bitmap);
}
