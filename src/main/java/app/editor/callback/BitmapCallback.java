/*
 * Callback interface that receives one NativeBitmap result through onBitmap.
 */
package app.editor.callback;

import org.dallator.core.types.NativeBitmap;

public interface BitmapCallback {
    void onBitmap(NativeBitmap bitmap);
}
