/*
 * Runs a bitmap twice through a matte or glow brush render, off the caller's thread. processBitmap
 * copies the source on a CPU pool thread, gives the copy to a MatteRenderer, and feeds the first
 * pass's output into a second pass whose result goes to the caller's callback. A semaphore holds
 * the pool thread until that result arrives, after which the renderer is quit and the copy
 * recycled. applyRenderSteps queues the input and output tasks for one pass.
 */
package com.draderia.autoeditor.edit.retouch.matte;

import android.graphics.Bitmap;

import app.editor.callback.BitmapCallback;
import com.draderia.autoeditor.render2.BaseGlRenderer;
import com.draderia.autoeditor.render2.RenderThread;
import com.draderia.library.common.util.ThreadPoolManager;

import java.util.concurrent.Semaphore;

import org.dallator.core.types.NativeBitmap;
import org.dallator.render.MTBrushRender;

public final class MatteRenderUtils {

    public static final void runRenderPass(MatteRenderer renderer, NativeBitmap bitmap, Semaphore semaphore, BitmapCallback callback) {
        applyRenderSteps(renderer, bitmap, semaphore, callback);
    }

    /**
     * A source that is already recycled is skipped, and the callback is then never called.
     */
    public static final void processBitmap(NativeBitmap oriBitmap, boolean glow, BitmapCallback callback) {
        ThreadPoolManager.getCpuExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (!oriBitmap.isRecycled()) {
                        // Starts with no permits, so acquire below blocks until the second pass
                        // releases one.
                        Semaphore semaphore = new Semaphore(0);
                        MTBrushRender render = new MTBrushRender();
                        MTBrushRender.BrushType type = glow ? MTBrushRender.BrushType.Brush_Glow
                                : MTBrushRender.BrushType.Brush_Matte;
                        MatteRenderer renderer = new MatteRenderer(type, oriBitmap.getWidth(), oriBitmap.getHeight(), render);
                        // The passes work on a copy, leaving oriBitmap untouched; the copy is
                        // recycled only after the second pass finishes.
                        NativeBitmap src = oriBitmap.copy();
                        MatteRenderUtils.runRenderPass(renderer, src, semaphore, new BitmapCallback() {
                            @Override
                            public void onBitmap(NativeBitmap bitmap) {
                                MatteRenderUtils.runRenderPass(renderer, bitmap, semaphore, new BitmapCallback() {
                                    @Override
                                    public void onBitmap(NativeBitmap result) {
                                        callback.onBitmap(result);
                                        // The intermediate first-pass bitmap is recycled only
                                        // after the caller has received the final one.
                                        bitmap.recycle();
                                        semaphore.release();
                                    }
                                });
                            }
                        });
                        semaphore.acquire();
                        // Reached only after the final callback has run, so both passes are done
                        // with the renderer and the copy.
                        renderer.quit();
                        src.recycle();
                    }
                } catch (Throwable throwable) {
                    // Any failure, including an interrupted acquire, leaves run unchanged.
                    throw rethrow(throwable);
                }
            }

            // Rethrows any throwable, checked ones included, without wrapping it.
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }

    private static final void applyRenderSteps(final MatteRenderer renderer, final NativeBitmap bitmap, final Semaphore semaphore, final BitmapCallback callback) {
        // The first task sets the pass input once it completes, whatever the success flag says.
        renderer.queueTask(new RenderThread.TaskCallback() {
            @Override
            public final void onTaskDone(boolean success) {
                renderer.setInputBitmap(bitmap.getImage(), false);
            }
        });
        renderer.queueTask(new RenderThread.TaskCallback() {
            @Override
            public final void onTaskDone(boolean success) {
                renderer.releaseOutput();
                // The output callback is installed after releaseOutput and wraps the delivered
                // Android Bitmap in a NativeBitmap for the caller.
                renderer.setCallback(new BaseGlRenderer.BitmapCallback() {
                    @Override
                    public final void onBitmap(Bitmap bitmap) {
                        BitmapCallback target = callback;
                        NativeBitmap result = NativeBitmap.createBitmap(bitmap);
                        target.onBitmap(result);
                    }
                });
            }
        });
    }
}
