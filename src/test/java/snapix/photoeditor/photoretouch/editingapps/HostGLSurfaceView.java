package snapix.photoeditor.photoretouch.editingapps;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.android.gles_jni.EGLConfigImpl;
import com.google.android.gles_jni.GLImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for GLSurfaceView's GL thread and window surface, which the host lacks (Robolectric's GLSurfaceView never
 * gets a surface, so its renderer never runs). Once the view is attached and laid out with a size, its surface is
 * created and changed to that size (SurfaceHolder callbacks included); the renderer then runs on the main looper, in
 * the view's own context on the stand-in GPU ({@link HostGpu}): onSurfaceCreated (again after a pause that drops the
 * context, or a detach), onSurfaceChanged on each size, onDrawFrame for each requestRender and, in continuous mode,
 * every 16 ms of the clock for up to 30 frames after each outside request. Events given to queueEvent run first, in
 * order. Requests made while the renderer runs come one frame (16 ms) later, so a renderer that always asks again
 * does not hold the looper.
 */
@Implements(GLSurfaceView.class)
public class HostGLSurfaceView extends ShadowGLSurfaceView {

    private static final long FRAME_MILLIS = 16;
    private static final int CONTINUOUS_FRAMES = 30;

    @RealObject
    private GLSurfaceView view;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final HostGpu.Context context = new HostGpu.Context();
    private final List<Runnable> events = new ArrayList<>();
    private final GL10 gl = new GLImpl();
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean hasSurface;
    private boolean haveContext;
    private boolean sizeChanged;
    private boolean requested;
    private boolean paused;
    private boolean posted;
    private boolean running;
    private int width;
    private int height;
    private int framesLeft;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        follow(view, this::followView, () -> {
            if (hasSurface) {
                for (SurfaceHolder.Callback callback : callbacks()) callback.surfaceDestroyed(view.getHolder());
            }
            haveContext = false;
        });
    }

    /** Runs the first task on each layout and attach of the view (and now), the second on each detach. */
    static void follow(View view, Runnable laidOut, Runnable detached) {
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> laidOut.run());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                laidOut.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                detached.run();
            }
        });
        laidOut.run();
    }

    /** The window surface follows the view: made once it is attached with a size, changed with its size. */
    private void followView() {
        int w = view.getWidth();
        int h = view.getHeight();
        if (!view.isAttachedToWindow() || w <= 0 || h <= 0) return;
        SurfaceHolder holder = view.getHolder();
        if (!hasSurface) {
            for (SurfaceHolder.Callback callback : callbacks()) callback.surfaceCreated(holder);
        }
        if (w != width || h != height) {
            for (SurfaceHolder.Callback callback : callbacks()) callback.surfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
        }
    }

    private List<SurfaceHolder.Callback> callbacks() {
        List<SurfaceHolder.Callback> callbacks = new ArrayList<>(getFakeSurfaceHolder().getCallbacks());
        if (!callbacks.contains(view)) callbacks.add(0, view);
        return callbacks;
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
        synchronized (this) {
            hasSurface = true;
        }
        poke();
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        synchronized (this) {
            width = w;
            height = h;
            sizeChanged = true;
            requested = true;
        }
        poke();
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (this) {
            hasSurface = false;
            width = 0;
            height = 0;
        }
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        poke();
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void requestRender() {
        synchronized (this) {
            requested = true;
        }
        poke();
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        synchronized (this) {
            events.add(event);
        }
        poke();
    }

    @Override
    @Implementation
    protected void onPause() {
        synchronized (this) {
            paused = true;
            if (!view.getPreserveEGLContextOnPause()) haveContext = false;
        }
    }

    @Override
    @Implementation
    protected void onResume() {
        synchronized (this) {
            paused = false;
            requested = true;
        }
        poke();
    }

    /** Schedules a pass of the GL work on the main looper; a request made from that pass waits one frame. */
    private synchronized void poke() {
        boolean fromRenderer = running && Looper.myLooper() == Looper.getMainLooper();
        if (!fromRenderer) framesLeft = CONTINUOUS_FRAMES;
        if (posted) return;
        posted = true;
        main.postDelayed(this::pump, fromRenderer ? FRAME_MILLIS : 0);
    }

    private void pump() {
        List<Runnable> run;
        synchronized (this) {
            posted = false;
            run = new ArrayList<>(events);
            events.clear();
            running = true;
        }
        HostGpu.Context previous = HostGpu.makeCurrent(context);
        try {
            for (Runnable event : run) event.run();
            boolean created;
            boolean changed;
            boolean draw;
            synchronized (this) {
                if (renderer == null || paused || !hasSurface || width <= 0 || height <= 0) return;
                created = !haveContext;
                haveContext = true;
                changed = sizeChanged || created;
                sizeChanged = false;
                boolean continuous = renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY;
                draw = (requested || continuous || changed) && framesLeft > 0;
                if (draw) {
                    requested = false;
                    framesLeft--;
                }
                if (continuous && framesLeft > 0 && !posted) {
                    posted = true;
                    main.postDelayed(this::pump, FRAME_MILLIS);
                }
            }
            if (created) renderer.onSurfaceCreated(gl, config());
            if (changed) renderer.onSurfaceChanged(gl, width, height);
            if (draw) renderer.onDrawFrame(gl);
        } finally {
            HostGpu.makeCurrent(previous);
            synchronized (this) {
                running = false;
            }
        }
    }

    private static EGLConfig config() {
        return ReflectionHelpers.callConstructor(EGLConfigImpl.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
    }
}
