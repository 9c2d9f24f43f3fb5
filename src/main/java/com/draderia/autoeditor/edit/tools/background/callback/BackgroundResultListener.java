/*
 * Reports the fine-tune outcome: a confirmed bitmap or a cancel, each with the fragment that
 * produced it.
 */
package com.draderia.autoeditor.edit.tools.background.callback;

import androidx.fragment.app.Fragment;

import org.dallator.core.types.NativeBitmap;

public interface BackgroundResultListener {
    void onConfirmed(Fragment fragment, NativeBitmap bitmap);
    void onCancelled(Fragment fragment);
}
