/*
 * Render-thread task that hands the stored bitmap's image to the stored surface as input, with the
 * flag set to true, when the task runs.
 */
package com.draderia.autoeditor.edit.tools.colors;

import com.draderia.autoeditor.render2.RenderThread;

import org.dallator.core.types.NativeBitmap;

final class ColorSurfaceLoader implements RenderThread.TaskCallback {
  final ColorsGLSurface surface;
  
  final NativeBitmap bitmap;
  
  ColorSurfaceLoader(ColorsGLSurface surface, NativeBitmap bitmap) {
    this.surface = surface;
    this.bitmap = bitmap;
  }
  
  @Override
  public final void onTaskDone(boolean bo) {
    this.surface.setInputBitmap(this.bitmap.getImage(), true);
  }
}
