/*
 * Adds a way to run work on the render thread and block until it finishes, and uses it to read the
 * rendered image back into a bitmap. captureBitmap creates an empty bitmap, queues the save on the
 * renderer and waits. The show-mode methods switch the tune group between original and adjusted
 * output. The renderPending flag is true only while a caller is blocked in that wait.
 */
package org.dallator.library.opengl.base;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.Semaphore;

import org.dallator.core.parse.MteDict;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.listener.MTGLBaseListener;
import org.dallator.library.opengl.tune.BaseTuneGroup;

/**
 * GL调参控制类的基类，本类的2处泛型分别表示Tune泛型和Listener泛型
 *
 * 可以通过runOnGlThreadAndWait在渲染线程执行任务并等待其完成
 *
 * @param <Tune>     渲染核心, 由使用类提供
 * @param <Listener> GLSurfaceView的手势监听类, 由使用类提供
 */

public abstract class BaseTuneController<Tune extends BaseTuneGroup, Listener extends MTGLBaseListener>
        extends BaseGLController<Tune, Listener> {

    /* 是否正在等待渲染线程执行任务 */
    private boolean renderPending;

    public BaseTuneController(Context context, MTGLSurfaceView view, BackgroundColor params) {
        super(context, view, params);
    }

    public BaseTuneController(Context context, MTGLSurfaceView view, BackgroundColor params, MteDict dict) {
        super(context, view, params, dict);
    }

    //从渲染结果读取并获取一张bitmap
    public NativeBitmap captureBitmap() {
        // If renderer or view is null, the wait returns at once and this bitmap is returned
        // without the save having run.
        final NativeBitmap bitmap = NativeBitmap.createBitmap();

        runOnGlThreadAndWait(new Runnable() {
            @Override
            public void run() {
                tuneGroup.saveToBitmap(bitmap);
            }
        });

        return bitmap;
    }

    //显示原图, 与showRedraw配对使用
    public void showOriginal() {
        // showOriginal and showRedraw also request a render, so the switch is drawn straight away.
        // setShowMode only sets the mode and leaves drawing to the next render.
        tuneGroup.setShowMode(BaseTuneGroup.ShowMode.SHOW_ORI);
        view.requestRender();
    }

    //显示调参效果, 与showOriginal配对使用
    public void showRedraw() {
        tuneGroup.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW);
        view.requestRender();
    }

    public void setShowMode(BaseTuneGroup.ShowMode mode) {
        tuneGroup.setShowMode(mode);
    }

    //在渲染线程绘制结束后执行runnable, 并阻塞等待其完成, 不能在UI线程调用
    protected void runOnGlThreadAndWait(final Runnable runnable) {
        if (renderer == null || view == null) return;

        // The check compares the caller's looper with the main looper, so a thread with no looper
        // passes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Do not call this method from the UI thread!");
        }

        renderPending = true;

        // The semaphore starts with zero permits, so acquire blocks until the queued task releases
        // one after running.
        final Semaphore semaphore = new Semaphore(0);
        renderer.queueOnDrawEnd(new Runnable() {
                                    @Override
                                    public void run() {
                                        runnable.run();
                                        semaphore.release();
                                    }
                                }
        );

        // The render request causes a draw, and the queued task runs at its end. Without it, the
        // caller would wait until something else triggered a draw.
        view.requestRender();

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            // If the wait is interrupted, it still waits for the task and keeps the interrupt status.
            e.printStackTrace();
            semaphore.acquireUninterruptibly();
            Thread.currentThread().interrupt();
        }

        renderPending = false;
    }

    //询问当前是否正在等待渲染线程执行任务
    public boolean isRenderPending() {
        return renderPending;
    }

    public void reset() {
        tuneGroup.drawOriginalAsync();
    }
}
