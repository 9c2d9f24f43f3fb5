/*
 * Event wrapping one NativeBitmap, stored in a public field by the constructor.
 */
package com.draderia.autoeditor.edit.view.c;

import org.dallator.core.types.NativeBitmap;

public class RefreshGLEvent {

    public NativeBitmap bitmap ;

    public RefreshGLEvent(NativeBitmap bitmap) {
        this.bitmap = bitmap;
    }
}
