/*
 * View contract for receiving a loaded NativeBitmap, restoring cached state from a Bundle, and
 * returning a Dialog.
 */
package com.draderia.autoeditor.edit.view.fragment.mvpview;

import android.app.Dialog;
import android.os.Bundle;

import com.android.component.mvp.view.MvpView;

import org.dallator.core.types.NativeBitmap;

public interface EditView extends MvpView {
    void onLoadSuccess(NativeBitmap nativeBitmap);

    void onRestoreFinish(Bundle mEditDataCache);

    Dialog showDialog();
}
