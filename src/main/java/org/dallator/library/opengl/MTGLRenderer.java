/*
 * Draws one bitmap texture through a replaceable filter onto a quad that fits the image inside the
 * surface with its aspect ratio kept. Public setters do not touch GL directly. They queue
 * Runnables, and onDrawFrame runs those on the GL thread before drawing; a second queue runs after
 * drawing. Image, surface and filter sizes meet in adjustVertices, which rebuilds the vertex
 * buffer, and in the filter's setViewSize and setImageSize calls. RenderListener callbacks report
 * when the surface first draws, when an image has loaded and when a filter has been swapped.
 */
package org.dallator.library.opengl;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.cache.ValueCache;
import org.dallator.library.opengl.tune.BaseGlFilter;
import org.dallator.library.opengl.utils.Rotation;
import org.dallator.library.opengl.utils.TextureCoords;
import org.dallator.library.opengl.utils.TextureLoader;

public class MTGLRenderer implements GLSurfaceView.Renderer {

    /**
     * Quad corners as x,y pairs in clip space: bottom-left, bottom-right, top-left, top-right.
     * adjustVertices shrinks copies of these values and leaves this array unchanged.
     */
    public static final float[] VERTEX_COORDS          = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    public static final float BACKGROUND_GRAY_VALUE    = 0.95294f;

    /**
     * Work that needs the GL thread before the next draw. Any thread may fill it under the queue's
     * own lock, and it is emptied at the start of onDrawFrame.
     */
    private final Queue<Runnable> runOnDraw            = new LinkedList<>();
    /**
     * Same contract, but emptied after the frame has been drawn.
     */
    private final Queue<Runnable> runOnDrawEnd         = new LinkedList<>();

    private BaseGlFilter filter;
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer textureBuffer;

    /**
     * Zero means no texture is loaded yet, and onDrawFrame skips drawing while it stays zero.
     */
    private int textureId             = 0;
    private int surfaceWidth          = 0;
    private int surfaceHeight         = 0;
    private int imageWidth            = 0;
    private int imageHeight           = 0;
    /**
     * Both stay 1 until adjustVertices runs with all four sizes known. After that each is at least
     * 1, and the quad's x and y extents are divided by scaleY and scaleX.
     */
    private float scaleX              = 1.0f;
    private float scaleY              = 1.0f;
    private float[] vertices          = VERTEX_COORDS;
    /**
     * Set whenever the GL surface is created, so that onSurfaceReady fires once, on the first
     * later frame that actually draws a texture.
     */
    private boolean pendingSurfaceCallback = false;

    /**
     * Passed through setProgramFactory to the initial filter and to every replacement.
     */
    private ValueCache filterParams;
    private RenderListener listener       = null;

    public MTGLRenderer(BaseGlFilter filter) {
        filterParams = new ValueCache();

        this.filter = filter;

        // Direct, native-order buffers let GL read the vertex data; each float takes 4 bytes.
        vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(VERTEX_COORDS);
        textureBuffer = ByteBuffer.allocateDirect(TextureCoords.TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(TextureCoords.TEXTURE_COORDS);
    }

    /**
     * The lock is held for the whole drain, so a thread calling queueOnDraw waits until the drain
     * ends. A runnable that enqueues more work on the same queue gets it run in this same pass,
     * because the lock is reentrant and the loop checks for emptiness again.
     */
    private void drainQueue(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    /**
     * Scaling the image by the larger ratio makes it cover the surface; dividing the quad by how
     * far that overshoots shrinks it back to fit. Example: a 1000x2000 surface and a 1000x500
     * image give ratios 1 and 4 and a 4000x2000 image. That makes scaleY 1 and scaleX 4, so x
     * spans ±1 and y ±0.25: a centred quad of 1000x500 pixels.
     */
    protected void adjustVertices() {
        // Any zero size would divide by zero. The previous quad and scales stay until
        // onSurfaceChanged or setImage has supplied all four sizes.
        if (surfaceWidth == 0 || surfaceHeight == 0 || imageWidth == 0 || imageHeight == 0) {
            return;
        }

        float ratio1 = (float) surfaceWidth / (float) imageWidth;
        float ratio2 = (float) surfaceHeight / (float) imageHeight;
        float ratioMax = Math.max(ratio1, ratio2);
        int imageWidthNew = Math.round(imageWidth * ratioMax);
        int imageHeightNew = Math.round(imageHeight * ratioMax);

        scaleY = ((float) imageHeightNew / surfaceHeight);
        scaleX = ((float) imageWidthNew / surfaceWidth);

        // Texture coordinates are reset to upright and unflipped each time the quad is rebuilt.
        float [] textureCords = TextureCoords.getTextureCoords(Rotation.NORMAL, false, false);
        float [] cube = new float[]{
                VERTEX_COORDS[0] / scaleY, VERTEX_COORDS[1] / scaleX,
                VERTEX_COORDS[2] / scaleY, VERTEX_COORDS[3] / scaleX,
                VERTEX_COORDS[4] / scaleY, VERTEX_COORDS[5] / scaleX,
                VERTEX_COORDS[6] / scaleY, VERTEX_COORDS[7] / scaleX
        };

        vertices = cube;

        ((Buffer) vertexBuffer).clear();
        ((Buffer) vertexBuffer.put(cube)).position(0);

        ((Buffer) textureBuffer).clear();
        ((Buffer) textureBuffer.put(textureCords)).position(0);
    }

    /**
     * Replaces only the texture. Image size, quad and filter sizes keep the values from the last
     * setImage, so the new bitmap is drawn into the old quad.
     */
    public void updateTexture(final Bitmap bitmap, final boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Loading waits for the GL thread at the next frame, because texture calls need the
        // current GL context. The old texture is deleted first so that it is not left allocated.
        queueOnDraw(new Runnable() {
            @Override
            public void run() {
                TextureLoader.delete(textureId);
                textureId = TextureLoader.load(bitmap, recycle);
            }
        });
    }

    public void queueOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.add(runnable);
        }
    }

    public void setRenderListener(RenderListener listener) {
        this.listener = listener;
    }

    /**
     * The swap runs on the GL thread. The old filter is destroyed, and the new one is created,
     * bound and given the current surface and image sizes before it draws. onFilterChanged then
     * fires on that thread.
     */
    public void setFilter(final BaseGlFilter newFilter) {
        queueOnDraw(new Runnable() {
            @Override public void run() {
                BaseGlFilter oldFilter = filter;
                filter = newFilter;
                if (oldFilter != null) {
                    oldFilter.destroy();
                }
                filter.setProgramFactory(filterParams);
                filter.create();

                GLES20.glUseProgram(filter.getProgram());
                filter.setViewSize(surfaceWidth, surfaceHeight);
                filter.setImageSize(imageWidth, imageHeight, scaleY, scaleX);
                if (listener != null) {
                    listener.onFilterChanged();
                }
            }
        });
    }

    /**
     * Applies at once on the calling thread; MTGLSurfaceView calls it from a queueEvent runnable,
     * so it runs on the GL thread.
     */
    public void setAnimMatrix(float[] animMatrix) {
        filter.setTextureMatrix(animMatrix);
    }

    /**
     * On the GL thread this replaces the texture, records the bitmap size, rebuilds the quad,
     * passes the sizes to the filter and reports onImageLoaded. If the surface size is still zero,
     * adjustVertices returns early, and onSurfaceChanged builds the quad later.
     */
    public void setImage(final Bitmap bitmap, final boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        queueOnDraw(new Runnable() {
            @Override
            public void run() {
                //释放上一张纹理
                TextureLoader.delete(textureId);

                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                textureId = TextureLoader.load(bitmap, recycle);
                adjustVertices();
                filter.setImageSize(imageWidth, imageHeight, scaleY, scaleX);

                if (listener != null) {
                    listener.onImageLoaded();
                }
            }
        });
    }

    public void queueRunnable(Runnable runnable) {
        queueOnDraw(runnable);
    }

    public void queueOnDrawEnd(Runnable runnable) {
        synchronized (runOnDrawEnd) {
            runOnDrawEnd.add(runnable);
        }
    }

    /**
     * Same threading as setAnimMatrix: MTGLSurfaceView delivers it through queueEvent.
     */
    public void setProjectionMatrix(float[] matrix) {
        filter.setMatrix(matrix);
    }

    /**
     * The scale adjustVertices gives the quad (x by 1/scaleY, y by 1/scaleX) as a 4x4 matrix.
     */
    public float[] getTransformMatrix() {
        float[] matrix = new float[16];
        android.opengl.Matrix.setIdentityM(matrix, 0);
        android.opengl.Matrix.scaleM(matrix, 0, 1f / scaleY, 1f / scaleX, 1f);
        return matrix;
    }

    public float[] getVertices() {
        return vertices;
    }

    /**
     * Pixel rectangle of the fitted image, matching the quad from adjustVertices. Example: a
     * 1000x2000 surface and a 1000x500 image give imageRatio 2, which exceeds 0.5, so the rect is
     * 1000 by 500 at offsets 0 and 750, that is (0, 750, 1000, 1250). With any zero size the float
     * divisions give infinite or NaN ratios instead of throwing.
     */
    public RectF getDisplayRect() {
        float imageRatio = imageWidth * 1.f / imageHeight;
        float surfaceRatio = surfaceWidth * 1.f / surfaceHeight;

        int rectW, rectH;
        if (imageRatio > surfaceRatio) {
            rectW = surfaceWidth;
            rectH = (int) (surfaceWidth / imageRatio);
        } else {
            rectH = surfaceHeight;
            // The int cast truncates, so the fitted side can be up to one pixel short.
            rectW = (int) (surfaceHeight * imageRatio);
        }

        float rectX = (surfaceWidth - rectW) / 2.0f;
        float rectY = (surfaceHeight - rectH) / 2.0f;

        return new RectF(rectX, rectY, rectX + rectW, rectY + rectH);
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Queued changes are applied before drawing, so a new image or filter shows in this same
        // frame.
        drainQueue(runOnDraw);

        if (textureId != 0) {
            filter.drawFrame(textureId, vertexBuffer, textureBuffer);

            if (listener != null && pendingSurfaceCallback) {
                pendingSurfaceCallback = false;
                listener.onSurfaceReady();
            }
        }

        // Runnables queued with queueOnDrawEnd run only after the filter has drawn this frame.
        drainQueue(runOnDrawEnd);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        boolean resetVertices = false;
        // The quad is rebuilt only when the size really changes; viewport and filter view size are
        // set on every call.
        if (surfaceWidth != width || surfaceHeight != height) {
            resetVertices  = true;
            surfaceWidth = width;
            surfaceHeight = height;
        }

        GLES20.glViewport(0, 0, width, height);

        // The filter's program is bound first, so the view size is applied while it is the active
        // program.
        GLES20.glUseProgram(filter.getProgram());
        filter.setViewSize(width, height);

        if (resetVertices) {
            adjustVertices();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Uses the color that MTGLSurfaceView read from its XML attribute into BackgroundColor.
        GLES20.glClearColor(
                BackgroundColor.red,
                BackgroundColor.green,
                BackgroundColor.blue,
                1.0f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);

        // The constructor's filter must be non-null by this point. Its program is built here
        // because a GL context exists from this callback onward, and it is built again each time
        // the surface is recreated.
        filter.setProgramFactory(filterParams);
        filter.create();
        pendingSurfaceCallback = true;
    }

    /**
     * Every callback is invoked on the GL rendering thread, from inside work that onDrawFrame
     * runs.
     */
    public interface RenderListener {
        void onSurfaceReady();
        void onImageLoaded();
        void onFilterChanged();
    }
}
