/*
 * Callbacks reporting that a smart-bokeh fragment saved its result bitmap or was cancelled.
 */
package com.draderia.autoeditor.edit.tools.bokeh.smart;

import androidx.fragment.app.Fragment;

import org.dallator.core.types.NativeBitmap;

public interface BokehSmartListener {
    void onSaveBokehSmartL(Fragment fragment,NativeBitmap nativeBitmap);
    void onCancelBokehSmart(Fragment fragment);
}
