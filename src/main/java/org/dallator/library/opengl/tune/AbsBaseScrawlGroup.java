/*
 * Turns a stream of touch points into a brush mesh along smoothed quadratic Bézier segments, and
 * drives a magnifier overlay that shows an enlarged patch of the first texture near the finger.
 * Mesh buffers and magnifier coordinates are rebuilt on the GLSurfaceView thread through
 * queueEvent, while texture loading and framebuffer drawing go through queueInitTask and
 * queueDrawTask. Stroke history lives in framebuffer targets indexed through an FboStack:
 * switchFbo copies or clears into the next index, and readPixelsInto reads the current one. Frame
 * geometry is stored as fractions of screen width, then turned back into layout margins on the
 * view side and clip-space vertices on the GL side. Subclasses supply the scrawl-layer drawing,
 * the per-FBO drawing and the index upload.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.listener.TouchEvent;
import org.dallator.library.opengl.stack.FboStack;
import org.dallator.library.opengl.utils.TextureLoader;
import org.dallator.library.opengl.widget.MagnifierFrameView;
import org.dallator.library.locale.DensityUtils;

/**
 * 涂抹组基类：根据触摸点生成笔迹网格，并在放大镜框中显示触摸位置附近的放大图。
 */

public abstract class AbsBaseScrawlGroup extends BaseTuneGroup {

    protected static final int STATE_ACTIVE = 1;
    protected static final int STATE_PAUSED = 2;

    /**
     * Quads sampled per stroke width along a segment in buildStrokeMesh; a segment 0.2 long with
     * strokeWidth 0.1 gives 0.2 / 0.1 * 5 = 10 quads.
     */
    public static final int SAMPLE_SCALE = 5;
    public static final float DEFAULT_STROKE_WIDTH = 2f / 75;
    /**
     * Extra factor applied to the requested diameter in setStrokeWidth.
     */
    private static final float STROKE_SCALE = 1.25f;

    protected FloatBuffer mainVertexBuffer;
    protected FloatBuffer mainTexCoordBuffer;
    protected FboStack fboStack;
    protected ScrawlAreaFilter areaFilter;
    protected MixProgress mixProgress;
    protected FloatBuffer frameVertexBuffer;
    protected FloatBuffer frameTexCoordBuffer;
    protected ScrawlMode scrawlMode = ScrawlMode.SCRAWL_SEVERE;
    protected int coverTextureId = 0;
    protected int maskTextureId = 0;

    private MagnifierFrameView magnifierFrameView;
    // ---- 帧布局参数 ----
    private RelativeLayout.LayoutParams frameLayoutParams;
    private float frameWidth;
    private float framePaddingTop;
    private float framePaddingLeft;
    private float frameStrokeWidth;
    // ---- 触摸点 ----
    private List<PointF> touchPoints = new ArrayList<>(3);
    private int flag = 0;
    private float baseStrokeWidth = 0.06666667f;
    /**
     * Divides both the stroke width and the sampled magnifier region, so a stroke keeps the same
     * on-screen size when the image is zoomed.
     */
    private float zoomScale = 1.0f;
    private float strokeWidth = 0.06666667f;
    /**
     * Written by updateFrameVisibility on the caller thread and by updateFrameVertices on the GL
     * thread.
     */
    private boolean frameOnLeft = true;
    /**
     * Four x,y corners in the order used by updateFrameVertices: two at one y edge, then two at
     * the other.
     */
    private float[] magnifierVertices = new float[8];
    private float[] frameTexCoords = new float[8];
    /**
     * Clamping overshoot from computeFrameCoords, converted to view pixels and passed to the
     * magnifier view so it can shift its content.
     */
    private float offsetX;
    private float offsetY;
    private boolean layoutInitialized = false;

    /**
     * Passes the texture shader names to the base group, keeps the flag for getFlag and queues an
     * initial draw of the original.
     */
    public AbsBaseScrawlGroup(Context context, int vertexIndices, int fragmentIndices, int flag) {
        super(context, "texture_v", "texture_f", vertexIndices, fragmentIndices);
        this.flag = flag;
        drawOriginalAsync();
    }

    /**
     * Until this runs, mixProgress is null and setScrawlSize does nothing.
     */
    public void createFramebuffers() {
        mixProgress = new MixProgress(context);
        addChild(mixProgress);
    }

    /**
     * Until this runs, drawBlurArea, setBlurRadius and the matrix forwarding in setMatrix skip the
     * area filter.
     */
    public void initBlurRenderer() {
        areaFilter = new ScrawlAreaFilter(context);
        addChild(areaFilter);
    }

    protected abstract void onDrawScrawl();

    public void clearPoints() {
        touchPoints.clear();
    }

    /**
     * In the scrawl modes the magnifier is drawn after the scrawl layer, so the enlarged patch
     * sits on top of it in the default framebuffer.
     */
    protected void drawByShowMode() {
        if (showMode == ShowMode.SHOW_SCRAWL || showMode == ShowMode.SHOW_BLUR_AREA_AND_SCRAWL) {
            drawScrawlLayer();
            drawMagnifierFrame();
        } else if (showMode == ShowMode.SHOW_ORI) {
            drawToScreen();
        } else if (showMode == ShowMode.SHOW_BLUR_AREA) {
            drawBlurArea();
        } else {
            drawFirstTexture();
        }
    }

    public FboStack getFboStack() {
        return fboStack;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Combines the first texture with the current stroke FBO through the area filter; when the
     * stack has no valid current index it falls back to the plain first texture.
     */
    protected void drawBlurArea() {
        if (areaFilter == null) return;

        int fboIndex = fboStack.getCurrentFboIndex();
        if (isValidTarget(fboIndex)) {
            unbindFramebuffer();
            areaFilter.drawWithTextures(textures[0], textures[fboIndex], vertexCoords, textureCoords);
        } else {
            drawFirstTexture();
        }
    }

    protected void drawBlurOrOriginal() {
        if (showMode == ShowMode.SHOW_BLUR_AREA_AND_SCRAWL) {
            drawBlurArea();
        } else {
            drawFirstTexture();
        }
    }

    /**
     * Target 1 holds the mask; updateSizeAsync later blends textures[1] with the input texture.
     */
    protected void drawMask() {
        bindTarget(1);
        textureTune.drawWithFlag(maskTextureId, quadVertices, flippedTexCoords, true);
    }

    protected abstract void drawScrawlLayer();

    /**
     * The index is read on the caller's thread, so the queued draw uses the FBO that was current
     * at call time even if the stack moves on first.
     */
    public void captureCurrentFbo() {
        final int index = fboStack.getCurrentFboIndex();
        if (!isValidTarget(index)) return;
        queueDrawTask(new Runnable() {
            @Override
            public void run() {
                drawFboTexture(index);
            }
        });
    }

    public void drawOriginalPreview() {
        queueDrawTask(new Runnable() {
            @Override
            public void run() {
                bindTarget(0);
                textureTune.drawWithFlag(inputTexture, quadVertices, flippedTexCoords, true);
            }
        });
    }

    /**
     * The size value becomes the blend alpha of the input and the mask, applied later on the draw
     * queue.
     */
    public void setScrawlSize(float alpha) {
        if (mixProgress != null) {
            updateSizeAsync(alpha);
        }
    }

    /**
     * All four values are divided by screen width, so they become fractions of it; a 270 px frame
     * on a 1080 px screen is stored as 0.25. applyFrameLayout multiplies them back into pixels and
     * updateFrameVertices doubles them into clip space.
     */
    public void setFrameRect(float frameWidthPx, float paddingLeftPx, float paddingTopPx, float strokeW) {
        frameWidth = frameWidthPx / DensityUtils.getScreenWidth();
        framePaddingLeft = paddingLeftPx / DensityUtils.getScreenWidth();
        framePaddingTop = paddingTopPx / DensityUtils.getScreenWidth();
        frameStrokeWidth = strokeW / DensityUtils.getScreenWidth();
    }

    public void onFloatIntChanged(float opacity, int strength) {
    }

    public void loadCoverTexture(final Context ctx) {
        queueInitTask(new Runnable() {
            @Override
            public void run() {
                // Releases the old texture first and keeps the returned id; if loading then
                // throws, that returned id stays in coverTextureId.
                coverTextureId = TextureLoader.releaseTexture(coverTextureId);
                try {
                    coverTextureId = TextureLoader.loadTexture("openglimagelib_texture/cover", ctx.getAssets());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadMaskBitmap(final Bitmap bitmap, final boolean recycle) {
        // The bitmap is checked on the caller's thread; loading and drawing into target 1 happen
        // later on the init queue.
        if (bitmap == null || bitmap.isRecycled()) return;
        queueInitTask(new Runnable() {
            @Override
            public void run() {
                maskTextureId = TextureLoader.releaseTexture(maskTextureId);
                maskTextureId = TextureLoader.loadTexture(bitmap, recycle);
                drawMask();
            }
        });
    }

    public void clearMagnifier(GLSurfaceView glView) {
        if (magnifierFrameView != null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    magnifierFrameView.clear();
                }
            });
        }
    }


    /**
     * With one point nothing is built. With two, the segment runs from p0 to the middle of p0 and
     * p1 with its control point halfway, so it is straight. With three, the segment joins the two
     * midpoints and bends toward the middle point, so each curve starts where the previous one
     * ended. Example: (0,0), (2,0), (2,2) gives start (1,0), end (2,1) and control (2,0).
     */
    public void addTouchPoint(final TouchEvent event, GLSurfaceView glView) {
        PointF newPoint = new PointF(event.getX(), event.getY());
        if (touchPoints.size() == 3) {
            touchPoints.remove(0);
        }
        touchPoints.add(newPoint);

        PointF start, end, control;
        if (touchPoints.size() == 2) {
            start = touchPoints.get(0);
            end = midpoint(touchPoints.get(0), touchPoints.get(1));
            control = midpoint(start, end);
        } else if (touchPoints.size() > 2) {
            start = midpoint(touchPoints.get(0), touchPoints.get(1));
            end = midpoint(touchPoints.get(1), touchPoints.get(2));
            control = touchPoints.get(1);
        } else {
            return;
        }

        buildStrokeMesh(start, end, control, glView);
    }

    public void setFboStack(FboStack fboStack) {
        this.fboStack = fboStack;
    }

    public void setScrawlMode(ScrawlMode mode) {
        this.scrawlMode = mode;
    }

    public void setMagnifierView(MagnifierFrameView magnifierFrameView) {
        this.magnifierFrameView = magnifierFrameView;
        if (this.magnifierFrameView != null) {
            // 32 bytes hold 8 floats, the four x,y pairs of one quad, for both vertices and
            // texture coordinates.
            this.frameVertexBuffer = ByteBuffer.allocateDirect(32)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.frameTexCoordBuffer = ByteBuffer.allocateDirect(32)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            this.setFrameRect(this.magnifierFrameView.getFrameWidth(), this.magnifierFrameView.getFramePaddingLeft(), this.magnifierFrameView.getFramePaddingTop(), this.magnifierFrameView.getFrameStrokeWidth());
        }
    }

    /**
     * Both indices are read now. A current index of -1 means no history yet, so the subclass draws
     * the scrawl from scratch. Otherwise the next target is either cleared or given a copy of the
     * current one, so new strokes build on the existing result.
     */
    public void switchFbo(final boolean clear) {
        final int nextFbo = fboStack.getNextFboIndex();
        final int currentFbo = fboStack.getCurrentFboIndex();
        queueDrawTask(new Runnable() {
            @Override
            public void run() {
                if (currentFbo == -1) {
                    onDrawScrawl();
                } else if (clear) {
                    clearFbos(nextFbo);
                } else {
                    bindTarget(nextFbo);
                    textureTune.drawWithFlag(textures[currentFbo], quadVertices, flippedTexCoords, true);
                }
            }
        });
    }


    /**
     * Each target is cleared to opaque black; the clear color is reset to the background color
     * once afterwards, and only if at least one target was given.
     */
    protected void clearFbos(int... fbos) {
        if (fbos == null) return;
        for (int fbo : fbos) {
            bindTarget(fbo);
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        if (fbos.length != 0) {
            // 清除后把颜色恢复
            GLES20.glClearColor(BackgroundColor.red, BackgroundColor.green, BackgroundColor.blue, 1);
        }
    }

    protected abstract void uploadIndices(short[] indices);

    public void setStrokeWidth(float diameterPx) {
        // Dividing by screen width and doubling maps pixels to clip space, which spans 2 units
        // across. Example: 54 px on a 1080 px screen gives 0.05 * 2 * 1.25 = 0.125, and at zoom 2
        // the working width becomes 0.0625.
        baseStrokeWidth = diameterPx / DensityUtils.getScreenWidth() * 2f * STROKE_SCALE;
        strokeWidth = baseStrokeWidth / zoomScale;
    }

    /**
     * Issues GL calls directly, so it must run on the GL thread. Each RGBA pixel fills one int of
     * the buffer, and rows arrive bottom-up as glReadPixels returns them.
     */
    public void readPixelsInto(NativeBitmap nativeBitmap) {
        if (nativeBitmap == null || fboStack == null || fboWidth == 0 || fboHeight == 0) return;
        final int fboIndex = fboStack.getCurrentFboIndex();
        if (!isValidTarget(fboIndex)) return;
        bindTarget(fboIndex);
        IntBuffer buffer = IntBuffer.allocate(fboWidth * fboHeight);
        GLES20.glReadPixels(0, 0, fboWidth, fboHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        unbindFramebuffer();
        nativeBitmap.setPixels(buffer.array(), fboWidth, fboHeight, 0);
    }

    public void onTouchMove(final TouchEvent event, GLSurfaceView glView) {
        if (glView == null) return;
        // The magnifier only follows the finger in plain scrawl mode, not in the blur-plus-scrawl
        // mode, and only when the sampled patch fits inside the texture.
        if (magnifierFrameView == null || !isFrameInBounds() || showMode != ShowMode.SHOW_SCRAWL) return;
        // Layout placement uses the scaled coordinates on the caller's thread, while the texture
        // patch below uses the raw coordinates on the GL thread.
        updateFrameVisibility(event.getScaledX(), event.getScaledY());
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                computeFrameCoords(event.getX(), event.getY());
                updateFrameVertices(frameOnLeft);
                magnifierFrameView.setOffset(offsetX, offsetY);
            }
        });
    }

    private boolean isFrameInBounds() {
        // False when the sampled patch would be wider or taller than the whole texture, which is a
        // ratio above 1.
        return !(getFrameWidthRatio() > 1) && !(getFrameHeightRatio() > 1);
    }

    private float getFrameHeightRatio() {
        // Scales the width by the image aspect so the patch is square in image pixels; a width
        // ratio of 0.2 on a 1000 by 2000 image gives a height ratio of 0.1.
        return getFrameWidthRatio() * imageWidth / (float) imageHeight;
    }

    private float getFrameWidthRatio() {
        // The inner frame width, minus the border on both sides, scaled into texture space and
        // divided by zoom, so zooming in samples a smaller patch.
        return (frameWidth - frameStrokeWidth * 2) * scaleX / zoomScale;
    }

    private void drawMagnifierFrame() {
        if (magnifierFrameView != null && isFrameInBounds()) {
            unbindFramebuffer();
            // Draws into the default framebuffer using the coordinate buffers that onTouchMove
            // last filled.
            textureTune.drawWithFlag(textures[0], frameVertexBuffer, frameTexCoordBuffer, true);
        }
    }

    private PointF midpoint(PointF a, PointF b) {
        return new PointF((a.x + b.x) / 2, (a.y + b.y) / 2);
    }

    // 计算放大镜采样区域的纹理坐标，超出图像边界时夹紧并记录偏移量
    private void computeFrameCoords(float x, float y) {
        // Maps clip-space touch positions from -1..1 to 0..1 texture space; y is then flipped
        // because texture rows run the other way.
        float centerX = (x * scaleX + 1) / 2;
        float centerY = (y * scaleY + 1) / 2;
        float frameW = getFrameWidthRatio();
        float frameH = getFrameHeightRatio();
        frameTexCoords[0] = centerX - frameW / 2;
        frameTexCoords[1] = 1 - (centerY - frameH / 2);
        frameTexCoords[2] = centerX + frameW / 2;
        frameTexCoords[3] = 1 - (centerY - frameH / 2);
        frameTexCoords[4] = centerX - frameW / 2;
        frameTexCoords[5] = 1 - (centerY + frameH / 2);
        frameTexCoords[6] = centerX + frameW / 2;
        frameTexCoords[7] = 1 - (centerY + frameH / 2);

        offsetX = 0;
        offsetY = 0;

        // When the patch spills past an edge, it is pushed back inside at its full size and the
        // overshoot is kept. Example: centerX 0.05 and frameW 0.2 give a left edge of -0.05, so
        // offsetX becomes -0.05 and the patch spans 0 to 0.2.
        if (frameTexCoords[0] < 0) {
            offsetX = frameTexCoords[0];
            frameTexCoords[0] = 0;
            frameTexCoords[4] = 0;
            frameTexCoords[2] = frameW;
            frameTexCoords[6] = frameW;
        }
        if (frameTexCoords[1] > 1) {
            offsetY = frameTexCoords[1] - 1;
            frameTexCoords[1] = 1;
            frameTexCoords[3] = 1;
            frameTexCoords[7] = 1 - frameH;
            frameTexCoords[5] = 1 - frameH;
        }
        if (frameTexCoords[6] > 1) {
            offsetX = frameTexCoords[6] - 1;
            frameTexCoords[6] = 1;
            frameTexCoords[2] = 1;
            frameTexCoords[0] = 1 - frameW;
            frameTexCoords[4] = 1 - frameW;
        }
        if (frameTexCoords[7] < 0) {
            offsetY = frameTexCoords[7];
            frameTexCoords[7] = 0;
            frameTexCoords[5] = 0;
            frameTexCoords[1] = frameH;
            frameTexCoords[3] = frameH;
        }

        // Converts the overshoot from texture fractions to view pixels. If the image is wider than
        // the view it fills the view width, so one texture width equals viewWidth pixels times
        // zoom; otherwise it fills the height. With viewWidth 1080 and zoom 1, offsetX -0.05
        // becomes -54 px.
        float imageRatio = imageWidth / (float) imageHeight;
        float viewRatio = viewWidth / (float) viewHeight;
        if (imageRatio > viewRatio) {
            offsetX *= viewWidth * zoomScale;
            offsetY *= viewWidth / imageRatio * zoomScale;
        } else {
            offsetX *= viewHeight * imageRatio * zoomScale;
            offsetY *= viewHeight * zoomScale;
        }
        frameTexCoordBuffer.clear();
        frameTexCoordBuffer.put(frameTexCoords).position(0);
    }

    // 沿二次贝塞尔曲线采样，每个采样点生成一个笔刷四边形
    private void buildStrokeMesh(PointF start, PointF end, PointF control, GLSurfaceView glView) {
        // The segment length is measured in units of stroke width times SAMPLE_SCALE, with y
        // scaled by the aspect so both axes match. The larger axis sets the quad count, with a
        // minimum of 1; dx 0.3 and strokeWidth 0.06 give 25 quads.
        float dx = (end.x - start.x) / strokeWidth * SAMPLE_SCALE;
        float dy = (end.y - start.y) / strokeWidth * imageHeight / imageWidth * SAMPLE_SCALE;
        int length = (int) Math.max(Math.max(Math.abs(dx), Math.abs(dy)), 1);
        final float[] vertex = new float[8 * length];
        final float[] texCoord = new float[8 * length];

        for (int i = 0; i < length; i++) {
            // t runs from 0 up to (length - 1) / length, so the end point is left out and the next
            // segment's first sample covers it.
            float t = (float) i / length;
            float mt = 1 - t;
            // Quadratic Bézier: (1-t)^2 * start + 2(1-t)t * control + t^2 * end.
            float sx = start.x * mt * mt + control.x * 2 * mt * t + end.x * t * t;
            float sy = start.y * mt * mt + control.y * 2 * mt * t + end.y * t * t;
            putQuadVertices(vertex, texCoord, sx, sy, i * 8);
        }

        // Each quad's four corners form the two triangles (0,1,2) and (1,3,2).
        final short[] indices = new short[6 * length];
        for (int q = 0; q < length; q++) {
            short base = (short) (q * 4);
            indices[q * 6] = base;
            indices[q * 6 + 1] = (short) (base + 1);
            indices[q * 6 + 2] = (short) (base + 2);
            indices[q * 6 + 3] = (short) (base + 1);
            indices[q * 6 + 4] = (short) (base + 3);
            indices[q * 6 + 5] = (short) (base + 2);
        }

        // With no view the mesh is dropped. Otherwise the buffers and indices are replaced
        // together on the GL thread, so drawing never sees a vertex buffer from one segment paired
        // with indices from another.
        if (glView != null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mainVertexBuffer = ByteBuffer.allocateDirect(vertex.length * 4)
                            .order(ByteOrder.nativeOrder()).asFloatBuffer();
                    mainVertexBuffer.put(vertex).position(0);

                    mainTexCoordBuffer = ByteBuffer.allocateDirect(texCoord.length * 4)
                            .order(ByteOrder.nativeOrder()).asFloatBuffer();
                    mainTexCoordBuffer.put(texCoord).position(0);

                    uploadIndices(indices);
                }
            });
        }
    }

    /**
     * The brush center is scaled into clip space with y negated, and the quad reaches strokeWidth
     * on each side. Its vertical reach is multiplied by imageWidth / imageHeight so the brush
     * stays square on the image. Each quad maps the whole brush texture.
     */
    private void putQuadVertices(float[] vertex, float[] texCoord, float cx, float cy, int offset) {
        float px = cx * scaleX;
        float py = cy * scaleY;
        float half = strokeWidth;

        vertex[offset] = px - half;
        vertex[offset + 1] = imageWidth * half / imageHeight - py;
        vertex[offset + 2] = px + half;
        vertex[offset + 3] = imageWidth * half / imageHeight - py;
        vertex[offset + 4] = px - half;
        vertex[offset + 5] = -py - imageWidth * half / imageHeight;
        vertex[offset + 6] = px + half;
        vertex[offset + 7] = -py - imageWidth * half / imageHeight;

        texCoord[offset] = 0;
        texCoord[offset + 1] = 1;
        texCoord[offset + 2] = 1;
        texCoord[offset + 3] = 1;
        texCoord[offset + 4] = 0;
        texCoord[offset + 5] = 0;
        texCoord[offset + 6] = 1;
        texCoord[offset + 7] = 0;
    }

    // 触摸点进入放大镜框区域时，把框移到另一侧
    private void updateFrameVisibility(float touchX, float touchY) {
        if (magnifierFrameView == null) return;

        // The layout params are cached on first use and cast to the RelativeLayout type.
        if (frameLayoutParams == null) {
            frameLayoutParams = (RelativeLayout.LayoutParams) magnifierFrameView.getLayoutParams();
        }

        // On the first move the frame is placed on the left before any hit test.
        if (!layoutInitialized) {
            frameOnLeft = true;
            applyFrameLayout(true);
            layoutInitialized = true;
        }

        int leftMargin = frameLayoutParams.leftMargin;
        int width = frameLayoutParams.width;
        int rightEdge = frameLayoutParams.leftMargin;
        int bottomEdge = frameLayoutParams.topMargin + frameLayoutParams.height;

        // When the finger enters the left frame's area, the frame jumps to the right; when it is
        // on the right and the finger passes its left margin above its bottom edge, it jumps back.
        if (frameOnLeft && touchX < leftMargin + width && touchY < bottomEdge) {
            frameOnLeft = false;
            applyFrameLayout(false);
        } else if (!frameOnLeft && touchX > rightEdge && touchY < bottomEdge) {
            frameOnLeft = true;
            applyFrameLayout(true);
        }
    }

    private void applyFrameLayout(boolean left) {
        if (magnifierFrameView == null) return;
        int screenWidth = DensityUtils.getScreenWidth();
        if (frameLayoutParams == null) {
            frameLayoutParams = (RelativeLayout.LayoutParams) magnifierFrameView.getLayoutParams();
        }
        // Converts the stored fractions back to pixels, truncating. With a 1080 px screen, a 0.25
        // frame and 0.03 padding, the size is 270 and the padding 32, and the right-side margin is
        // 1080 - 270 - 32 = 778, mirroring the left padding.
        int frameSize = (int) (frameWidth * screenWidth);
        int padLeft = (int) (framePaddingLeft * screenWidth);
        int padTop = (int) (framePaddingTop * screenWidth);

        if (left) {
            frameLayoutParams.topMargin = padTop;
            frameLayoutParams.leftMargin = padLeft;
        } else {
            frameLayoutParams.topMargin = padTop;
            frameLayoutParams.leftMargin = screenWidth - frameSize - padLeft;
        }

        frameLayoutParams.width = frameSize;
        frameLayoutParams.height = frameSize;
        magnifierFrameView.setLayoutParams(frameLayoutParams);
    }

    private void updateSizeAsync(final float alpha) {
        queueDrawTask(new Runnable() {
            @Override
            public void run() {
                // Needs the mask in target 1; the result of blending the input with the mask at
                // the given alpha goes into target 0.
                if (!isValidTarget(1)) return;
                mixProgress.setAlpha(alpha);
                bindTarget(0);
                //mask 和 input进行混合绘制
                mixProgress.setTextures(inputTexture, textures[1], quadVertices, flippedTexCoords);
            }
        });
    }

    public void updateFrameVertices(boolean onLeft) {
        // The x values are doubled into clip space. The y values are also multiplied by viewWidth
        // / viewHeight, because the fractions are relative to width. Each edge is pulled in by the
        // border so the image sits inside it. Example: frame 0.25, padding 0.03 and border 0.01
        // give a left x of 0.06 - 1 + 0.02 = -0.92 and a right x of 0.5 - 1 + 0.06 - 0.02 = -0.46.
        float frameSize = frameWidth * 2;
        float frameHeightRatio = viewWidth * frameSize / (float) viewHeight;
        float leftRatio = framePaddingLeft * 2;
        float topRatio = viewWidth * (framePaddingTop * 2) / viewHeight;
        float strokeRatio = viewWidth * (frameStrokeWidth * 2) / viewHeight;

        if (onLeft) {
            magnifierVertices[0] = leftRatio - 1 + frameStrokeWidth * 2;
            magnifierVertices[1] = 1 - frameHeightRatio - topRatio + strokeRatio;
            magnifierVertices[2] = frameSize - 1 + leftRatio + (-frameStrokeWidth * 2);
            magnifierVertices[3] = 1 - frameHeightRatio - topRatio + strokeRatio;
            magnifierVertices[4] = leftRatio - 1 + frameStrokeWidth * 2;
            magnifierVertices[5] = 1 - topRatio - strokeRatio;
            magnifierVertices[6] = frameSize - 1 + leftRatio + (-frameStrokeWidth * 2);
            magnifierVertices[7] = 1 - topRatio - strokeRatio;
        } else {
            // Mirror image of the left layout about the vertical center line.
            magnifierVertices[0] = 1 - frameSize - leftRatio + frameStrokeWidth * 2;
            magnifierVertices[1] = 1 - frameHeightRatio - topRatio + strokeRatio;
            magnifierVertices[2] = 1 - leftRatio + (-frameStrokeWidth * 2);
            magnifierVertices[3] = 1 - frameHeightRatio - topRatio + strokeRatio;
            magnifierVertices[4] = 1 - frameSize - leftRatio + frameStrokeWidth * 2;
            magnifierVertices[5] = 1 - topRatio - strokeRatio;
            magnifierVertices[6] = 1 - leftRatio + (-frameStrokeWidth * 2);
            magnifierVertices[7] = 1 - topRatio - strokeRatio;
        }
        // Needs frameVertexBuffer, which setMagnifierView allocates.
        frameVertexBuffer.clear();
        frameVertexBuffer.put(magnifierVertices).position(0);
        frameOnLeft = onLeft;
    }

    @Override
    public void setMatrix(float[] matrix) {
        super.setMatrix(matrix);
        if (areaFilter != null) {
            areaFilter.setMatrix(matrix);
        }
    }

    public void setZoom(float scale) {
        // Recomputes the working width from the unzoomed base, so calls with different scales
        // never compound.
        zoomScale = scale;
        strokeWidth = baseStrokeWidth / scale;
    }

    public void onTexCoordsSet(float[] texCoords) {

    }

    public void setBlurRadius(float alpha) {
        if (areaFilter != null) areaFilter.setAnimAlpha(alpha);
    }

    protected abstract void drawFboTexture(int fboIndex);

    public void onFboChanged(int typeAndSize) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ids are released on destroy, alongside the base group's cleanup.
        TextureLoader.releaseTexture(maskTextureId);
        TextureLoader.releaseTexture(coverTextureId);
    }

    @Override
    protected void drawToScreen() {
        // Shows the unedited input texture in the default framebuffer, using the base group's
        // vertex and texture coordinates.
        unbindFramebuffer();
        textureTune.drawFrame(inputTexture, vertexCoords, textureCoords);
    }

    /**
     * This class only stores the mode through setScrawlMode.
     */
    public enum ScrawlMode {
        NONE,
        ERASER,
        SCRAWL_MILD,    //比较轻柔
        SCRAWL_SEVERE,  //比较严重
        R_CHANNEL_SCRAWL,    //R通道
        G_CHANNEL_SCRAWL;    //G通道
    }

}
