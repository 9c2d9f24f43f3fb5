/*
 * Runs a beauty effect on one camera frame synchronously. beautifyCameraFrame wraps the bitmap,
 * face data and effect proxy in a PreviewRenderController and passes it to beautifySurface.
 * beautifySurface starts the work, blocks the calling thread on a one-count latch until the latch
 * is counted down, and then tells the task to quit.
 */
package com.draderia.autoeditor.camera;

import com.draderia.autoeditor.camera.base.BeautyEffectProxy;
import com.draderia.autoeditor.render.pipeline.PreviewRenderController;
import com.draderia.autoeditor.render2.RenderThread;
import com.draderia.autoeditor.imagetask.BitmapFaceTask;
import com.draderia.library.common.util.Logger;

import java.util.concurrent.CountDownLatch;

import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;

public class BeautyProcessor {


    /**
     * A null task only logs a warning and returns without waiting. When the callback registered
     * here is invoked, it releases the task's output.
     */
    private static void beautifySurface(BitmapFaceTask baseRTEffectGLSurfce, final CountDownLatch downLatch) {
        if (baseRTEffectGLSurfce == null) {
            Logger.logWarning("FilterBeautyProcessor", "doBeautyByRTEffectSurface error baseRTEffectGLSurfce is null ? .");
        } else {
            baseRTEffectGLSurfce.setCallback(base -> {
                baseRTEffectGLSurfce.releaseOutput();
                Logger.logWarning("FilterBeautyProcessor", "removeMiddleTexture end.");
            });
            baseRTEffectGLSurfce.applyResult(downLatch);
            Logger.logWarning("FilterBeautyProcessor", "doBeauty begin.");

            boolean interrupted = false;
            // Interrupts do not end the wait: the loop keeps awaiting until the latch reaches
            // zero. The interrupt flag is set again afterwards so callers still see it.
            while (true) {
                try {
                    downLatch.await();
                    break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }

            Logger.logWarning("FilterBeautyProcessor", "doBeauty end.");
            baseRTEffectGLSurfce.quit();
            Logger.logWarning("FilterBeautyProcessor", "beautySurface onDestroy.");
        }
    }

    /**
     * 相机特效处理
     */
    public static void beautifyCameraFrame(NativeBitmap oriBitmap, FaceData faceData, BeautyEffectProxy beautyEffectProxy) {
        if (oriBitmap == null) {
            Logger.logWarning("FilterBeautyProcessor", "doBeautyOnCamera error oriBitmap is null ? .");
        } else {
            Logger.logWarning("FilterBeautyProcessor", "doBeautyOnCamera start.");
            CountDownLatch downLatch = new CountDownLatch(1);
            PreviewRenderController filterBeautyGLSurface = new PreviewRenderController(oriBitmap, beautyEffectProxy, faceData);
            beautifySurface(filterBeautyGLSurface, downLatch);
            Logger.logWarning("FilterBeautyProcessor", "doBeautyOnCamera end.");

        }
    }

}
