/*
 * Manages a group of child filters plus a set of offscreen render targets (framebuffer and texture
 * pairs) for multi-pass image editing. Changes to view size, image size, program factory, creation
 * and destruction are forwarded to every child, and the built-in TextureTune is always one of
 * them. Each setImageSize call rebuilds the targets: the first originalTextureCount are at image
 * resolution, and the extra ones are half size when either side is over 400. drawFrame stores the
 * input texture and buffers, then runs queued init tasks. Subclasses then use bindTarget,
 * drawOriginal and drawToScreen to route passes.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLRenderer;
import org.dallator.library.opengl.cache.ValueCache;
import org.dallator.library.opengl.utils.Rotation;
import org.dallator.library.opengl.utils.TextureCoords;

public class BaseTuneGroup extends BaseGlFilter {
    /**
     * Zero serves both as the "no texture" id and as the default framebuffer binding in
     * unbindFramebuffer.
     */
    protected static final int NO_TEXTURE = 0;
    /**
     * Divisor for the extra targets when the image is large, e.g. 1200x800 gives 600x400.
     */
    private static final float DEFAULT_SCALE = 2.0f;

    public enum ShowMode {
        SHOW_ORI, SHOW_REDRAW, SHOW_SCRAWL, SHOW_BLUR_AREA, SHOW_BLUR_AREA_AND_SCRAWL;
    }

    protected FloatBuffer vertexCoords;
    protected FloatBuffer textureCoords;
    /**
     * Full-screen quad paired with flippedTexCoords whenever a pass draws into an offscreen
     * target.
     */
    protected final FloatBuffer quadVertices;
    protected final FloatBuffer flippedTexCoords;

    /**
     * How many targets, counted from index 0, are allocated at full image resolution; higher
     * indices use fboWidth/fboHeight.
     */
    private int originalTextureCount;
    protected int extraTextureCount;//需要额外创建的fbo和texture数量

    protected int fboWidth;
    protected int fboHeight;

    protected ShowMode showMode = ShowMode.SHOW_REDRAW;

    /**
     * Parallel arrays: framebuffers[i] renders into textures[i]. Both stay null until a non-zero
     * image size is set, and become null again after releaseGl.
     */
    protected int[] framebuffers = null;
    protected int[] textures = null;

    protected List<BaseGlFilter> childGroups;
    /**
     * Texture id from the latest drawFrame call; drawOriginal and drawToScreen read it.
     */
    protected int inputTexture = NO_TEXTURE;

    protected TextureTune textureTune;

    /**
     * With no extra count, every target is allocated at full resolution.
     */
    public BaseTuneGroup(Context c, String name, String fsh, int originalTextureCount) {
        this(c, name, fsh, null);
        this.originalTextureCount = originalTextureCount;
        extraTextureCount = 0;
    }


    public BaseTuneGroup(Context c, String name, String fsh, int originalTextureCount,
            int extraTextureCount) {
        this(c, name, fsh, null);
        this.originalTextureCount = originalTextureCount;
        this.extraTextureCount = extraTextureCount;
    }

    /**
     * A null child list is replaced by an empty one so addChild can always append. textureTune is
     * added here so it is created, sized and destroyed along with the group.
     */
    protected BaseTuneGroup(Context context, String vertext, String fragment, List<BaseGlFilter>
            childs) {
        super(context, vertext, fragment);

        childGroups = childs;
        if (childGroups == null) {
            childGroups = new ArrayList<>();
        }

        // Four bytes per float; GL vertex attributes need a direct buffer in native byte order.
        quadVertices = ByteBuffer.allocateDirect(MTGLRenderer.VERTEX_COORDS.length * 4).order
                (ByteOrder
                .nativeOrder()).asFloatBuffer();
        quadVertices.put(MTGLRenderer.VERTEX_COORDS).position(0);

        float flippedTexCoords[] = TextureCoords.getCoords(Rotation.NORMAL, false, true);
        this.flippedTexCoords = ByteBuffer.allocateDirect(flippedTexCoords.length * 4).order
                (ByteOrder.nativeOrder()).asFloatBuffer();
        this.flippedTexCoords.put(flippedTexCoords).position(0);

        textureTune = new TextureTune(context);
        addChild(textureTune);
    }

    /**
     * Out-of-range indices, or calls made before the targets exist, are ignored, so the
     * framebuffer and viewport stay as they were.
     */
    protected void bindTarget(int index) {
        if (!isValidTarget(index)) {
            return;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[index]);
        int width;
        int height;
        // With originalTextureCount 3, indices 0 to 2 get the image size and index 3 and above get
        // the reduced size.
        if (index < originalTextureCount) {
            // 标准分辨率
            width = imageWidth;
            height = imageHeight;
        } else {
            // 低分辨率
            width = fboWidth;
            height = fboHeight;
        }
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * 供子类重写，创建fbo后回调
     */
    protected void onFboCreated() {

    }

    /**
     * Returns early while the image size is unknown. Any existing targets are deleted first, so
     * repeated calls replace the targets and their contents are lost.
     */
    private void createFramebuffers() {
        if (imageWidth == 0 || imageHeight == 0) {
            return;
        }
        if (framebuffers != null) {
            releaseGl();
        }
        int totalTextureCount = originalTextureCount + extraTextureCount;
        framebuffers = new int[totalTextureCount];
        textures = new int[totalTextureCount];

        if (extraTextureCount > 0) {
            //额外的fbo采用低分辨率
            if (imageWidth > 400 || imageHeight > 400) {
                fboWidth = (int) (imageWidth / DEFAULT_SCALE);
                fboHeight = (int) (imageHeight / DEFAULT_SCALE);
            } else {
                fboWidth = imageWidth;
                fboHeight = imageHeight;
            }
        }

        // Each pass allocates empty RGBA storage, sets linear filtering and edge clamping, and
        // attaches the texture to a new framebuffer. The texture and framebuffer bindings are
        // reset to 0 afterwards.
        for (int i = 0; i < originalTextureCount + extraTextureCount; i++) {
            // 在GPU上申请纹理对象
            GLES20.glGenTextures(1, textures, i);

            // 绑定二维纹理并分配存储空间
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            if (i < originalTextureCount) {
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, imageWidth,
                        imageHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            } else {
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, fboWidth,
                        fboHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            }

            // 线性过滤
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                    GLES20.GL_LINEAR);
            // S,T方向上边缘截取
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                    GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_CLAMP_TO_EDGE);

            // 解除纹理绑定
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            // 在GPU上申请FBO
            GLES20.glGenFramebuffers(1, framebuffers, i);

            // 将FBO绑定至指定纹理
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textures[i], 0);

            // 解除FBO绑定
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        // Runs only after every target is attached, so subclasses can draw into any index here.
        onFboCreated();
    }

    /**
     * 解除帧缓存绑定，并恢复视口尺寸为视图尺寸
     */
    protected void unbindFramebuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, NO_TEXTURE);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
    }

    @Override
    public void setViewSize(int width, int height) {
        super.setViewSize(width, height);
        for (BaseGlFilter filter : childGroups) {
            filter.setViewSize(width, height);
        }
    }

    /**
     * Children are resized before the targets are rebuilt for the new size.
     */
    @Override
    public void setImageSize(int width, int height, float orientation, float scaleType) {
        super.setImageSize(width, height, orientation, scaleType);
        for (BaseGlFilter filter : childGroups) {
            filter.setImageSize(width, height, orientation, scaleType);
        }
        createFramebuffers();
    }

    /**
     * Buffers and the input texture are stored before the init tasks run, so queued tasks such as
     * drawOriginal see the current frame's input.
     */
    @Override
    public void drawFrame(int texId, FloatBuffer mainVertexBuffer,
                          FloatBuffer mainTexCoordBuffer) {
        super.drawFrame(texId, mainVertexBuffer, mainTexCoordBuffer);

        inputTexture = texId;

        this.vertexCoords = mainVertexBuffer;
        this.textureCoords = mainTexCoordBuffer;
        runInitTasks();
    }

    /**
     * Reads target 0 at image resolution, one int per pixel; a 1000x800 image needs 800000 ints.
     * On OutOfMemoryError the framebuffer is still unbound and the bitmap is left untouched.
     */
    public void saveToBitmap(NativeBitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        try {
            bindTarget(0);

            final IntBuffer pixelBuffer = IntBuffer.allocate(imageWidth * imageHeight);
            GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
            unbindFramebuffer();
            bitmap.setPixels(pixelBuffer.array(), imageWidth, imageHeight, 0);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            unbindFramebuffer();
        }
    }

    @Override
    public void setProgramFactory(ValueCache cache) {
        super.setProgramFactory(cache);
        for (BaseGlFilter filter : childGroups) {
            filter.setProgramFactory(cache);
        }
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
    }

    public void addChild(BaseGlFilter child) {
        if (child != null) {
            childGroups.add(child);
        }
    }

    /**
     * The matrix is forwarded only to textureTune; the parent implementation is not called.
     */
    @Override
    public void setMatrix(float[] matrix) {
        textureTune.setMatrix(matrix);
    }

    public boolean isValidTarget(int index) {
        return framebuffers != null && index >= 0 && index < framebuffers.length;
    }

    /**
     * Takes effect on the next setImageSize, which is when the targets are rebuilt.
     */
    public void setExtraCount(int extraCount) {
        this.extraTextureCount = extraCount;
    }

    /**
     * The group's own targets are released before each child is destroyed.
     */
    @Override
    protected void onDestroy() {
        releaseGl();
        for (BaseGlFilter filter : childGroups) {
            filter.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        for (BaseGlFilter filter : childGroups) {
            filter.create();
        }
    }

    /**
     * Nulling both arrays makes isValidTarget return false until the targets are recreated.
     */
    protected void releaseGl() {
        if (textures != null) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
            textures = null;
        }
        if (framebuffers != null) {
            GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
            framebuffers = null;
        }
    }

    /**
     * Returns the live array, which is replaced whenever the targets are rebuilt.
     */
    public int[] getTextures() {
        return textures;
    }

    public int[] getFramebuffers() {
        return framebuffers;
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    /**
     * Copies the input texture into full-resolution target 0, using the flipped coordinates and
     * TextureTune's FBO matrix.
     */
    protected void drawOriginal() {
        bindTarget(0);
        textureTune.drawWithFlag(inputTexture, quadVertices, flippedTexCoords, true);
    }

    /**
     * Draws with the caller's buffers from the last drawFrame and TextureTune's default matrix.
     */
    protected void drawToScreen() {
        unbindFramebuffer();
        textureTune.drawFrame(inputTexture, vertexCoords, textureCoords);
    }

    /**
     * Requires the targets to exist, since it reads textures[0] directly.
     */
    protected void drawFirstTexture() {
        unbindFramebuffer();
        textureTune.drawFrame(textures[0], vertexCoords, textureCoords);
    }

    /**
     * Deferred to the next drawFrame, where runInitTasks executes it with that frame's input
     * texture.
     */
    public void drawOriginalAsync() {
        queueInitTask(new Runnable() {
            @Override
            public void run() {
                drawOriginal();
            }
        });
    }
}
