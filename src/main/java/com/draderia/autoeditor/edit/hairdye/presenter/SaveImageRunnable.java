/*
 * Captures the renderer's current image and passes it to the callback on whichever thread runs it.
 * getNativeBitmapAsync submits it to a cached pool; both fields are set once at construction and
 * must be non-null when it runs.
 */
package com.draderia.autoeditor.edit.hairdye.presenter;

import com.draderia.autoeditor.edit.hairdye.renderer.HairDyeFineTuneController;

import kotlin.jvm.functions.Function1;

import org.dallator.core.types.NativeBitmap;

final class SaveImageRunnable implements Runnable {
    final HairDyeFineTuneController renderer;
    final Function1 callback;

    SaveImageRunnable(HairDyeFineTuneController renderer, Function1 callback) {
        this.renderer = renderer;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Function1 callback = this.callback;
        NativeBitmap bitmap = renderer.captureBitmap();
        callback.invoke((Object)bitmap);
    }
}
