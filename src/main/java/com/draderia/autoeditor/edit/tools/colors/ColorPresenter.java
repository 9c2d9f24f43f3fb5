/*
 * Applies a ColorBean to a bitmap off the UI thread by rendering through an offscreen
 * ColorsGLSurface. The worker queues a loader task and then a completion task on the surface. It
 * then waits on a latch until the bitmap callback fires, and only after that quits the surface.
 */
package com.draderia.autoeditor.edit.tools.colors;

import android.graphics.Bitmap;

import com.draderia.autoeditor.render2.BaseGlRenderer;
import com.draderia.autoeditor.render2.RenderThread;
import com.draderia.library.common.util.ThreadPoolManager;
import com.android.component.mvp.e.b.MvpPresenter;

import java.util.concurrent.CountDownLatch;

import org.dallator.core.types.NativeBitmap;
import org.dallator.render.ColorAdjustRender;

public final class ColorPresenter extends MvpPresenter<ColorView> {
  private final void processBitmap(final ColorsGLSurface glSurface, NativeBitmap nativeBitmap) {
    try {
      // Blocks the worker thread until the rendered bitmap has been delivered.
      final CountDownLatch latch = new CountDownLatch(1);
      // Queued ahead of the callback task so the input bitmap is handed to the surface first.
      glSurface.queueTask(new ColorSurfaceLoader(glSurface, nativeBitmap));
      glSurface.queueTask(new RenderThread.TaskCallback() {
          @Override
          public final void onTaskDone(boolean success) {
            glSurface.releaseOutput();
            glSurface.setCallback(new BaseGlRenderer.BitmapCallback() {
                @Override
                public final void onBitmap(Bitmap bitmap) {
                  if (bitmap != null) {
                    ColorView colorView = ColorPresenter.this.getView();
                    NativeBitmap value = NativeBitmap.createBitmap(bitmap);
                    colorView.displayEffectBitmap(value);
                  } 
                  // Counted down whether or not a bitmap arrived, so the waiting worker is
                  // released in both cases.
                  latch.countDown();
                }
              });
          }
        });
      latch.await();
      glSurface.quit();
    } catch (Throwable throwable) {
      // Rethrows any failure, including the checked InterruptedException from await, without
      // wrapping it.
      throw sneakyThrow(throwable);
    }
  }
  
  public final void applyColor(final NativeBitmap oriBitmap, final ColorBean colorBean) {
    ThreadPoolManager.getCpuExecutor().execute(new Runnable() {
          @Override
          public final void run() {
            // A recycled source ends the task early and leaves the view unchanged.
            if (oriBitmap.isRecycled())
              return; 
            final ColorAdjustRender render = new ColorAdjustRender();
            // The surface takes the source bitmap's width and height.
            ColorsGLSurface glSurface = new ColorsGLSurface(oriBitmap.getWidth(), oriBitmap.getHeight(), render, colorBean);
            processBitmap(glSurface, oriBitmap);
          }
        });
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
