/*
 * Puts a SurfaceView preview into a camera layout and hands its surface to a SurfaceRenderer that
 * runs on the presenter's surface engine. The Bundle variant of onResume builds the view and
 * inserts it into the layout found by id, and the holder callback then drives creation and
 * teardown. A surface is handed over only when it exists and the host is not paused: it is queued
 * on the engine thread if EGL is ready, or parked in pendingHolder until onEglCreated. Teardown
 * blocks on a barrier until the engine thread finishes, and sizeLocked chooses whether surface
 * changes or region changes set the renderer's size.
 */
package org.dallator.library.preview.surface;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import org.dallator.library.camera.CameraHandle;
import org.dallator.library.camera.MTCameraLayout;
import org.dallator.library.camera.component.preview.MTSurfaceView;
import org.dallator.library.camera.component.preview.SurfaceRenderer;
import org.dallator.library.camera.node.NodesServer;
import org.dallator.library.camera.node.listener.LayoutProvider;
import org.dallator.library.camera.node.listener.LifecycleListener;
import org.dallator.library.camera.node.listener.RegionListener;
import org.dallator.library.camera.util.Logger;
import org.dallator.library.gl.EglCore;
import org.dallator.library.egl.engine.FrameListener;
import org.dallator.library.graphics.pipeline.engine.surface.SurfaceEngine;
import org.dallator.library.preview.lifecycle.CameraPresenter;

public class PreviewViewManager implements LifecycleListener, LayoutProvider, RegionListener, FrameListener {
    private CameraHandle layoutHost;
    private NodesServer nodesServer;
    private int layoutId;

    //图像相关
    private CameraPresenter presenter;
    private SurfaceEngine surfaceEngine;

    //View相关
    private MTCameraLayout cameraLayout;
    private MTSurfaceView surfaceView;
    private SurfaceRenderer renderer;

    private SurfaceCallback surfaceCallback = new SurfaceCallback();
    /**
     * Written by the holder callbacks and read in tryNotifySurfaceCreated; volatile makes each
     * write visible to other threads.
     */
    private volatile boolean surfaceCreated = false;
    /**
     * Starts true and is cleared only by the host-only onResume, so no surface is handed over
     * before the first resume.
     */
    private boolean paused = true;

    /**
     * When true, the renderer size comes from surfaceChanged; when false, it comes from region
     * changes instead.
     */
    private boolean sizeLocked = true;
    /**
     * Has two parties, the thread in surfaceDestroyed and the engine task it queues, so the
     * callback returns only after the renderer has let go of the surface.
     */
    private final CyclicBarrier threadBarrier = new CyclicBarrier(2);

    /**
     * Guards pendingHolder across the holder callbacks and onEglCreated.
     */
    private final Object lock = new Object();
    private SurfaceHolder pendingHolder;

    private PreviewViewManager(PreviewViewManagerBuilder builder) {
        this.presenter = builder.presenter;
        this.layoutHost = builder.host;
        this.layoutId = builder.layoutId;
        // The presenter must not be null; its engine supplies the surface engine used for every
        // queued task.
        surfaceEngine = presenter.getEngine().getRenderEngine();
        renderer = new SurfaceRenderer();
    }

    private MTCameraLayout loadLayout() {
        // The layout is registered as a node and has its own orientation auto-correction turned
        // off. If the id is not found, null is returned and nothing is registered.
        MTCameraLayout layout = (MTCameraLayout) layoutHost.findViewById(layoutId);
        if (layout != null) {
            getNodesServer().addNode(layout);
            layout.setEnableAutoCorrectPreviewOrientation(false);
        }
        return layout;
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (Logger.isEnabled()) {
                Logger.debug("MTPreviewViewManager", "[LifeCycle] surfaceCreated");
            }
            surfaceCreated = true;
            tryNotifySurfaceCreated();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (Logger.isEnabled()) {
                Logger.debug("MTPreviewViewManager", "[LifeCycle] surfaceChanged");
            }
            updateSize(width, height);
        }

        @Override
        public void surfaceDestroyed(final SurfaceHolder holder) {
            if (Logger.isEnabled()) {
                Logger.debug("MTPreviewViewManager", "[LifeCycle] surfaceDestroyed");
            }
            // Clearing the flag and any parked holder first stops onEglCreated from handing a
            // destroyed surface to the renderer.
            surfaceCreated = false;
            synchronized (lock) {
                pendingHolder = null;
            }
            // With EGL prepared, destruction runs on the engine thread while this thread waits at
            // the barrier, because the surface must not be used after surfaceDestroyed returns.
            // The reset before queuing clears any broken state left by an earlier wait.
            if (surfaceEngine.isEglPrepared()) {
                // 在引擎线程上处理Surface销毁，并等待其完成
                threadBarrier.reset();
                surfaceEngine.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        renderer.onSurfaceDestroyed(holder, true);
                        try {
                            threadBarrier.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (BrokenBarrierException e) {
                            e.printStackTrace();
                        }
                    }
                });
                try {
                    threadBarrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
            } else {
                // Without EGL, nothing is queued to the engine thread, so the renderer is told
                // directly, with the flag false.
                renderer.onSurfaceDestroyed(holder, false);
            }

            // Undoes the addFrameListener call made when the surface was handed over.
            presenter.removeFrameListener(renderer);
        }
    }

    private void setPreviewSize(int width, int height) {
        if (renderer != null) {
            renderer.setSurfaceSize(width, height) ;
        }
    }

    /**
     * Region-driven sizing, applied only when sizeLocked is false; for a 1080 by 1920 resize
     * region the renderer gets 1080 and 1920.
     */
    private void onSizeChanged(Rect region) {
        if (!sizeLocked) {
            setPreviewSize(region.width(), region.height());
        }
    }

    private void tryNotifySurfaceCreated() {
        if (Logger.isEnabled()) {
            Logger.debug("MTPreviewViewManager", "[LifeCycle] tryNotifySurfaceCreated invoked");
        }
        // Both conditions must hold; otherwise the call only logs, and a surface created while
        // paused is not handed over here.
        if (surfaceCreated && !paused) {
            Logger.debug("MTPreviewViewManager", "[LifeCycle] notify MTSurfaceEngine surface is created");
            synchronized (lock) {
                // With EGL ready, the holder is read from surfaceView when the engine task runs;
                // without it, the holder waits in pendingHolder for onEglCreated.
                if (surfaceEngine.isEglPrepared()) {
                    surfaceEngine.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            renderer.onSurfaceCreated(surfaceView.getHolder());
                        }
                    });
                } else {
                    pendingHolder = surfaceView.getHolder();
                }
            }
            // The renderer is added as a frame listener in either branch, even while the surface
            // is still parked.
            presenter.addFrameListener(renderer);
        } else {
            if (Logger.isEnabled()) {
                Logger.debug("MTPreviewViewManager", "[LifeCycle] can not notify MTSurfaceEngine surfaceCreated due to mIsPaused=" + paused + " mSurfaceCreated=" + surfaceCreated);
            }
        }
    }

    @Override
    public void onCreate(CameraHandle host) {
        paused = true;
    }

    @Override
    public void onCreate(CameraHandle host, Bundle savedInstanceState) {

    }

    @Override
    public void setNodesServer(NodesServer server) {
        nodesServer = server;
    }

    @Override
    public NodesServer getNodesServer() {
        return nodesServer;
    }

    //Surface相关----
    @Override
    public void onEglDestroying() {
    }

    @Override
    public void onEglDestroyed() {
    }

    @Override
    public void onEglCreated(EglCore core) {
        // Consumes the parked holder at most once, clearing it so that a later EGL creation does
        // not replay it.
        synchronized (lock) {
            if (pendingHolder != null) {
                renderer.onSurfaceCreated(pendingHolder);
                pendingHolder = null;
            }
        }
    }
    //--surface相关完毕


    @Override
    public void onStart(CameraHandle host) {

    }

    @Override
    public void onStart(CameraHandle host, Bundle savedInstanceState) {
        // Registers for EGL events so that onEglCreated can deliver a parked holder; onStop undoes
        // this.
        surfaceEngine.addListener(this);
    }

    @Override
    public void onResume(CameraHandle host) {
        paused = false;
    }

    @Override
    public void onResume(CameraHandle host, Bundle savedInstanceState) {
        // Each call makes a new surface view and adds its callback before the view joins the
        // layout, so surfaceCreated is not missed.
        surfaceView = new MTSurfaceView(host.getContext());
        surfaceView.getHolder().addCallback(surfaceCallback);
        createLayout(null);
    }


    @Override
    public void onPause(CameraHandle host) {
        paused = true;
    }

    @Override
    public void onStop(CameraHandle host) {
        surfaceEngine.removeListener(this);
    }

    @Override
    public MTCameraLayout createLayout(MTSurfaceView surfaceView) {
        // Adds the surfaceView field set in onResume, not the argument; a missing layout leaves
        // the view unattached and returns null.
        cameraLayout = loadLayout();
        if (cameraLayout != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            cameraLayout.addPreviewView(this.surfaceView, params);
        }
        return cameraLayout;
    }

    private void updateSize(int width, int height) {
        if (sizeLocked) {
            setPreviewSize(width, height);
        }
    }

    @Override
    public void onRegionChanged(RectF regionF, boolean aspectRatioChanged, Rect region, boolean sizeChanged, Rect resizeRegion) {
        // Only a size change matters here, and then only the resize region is used.
        if (sizeChanged) {
            onSizeChanged(resizeRegion);
        }
    }


    public static class PreviewViewManagerBuilder {
        private CameraHandle host;
        private int layoutId;
        private CameraPresenter presenter;

        public PreviewViewManagerBuilder(Object host, int layoutId, CameraPresenter presenter) {
            this.host = new CameraHandle(host);
            this.layoutId = layoutId;
            this.presenter = presenter;
        }

        public PreviewViewManager build() {
            return new PreviewViewManager(this);
        }


    }

}
