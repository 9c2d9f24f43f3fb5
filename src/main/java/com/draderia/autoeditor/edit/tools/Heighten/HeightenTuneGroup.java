/*
 * Stretches the middle band of an image. The picture is split into three bands: horizontal bands
 * stacked top to bottom when mirrored is true, and vertical bands side by side otherwise. A drag
 * offset pushes the outer edges outward, so the outer bands keep their size and only the middle
 * band grows. updateGeometry turns the committed offsets, the live drag and the band ratios into
 * an 8-vertex mesh that texTune draws. updateQuadBuffers rescales that mesh to fill clip space so
 * it can be baked into a texture of the new pixel size. An edit runs recordEdit, then
 * setDragOffset, then confirmEdit or applyEdit, which bakes the result into textures[0] and saves
 * it on the HeightenUndoRedoStack; undoEdit and redoEdit restore saved offsets and redraw from a
 * saved texture.
 */
package com.draderia.autoeditor.edit.tools.Heighten;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.tune.BaseTuneGroup;
import org.dallator.library.opengl.tune.IndexedTextureTune;
import org.dallator.library.opengl.tune.TextureTune;

public class HeightenTuneGroup extends BaseTuneGroup {

    /**
     * Draws the indexed three-band mesh; the inherited textureTune is used for plain four-vertex
     * quads.
     */
    private IndexedTextureTune texTune;
    private static final int VERTEX_COUNT = 6;
    // Triangles of three stacked quads over an 8-vertex strip
    private static final short[] INDICES = {
            0, 1, 2, 1, 3, 2,
            2, 3, 4, 3, 5, 4,
            4, 5, 6, 5, 7, 6
    };

    public HeightenTuneGroup(Context context) {
        super(context, "texture_v", "texture_f", VERTEX_COUNT);
        texTune = new IndexedTextureTune(context, INDICES);
        addChild(texTune);
        drawOriginalAsync();
    }

    /**
     * Must be set through setUndoStack before any edit, undo, redo or hasStaMode call, since those
     * dereference it without a check.
     */
    private HeightenUndoRedoStack undoStack;

    /**
     * Chooses the layout: true stacks the bands along y and routes the drag into dragOffsetY;
     * false lays them along x and uses dragOffsetX.
     */
    private boolean mirrored;
    /**
     * Not a matrix but eight (x, y) clip-space vertices in INDICES order. When mirrored they are
     * rows from top edge to bottom edge, left then right; otherwise they are columns from left to
     * right, top then bottom. getSizeX, getSizeY, setMaskBuffer and updateQuadBuffers read fixed
     * slots, so this order must hold.
     */
    private float[] positionMatrix = new float[16];
    /**
     * Texture coordinates paired one-to-one with the positionMatrix vertices.
     */
    private float[] texCoordMatrix = new float[16];
    /**
     * The positionMatrix layout divided by its outer extent so the outer edges land on -1 and 1,
     * for drawing into a framebuffer sized to the result.
     */
    private float[] quadVertices2 = new float[16];
    private float[] quadTexCoords = new float[16];

    /**
     * Base-size quad with no offsets, in strip order (left, top), (right, top), (left, bottom),
     * (right, bottom).
     */
    private float[] cropCorners = new float[8];

    /**
     * In mirrored mode, widthRatioA and heightRatioB are the texture v values of the two inner
     * band boundaries; the defaults split the image into thirds.
     */
    private float heightRatioB = 0.33333333f;
    private float widthRatioA = 0.66666667f;

    /**
     * In the non-mirrored layout, widthRatioB and heightRatioA are the texture u values of the two
     * inner boundaries.
     */
    private float widthRatioB = 0.33333333f;
    private float heightRatioA = 0.66666667f;

    /**
     * Live, uncommitted drag added to each outer edge; commitPendingEdit folds it into offsetX or
     * offsetY and zeroes it.
     */
    private float dragOffsetY = 0f;
    private float dragOffsetX = 0f;
    /**
     * Committed growth of the half-extent beyond the base size; undoEdit and redoEdit overwrite
     * these from the restored model.
     */
    private float offsetY = 0f;
    private float offsetX = 0f;

    /**
     * Read later inside queued applyTextureAt tasks, so it must be assigned by undoEdit or
     * redoEdit before those tasks run.
     */
    private HeightenModel currentModel = null;
    /**
     * Set by the first recordEdit and cleared by a commit, an undo, a redo or a recordEdit with
     * state 0.
     */
    private boolean hasPendingEdit = false;

    /**
     * When true, drawFrame shows the input texture over vertexCoords instead of the edited mesh.
     */
    protected boolean drawPending = false;
    /**
     * Once setMaskBuffer has run, drawFrame draws the four-vertex maskBuffer instead of the
     * three-band mesh.
     */
    private boolean hasMask = false;
    private boolean useMaskTexture;
    private FloatBuffer maskBuffer;

    /**
     * Direct buffers in native byte order, four bytes per float, sized to their backing arrays so
     * they can go straight to GL.
     */
    private final FloatBuffer positionBuffer = ByteBuffer.allocateDirect(positionMatrix.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final FloatBuffer texCoordBuffer = ByteBuffer.allocateDirect(texCoordMatrix.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final FloatBuffer quadVertexBuffer = ByteBuffer.allocateDirect(quadVertices2.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final FloatBuffer quadTexCoordBuffer = ByteBuffer.allocateDirect(quadTexCoords.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final FloatBuffer cropCornerBuffer = ByteBuffer.allocateDirect(cropCorners.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();

    /**
     * SHOW_ORI shows the unedited input in the base-size crop quad; any other mode draws
     * textures[0] through the live stretched mesh.
     */
    private void drawCurrent() {
        ShowMode mode = showMode;
        ShowMode oriMode = ShowMode.SHOW_ORI;
        unbindFramebuffer();
        if (mode == oriMode) {
            textureTune.drawFrame(
                    inputTexture,
                    cropCornerBuffer,
                    textureCoords
            );
        } else {
            texTune.drawFrame(
                    this.textures[0],
                    this.positionBuffer,
                    this.texCoordBuffer
            );
        }
    }

    /**
     * Builds the base-size quad. For example, with scaleX = 1 the half-width is 1 × 5/6 ≈ 0.833,
     * giving x = ±0.833.
     */
    private void updateCropCorners() {
        float baseScale = getBaseScale();
        float halfW = (1f / scaleX) * baseScale;
        float halfH = (1f / scaleY) * baseScale;

        cropCorners[0] = -halfW;
        cropCorners[1] = -halfH;
        cropCorners[2] = halfW;
        cropCorners[3] = -halfH;
        cropCorners[4] = -halfW;
        cropCorners[5] = halfH;
        cropCorners[6] = halfW;
        cropCorners[7] = halfH;

        // Clears, refills, then rewinds to position 0 so GL reads from the first float.
        cropCornerBuffer.clear();
        cropCornerBuffer.put(cropCorners).position(0);
    }

    /**
     * Bakes a pending drag into a texture and a saved undo step, then makes the drag part of the
     * committed offsets.
     */
    private void commitPendingEdit() {
        if (hasPendingEdit) {
            hasPendingEdit = false;

            // Must run before the drag is folded in, because the baking task uses quad buffers
            // built from the dragged geometry.
            updateQuadBuffers();

            int fboIndex = undoStack.getSaveImgFBOIndex();
            // newOffsetY holds the width offset and newOffsetX the height offset; this matches the
            // order resizeTexture expects.
            float newOffsetY = offsetX + dragOffsetX;
            float newOffsetX = offsetY + dragOffsetY;
            boolean withOriginal = false;
            applyTextureAsync(fboIndex, newOffsetY, newOffsetX, withOriginal);

            undoStack.saveHeighten();

            // Only the active axis is folded; the other drag offset is left untouched.
            if (mirrored) {
                offsetY += dragOffsetY;
                dragOffsetY = 0f;
            } else {
                offsetX += dragOffsetX;
                dragOffsetX = 0f;
            }

            updateGeometry();
        }
    }

    /**
     * Divides each inner boundary by its outer edge, so with the drag included the outer edges map
     * to ±1. For example, with half-height 5/6 and dragOffsetY 1/6, positionMatrix[1] = -1 and
     * positionMatrix[5] = -5/18 - 1/6 ≈ -0.444, so the inner edge lands at -0.444.
     */
    private void updateQuadBuffers() {
        float textureLeft;
        float textureBottom;
        float textureRight;
        float textureTop;
        if (mirrored) {
            this.quadVertices2[0] = -1f;
            this.quadVertices2[1] = -1f;
            this.quadVertices2[2] = 1f;
            this.quadVertices2[3] = -1f;
            this.quadVertices2[4] = -1f;
            this.quadVertices2[5] = (-1f * this.positionMatrix[5]) / this.positionMatrix[1];
            this.quadVertices2[6] = 1f;
            this.quadVertices2[7] = (-1f * this.positionMatrix[5]) / this.positionMatrix[1];
            this.quadVertices2[8] = -1f;
            this.quadVertices2[9] = (1f * this.positionMatrix[9]) / this.positionMatrix[15];
            this.quadVertices2[10] = 1f;
            this.quadVertices2[11] = (1f * this.positionMatrix[9]) / this.positionMatrix[15];
            this.quadVertices2[12] = -1f;
            this.quadVertices2[13] = 1f;
            this.quadVertices2[14] = 1f;
            this.quadVertices2[15] = 1f;
        } else {
            this.quadVertices2[0] = -1f;
            this.quadVertices2[1] = -1f;
            this.quadVertices2[2] = -1f;
            this.quadVertices2[3] = 1f;
            this.quadVertices2[4] = (-1f * this.positionMatrix[4]) / this.positionMatrix[0];
            this.quadVertices2[5] = -1f;
            this.quadVertices2[6] = (-1f * this.positionMatrix[4]) / this.positionMatrix[0];
            this.quadVertices2[7] = 1f;
            this.quadVertices2[8] = (1f * this.positionMatrix[8]) / this.positionMatrix[14];
            this.quadVertices2[9] = -1f;
            this.quadVertices2[10] = (1f * this.positionMatrix[8]) / this.positionMatrix[14];
            this.quadVertices2[11] = 1f;
            this.quadVertices2[12] = 1f;
            this.quadVertices2[13] = -1f;
            this.quadVertices2[14] = 1f;
            this.quadVertices2[15] = 1f;
        }
        this.quadVertexBuffer.clear();
        this.quadVertexBuffer.put(this.quadVertices2).position(0);
        // The texture coordinates are the same values updateGeometry writes to texCoordMatrix, so
        // the bands sample the same image ranges.
        if (mirrored) {
            textureLeft = 0f;

            this.quadTexCoords[0] = textureLeft;
            textureBottom = 1f;
            this.quadTexCoords[1] = textureBottom;
            textureRight = 1f;
            this.quadTexCoords[2] = textureRight;
            this.quadTexCoords[3] = textureBottom;
            this.quadTexCoords[4] = textureLeft;

            textureTop = this.widthRatioA;
            this.quadTexCoords[5] = textureTop;
            this.quadTexCoords[6] = textureRight;
            this.quadTexCoords[7] = textureTop;
            this.quadTexCoords[8] = textureLeft;

            textureTop = this.heightRatioB;
            this.quadTexCoords[9] = textureTop;
            this.quadTexCoords[10] = textureRight;
            this.quadTexCoords[11] = textureTop;
            textureLeft = 0f;
            this.quadTexCoords[12] = textureLeft;
            this.quadTexCoords[13] = textureLeft;
            this.quadTexCoords[14] = textureRight;
            this.quadTexCoords[15] = textureLeft;

        } else {
            textureLeft = 0f;

            this.quadTexCoords[0] = textureLeft;
            textureBottom = 1f;
            this.quadTexCoords[1] = textureBottom;
            this.quadTexCoords[2] = textureLeft;
            this.quadTexCoords[3] = textureLeft;
            textureRight = this.widthRatioB;
            this.quadTexCoords[4] = textureRight;
            this.quadTexCoords[5] = textureBottom;
            textureTop = 0f;
            this.quadTexCoords[6] = textureRight;
            this.quadTexCoords[7] = textureTop;
            textureLeft = this.heightRatioA;
            this.quadTexCoords[8] = textureLeft;
            this.quadTexCoords[9] = textureBottom;
            this.quadTexCoords[10] = textureLeft;
            textureLeft = 0f;
            this.quadTexCoords[11] = textureLeft;
            textureLeft = 1f;
            this.quadTexCoords[12] = textureLeft;
            this.quadTexCoords[13] = textureLeft;
            textureLeft = 1f;
            this.quadTexCoords[14] = textureLeft;
            textureLeft = 0f;
            this.quadTexCoords[15] = textureLeft;
        }
        this.quadTexCoordBuffer.clear();
        this.quadTexCoordBuffer.put(this.quadTexCoords).position(0);
    }

    /**
     * Outer edges sit at ±(base half-size + committed offset), and each drag offset is added
     * outward. The two inner boundaries sit at the ratio positions of the undragged extent but
     * move with their neighbouring outer edge, so each outer band keeps its size.
     */
    private void updateGeometry() {
        float newOffsetX;
        float baseScale = getBaseScale();
        // Despite its name, newScale holds the half-height here; it is reused as a scratch
        // variable in the non-mirrored layout.
        float halfW = (1f / scaleX) * baseScale + offsetX;
        float newScale = (1f / scaleY) * baseScale + offsetY;
        if (mirrored) {
            float left = -halfW;
            float right = halfW;
            float top = -newScale;
            float bottom = newScale;

            positionMatrix[0] = left - dragOffsetX;
            positionMatrix[1] = top - dragOffsetY;
            positionMatrix[2] = right + dragOffsetX;
            positionMatrix[3] = top - dragOffsetY;
            positionMatrix[4] = left - dragOffsetX;

            // With top = -5/6 and widthRatioA = 2/3, this gives -5/18 - dragOffsetY, which is the
            // v = 2/3 point of the undragged quad shifted by the drag.
            newOffsetX = top * (widthRatioA * 2 - 1f) - dragOffsetY;
            positionMatrix[5] = newOffsetX;
            positionMatrix[6] = right + dragOffsetX;
            positionMatrix[7] = newOffsetX;
            positionMatrix[8] = left - dragOffsetX;

            newOffsetX = bottom * (1f - heightRatioB * 2) + dragOffsetY;
            positionMatrix[9] = newOffsetX;
            positionMatrix[10] = right + dragOffsetX;
            positionMatrix[11] = newOffsetX;
            positionMatrix[12] = left - dragOffsetX;
            positionMatrix[13] = bottom + dragOffsetY;
            positionMatrix[14] = right + dragOffsetX;
            positionMatrix[15] = bottom + dragOffsetY;

        } else {
            float left = -halfW;
            float top = -newScale;
            float right = halfW;
            float bottom = newScale;

            positionMatrix[0] = left - dragOffsetX;
            positionMatrix[1] = top - dragOffsetY;
            positionMatrix[2] = left - dragOffsetX;
            positionMatrix[3] = bottom + dragOffsetY;

            // With left = -5/6 and widthRatioB = 1/3, this gives -5/18 - dragOffsetX, matching u =
            // 1/3 of the undragged quad.
            newOffsetX = left * (1f - widthRatioB * 2) - dragOffsetX;
            newScale = top - dragOffsetY;
            positionMatrix[4] = newOffsetX;
            positionMatrix[5] = newScale;
            newOffsetX = bottom + dragOffsetY;
            positionMatrix[6] = positionMatrix[4];
            positionMatrix[7] = newOffsetX;

            newOffsetX = right * (heightRatioA * 2 - 1f) + dragOffsetX;
            positionMatrix[8] = newOffsetX;
            positionMatrix[9] = newScale;
            positionMatrix[10] = newOffsetX;
            positionMatrix[11] = bottom + dragOffsetY;

            positionMatrix[12] = right + dragOffsetX;
            positionMatrix[13] = newScale;
            positionMatrix[14] = positionMatrix[12];
            positionMatrix[15] = positionMatrix[11];
        }

        // v runs 1, widthRatioA, heightRatioB, 0 down the rows, so without a drag the texture maps
        // linearly onto the quad.
        if (mirrored) {
            float textureLeft = 0f;
            float textureBottom = 1f;
            float textureRight = 1f;
            float textureTop = textureBottom;

            texCoordMatrix[0] = textureLeft;
            texCoordMatrix[1] = textureBottom;
            texCoordMatrix[2] = textureRight;
            texCoordMatrix[3] = textureTop;

            texCoordMatrix[4] = textureLeft;
            textureTop = widthRatioA;
            texCoordMatrix[5] = textureTop;
            texCoordMatrix[6] = textureRight;
            texCoordMatrix[7] = textureTop;

            texCoordMatrix[8] = textureLeft;
            textureTop = heightRatioB;
            texCoordMatrix[9] = textureTop;
            texCoordMatrix[10] = textureRight;
            texCoordMatrix[11] = textureTop;

            texCoordMatrix[12] = textureLeft;
            texCoordMatrix[13] = 0f;
            texCoordMatrix[14] = textureRight;
            texCoordMatrix[15] = textureLeft;

        } else {
            // Here textureTop holds 1 and textureRight holds 0; the names do not match their roles
            // in this layout.
            float textureLeft = 0f;
            float textureBottom = 1f;
            float textureTop = textureBottom;
            float textureRight = textureLeft;

            texCoordMatrix[0] = textureLeft;
            texCoordMatrix[1] = textureBottom;

            texCoordMatrix[2] = textureLeft;
            texCoordMatrix[3] = textureRight;

            texCoordMatrix[4] = widthRatioB;
            texCoordMatrix[5] = textureBottom;

            texCoordMatrix[6] = widthRatioB;
            texCoordMatrix[7] = textureRight;

            texCoordMatrix[8] = heightRatioA;
            texCoordMatrix[9] = textureBottom;

            texCoordMatrix[10] = heightRatioA;
            texCoordMatrix[11] = textureRight;

            texCoordMatrix[12] = textureTop;
            texCoordMatrix[13] = textureBottom;

            texCoordMatrix[14] = textureTop;
            texCoordMatrix[15] = textureRight;
        }

        positionBuffer.clear();
        positionBuffer.put(positionMatrix).position(0);
        texCoordBuffer.clear();
        texCoordBuffer.put(texCoordMatrix).position(0);
    }

    /**
     * Runs as a queued GL task. It first renders textures[0] through the quad buffers into slot
     * fboIndex, at the size given by the offsets. With withOriginal false it then reallocates
     * textures[0] at that size and copies slot fboIndex back into it.
     */
    private void applyTextureAsync(int fboIndex, float newOffsetY, float newOffsetX, boolean withOriginal) {
        queueDrawTask(new Runnable() {
            @Override
            public void run() {
                if (withOriginal) {
                    HeightenTuneGroup.this.resizeTexture(fboIndex, newOffsetY, newOffsetX);
                    HeightenTuneGroup.this.texTune.drawFrame(HeightenTuneGroup.this.textures[0], HeightenTuneGroup.this.quadVertexBuffer, HeightenTuneGroup.this.quadTexCoordBuffer);
                    return;
                }
                HeightenTuneGroup.this.resizeTexture(fboIndex, newOffsetY, newOffsetX);
                HeightenTuneGroup.this.texTune.drawFrame(HeightenTuneGroup.this.textures[0], HeightenTuneGroup.this.quadVertexBuffer, HeightenTuneGroup.this.quadTexCoordBuffer);
                // This must follow the draw above: resizeTexture(0) replaces textures[0] with
                // empty storage, so reallocating it earlier would stretch a blank texture.
                HeightenTuneGroup.this.resizeTexture(0, newOffsetY, newOffsetX);
                HeightenTuneGroup.this.textureTune.drawFrame(HeightenTuneGroup.this.textures[fboIndex], HeightenTuneGroup.this.quadVertices, HeightenTuneGroup.this.textureCoords);
            }
        });

    }

    // Used by undoEdit() and redoEdit()
    private void applyTextureAt(int index, float newOffsetY, float newOffsetX) {
        // Rebuilds textures[0] for the restored model. The original image, or an index of 0 or
        // below, redraws inputTexture at base size; any other index copies textures[index] at the
        // saved offsets.
        queueDrawTask(
                () -> {
                    TextureTune textureTune;
                    FloatBuffer texCoords;
                    int texture;
                    if (currentModel.isOriImg() || currentModel.getIndex() <= 0) {
                        float offsetY = 0f;
                        float offsetX = 0f;
                        resizeTexture(0, offsetY, offsetX);
                        textureTune = this.textureTune;
                        texture = inputTexture;
                        texCoords = flippedTexCoords;
                        textureTune.drawFrame(texture, quadVertices, texCoords);
                    } else {
                        resizeTexture(0, newOffsetY, newOffsetX);
                        textureTune = this.textureTune;
                        texture = textures[index];
                        texCoords = textureCoords;
                        textureTune.drawFrame(texture, quadVertices, texCoords);
                    }
                }
        );
    }

    /**
     * Scales the base-relative height to pixels; viewHeight cancels out. For example, with scaleY
     * = 1, imageHeight = 1200 and an offset of 0.25: (0.833 + 0.25) × 1200 / 0.833 = 1560.
     */
    private int heightInPixels(float newOffsetX) {
        float baseScale = getBaseScale();
        float halfH = (1f / scaleY) * baseScale;
        float natural = halfH + newOffsetX;
        float ratio = imageHeight / halfH;
        float viewH = viewHeight;
        return Math.round(natural * viewH * (ratio / viewH));
    }

    private int widthInPixels(float newOffsetY) {
        float baseScale = getBaseScale();
        float halfW = (1f / scaleX) * baseScale;
        float natural = halfW + newOffsetY;
        float ratio = imageWidth / halfW;
        float viewW = viewWidth;
        return Math.round(natural * viewW * (ratio / viewW));
    }

    /**
     * Copies an imageWidth by imageHeight RGBA block into an ARGB_8888 bitmap. glFinish makes
     * earlier GL work complete before the read.
     */
    private Bitmap readBitmap(int fboIndex) {
        GLES20.glFinish();
        ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(imageWidth * imageHeight * 4);
        pixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
        pixelBuffer.rewind();
        pixelBuffer.position(0);
        // Binds fboIndex itself as the framebuffer name, unlike resizeTexture, which looks it up
        // in framebuffers.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboIndex);
        GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixelBuffer);
        pixelBuffer.position(0);
        return bitmap;
    }

    /**
     * Only clears drawPending; nothing is allocated here.
     */
    public void createFramebuffers() {
        drawPending = false;
    }

    /**
     * Returns the reciprocal of the larger half-extent, drag included. For example, sizes 0.833
     * and 1.0 give 1.
     */
    public float getScale() {
        float width = getSizeX();
        float height = getSizeY();
        if (width > height) {
            return 1f / width;
        }
        return 1f / height;
    }

    public int getViewCount() {
        return 1;
    }

    /**
     * Includes the live drag, since it reads the dragged top edge.
     */
    public float getSizeY() {
        return Math.abs(positionMatrix[1]);
    }

    public float getSizeX() {
        return Math.abs(positionMatrix[0]);
    }

    /**
     * Committed half-height only; the live drag is not included.
     */
    public float getOffsetY() {
        float baseScale = getBaseScale();
        return (1f / scaleY) * baseScale + offsetY;
    }

    public float getOffsetX() {
        float baseScale = getBaseScale();
        return (1f / scaleX) * baseScale + offsetX;
    }

    public float[] getCropCorners() {
        return cropCorners;
    }

    /**
     * Pixel height for the committed state, ignoring any live drag.
     */
    public int getPixelHeight() {
        return heightInPixels(offsetY);
    }

    public int getPixelWidth() {
        return widthInPixels(offsetX);
    }

    /**
     * Base half-extent in clip space, so an image with scale 1 fills 5/6 of each axis.
     */
    public float getBaseScale() {
        return 5f / 6f;
    }

    /**
     * Identical to applyEdit: both commit any pending drag.
     */
    public void confirmEdit() {
        commitPendingEdit();
    }

    /**
     * Restores the redo model's offsets, drops the drag and queues a rebuild of textures[0].
     */
    public void redoEdit() {
        this.currentModel = undoStack.redo();

        float savedWidth = currentModel.getSavedWidthScale();
        offsetX = savedWidth;

        float savedHeight = currentModel.getSavedHeightScale();
        offsetY = savedHeight;

        dragOffsetY = 0f;
        dragOffsetX = 0f;

        updateGeometry();

        savedWidth = currentModel.getSavedWidthScale();
        savedHeight = currentModel.getSavedHeightScale();
        int modelIndex = currentModel.getIndex();
        // Passes the width scale as the first offset and the height scale as the second, the order
        // resizeTexture reads them in.
        applyTextureAt(modelIndex, savedWidth, savedHeight);

        // Any pending edit is discarded without being baked or saved.
        hasPendingEdit = false;
    }

    public void applyEdit() {
        commitPendingEdit();
    }

    public void setDrawPending() {
        drawPending = true;
    }

    /**
     * A pending edit is undone without being saved. First its dragged state is captured, then the
     * model is restored, then the captured state is re-rendered into the save slot. Without a
     * pending edit, only the restore happens.
     */
    public void undoEdit() {
        int modelIndex;
        float savedHeight;
        float savedWidth;
        float prevOffsetY;
        float prevOffsetX;

        if (hasPendingEdit) {
            hasPendingEdit = false;

            // Captures the dragged geometry in the quad buffers before updateGeometry overwrites
            // positionMatrix with the restored offsets.
            updateQuadBuffers();

            prevOffsetX = offsetX + dragOffsetX;
            prevOffsetY = offsetY + dragOffsetY;

            currentModel = undoStack.undo();

            savedWidth = currentModel.getSavedWidthScale();
            offsetX = savedWidth;

            savedHeight = currentModel.getSavedHeightScale();
            offsetY = savedHeight;

            dragOffsetX = 0f;
            dragOffsetY = 0f;

            updateGeometry();

            savedWidth = currentModel.getSavedWidthScale();
            savedHeight = currentModel.getSavedHeightScale();
            modelIndex = currentModel.getIndex();
            applyTextureAt(modelIndex, savedWidth, savedHeight);

            int fboIndex = undoStack.getSaveImgFBOIndex();
            float newOffsetY = prevOffsetX;
            float newOffsetX = prevOffsetY;
            boolean withOriginal = true;
            // Queued after the applyTextureAt task; withOriginal true leaves textures[0] as that
            // task rebuilt it.
            applyTextureAsync(fboIndex, newOffsetY, newOffsetX, withOriginal);

        } else {
            currentModel = undoStack.undo();

            savedWidth = currentModel.getSavedWidthScale();
            offsetX = savedWidth;
            savedHeight = currentModel.getSavedHeightScale();
            offsetY = savedHeight;
            dragOffsetX = 0f;
            dragOffsetY = 0f;
            updateGeometry();
            savedWidth = currentModel.getSavedWidthScale();
            savedHeight = currentModel.getSavedHeightScale();
            modelIndex = currentModel.getIndex();
            applyTextureAt(modelIndex, savedWidth, savedHeight);
        }
    }

    /**
     * Stores the drag for the active axis and rebuilds the live mesh; nothing is baked until a
     * commit.
     */
    public void setDragOffset(float newOffset) {
        if (mirrored) {
            dragOffsetY = newOffset;
        } else {
            dragOffsetX = newOffset;
        }
        updateGeometry();
    }

    /**
     * Reallocates textures[index] at the pixel size the offsets imply and attaches it to
     * framebuffers[index]. Later draws go into that texture, with a viewport that matches it.
     */
    public void resizeTexture(int index, float newOffsetY, float newOffsetX) {
        int width = widthInPixels(newOffsetY);
        int height = heightInPixels(newOffsetX);
        // Deletes and regenerates the texture at this slot, so its old contents and name are gone.
        GLES20.glDeleteTextures(1, this.textures, index);
        GLES20.glGenTextures(1, this.textures, index);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textures[index]);
        // A null data pointer allocates storage without initial contents.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        float minFilter = (float) GLES20.GL_LINEAR;
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, minFilter);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        float clamp = (float) GLES20.GL_CLAMP_TO_EDGE;
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, clamp);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, clamp);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        int fbo = this.framebuffers[index];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textures[index], 0);
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void setImageSize(int width, int height, float widthRatio, float heightRatio) {
        // The crop corners depend on scaleX and scaleY, so they are rebuilt each time the image
        // size is set.
        super.setImageSize(width, height, widthRatio, heightRatio);
        updateCropCorners();
    }

    /**
     * Runs the queued draw tasks, then chooses what to show. drawPending shows the input texture,
     * no mask shows the current edit, and a mask shows either textures[0] or the input through
     * maskBuffer.
     */
    @Override
    public void drawFrame(int texture, FloatBuffer vertices, FloatBuffer texCoords) {
        TextureTune shaderTune;
        int tex;
        FloatBuffer vertexCoords;
        super.drawFrame(texture, vertices, texCoords);
        runDrawTasks();
        if (drawPending) {
            unbindFramebuffer();
            shaderTune = this.textureTune;
            tex = this.inputTexture;
            vertexCoords = this.vertexCoords;
            shaderTune.drawWithMode(tex, vertexCoords, this.textureCoords, TextureTune.DrawMode.DRAW_ANIM);
        } else if (!this.hasMask) {
            drawCurrent();
        } else {
            unbindFramebuffer();
            shaderTune = this.textureTune;
            if (this.useMaskTexture) {
                tex = this.textures[0];
            } else {
                tex = this.inputTexture;
            }
            vertexCoords = this.maskBuffer;
            shaderTune.drawWithMode(tex, vertexCoords, this.textureCoords, TextureTune.DrawMode.DRAW_ANIM);
        }
    }

    public void setUndoStack(HeightenUndoRedoStack undoRedoStack) {
        this.undoStack = undoRedoStack;
    }

    /**
     * Reads width × height RGBA pixels from target 0 into the bitmap; a null bitmap returns before
     * any GL call.
     */
    public void readPixelsInto(NativeBitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return;
        }
        IntBuffer buffer;
        bindTarget(0);
        // A heap buffer, so array() can hand its ints to setPixels.
        IntBuffer intBuffer = buffer = IntBuffer.allocate(width * height);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        unbindFramebuffer();
        bitmap.setPixels(intBuffer.array(), width, height, 0);
    }

    /**
     * Queued, so the flag change and both buffer rebuilds happen together on the GL side rather
     * than mid-frame.
     */
    public void setMirrored(boolean mirrored) {
        queueDrawTask(new Runnable() {
            @Override
            public void run() {
                HeightenTuneGroup.this.mirrored = mirrored;
                updateGeometry();
                updateQuadBuffers();
            }
        });
    }

    @Override
    public void setTextureMatrix(float[] matrix) {
        this.textureTune.setTextureMatrix(matrix);
    }

    /**
     * Sets widthRatioA despite the parameter name. Values above 1 become 1; no lower bound is
     * applied.
     */
    public void setWidthRatio(float heightRatio) {
        if (heightRatio > 1) {
            widthRatioA = 1;
        } else {
            widthRatioA = heightRatio;
        }
    }

    /**
     * Fills maskBuffer with four corners in cropCorners order. true takes the outer corners of the
     * live stretched mesh and makes drawFrame sample textures[0]; false uses the base-size crop
     * quad with the input texture.
     */
    public void setMaskBuffer(boolean useMaskTexture) {
        float[] maskVertices;
        if (useMaskTexture) {
            this.useMaskTexture = true;
            maskVertices = new float[8];
            if (this.mirrored) {
                maskVertices[0] = this.positionMatrix[0];
                maskVertices[1] = this.positionMatrix[1];
                maskVertices[2] = this.positionMatrix[2];
                maskVertices[3] = this.positionMatrix[3];
                maskVertices[4] = this.positionMatrix[12];
                maskVertices[5] = this.positionMatrix[13];
                maskVertices[6] = this.positionMatrix[14];
                maskVertices[7] = this.positionMatrix[15];
            } else {
                maskVertices[0] = this.positionMatrix[0];
                maskVertices[1] = this.positionMatrix[1];
                maskVertices[2] = this.positionMatrix[12];
                maskVertices[3] = this.positionMatrix[13];
                maskVertices[4] = this.positionMatrix[2];
                maskVertices[5] = this.positionMatrix[3];
                maskVertices[6] = this.positionMatrix[14];
                maskVertices[7] = this.positionMatrix[15];
            }
        } else {
            this.useMaskTexture = false;
            maskVertices = this.cropCorners;
        }
        // Allocated once; both branches supply eight floats, so the first allocation fits every
        // later fill.
        if (this.maskBuffer == null) {
            this.maskBuffer = ByteBuffer.allocateDirect(maskVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        this.maskBuffer.clear();
        this.maskBuffer.put(maskVertices).position(0);
        this.hasMask = true;
        // Clears drawPending so the mask path in drawFrame is reached.
        this.drawPending = false;
    }

    /**
     * Sets widthRatioB despite the name. Values above 1 become 1; no lower bound is applied.
     */
    public void setHeightRatio(float newRatio) {
        if (newRatio > 1) {
            widthRatioB = 1;
        } else {
            widthRatioB = newRatio;
        }
    }

    /**
     * The first call opens a pending edit and adds the current width and height offsets at index.
     * While an edit is pending, state 0 cancels it and removes that entry; any other state
     * replaces the entry with the current values.
     */
    public void recordEdit(int state, int index) {
        if (!hasPendingEdit) {
            hasPendingEdit = true;

            float newOffsetY = offsetX + dragOffsetX;
            float newOffsetX = offsetY + dragOffsetY;
            undoStack.addHeightenData(newOffsetY, newOffsetX, index);

        } else if (state == 0) {
            hasPendingEdit = false;
            undoStack.removeHeightenData();

        } else {
            float newOffsetY = offsetX + dragOffsetX;
            float newOffsetX = offsetY + dragOffsetY;
            undoStack.resetHeightenData(newOffsetY, newOffsetX, index);
        }
    }

    /**
     * Negative values become 0; no upper bound is applied.
     */
    public void setHeightRatioA(float heightRatio) {
        if (heightRatio < 0) {
            heightRatioA = 0;
        } else {
            heightRatioA = heightRatio;
        }
    }

    /**
     * Negative values become 0; no upper bound is applied.
     */
    public void setHeightRatioB(float heightRatio) {
        if (heightRatio < 0) {
            heightRatioB = 0;
        } else {
            heightRatioB = heightRatio;
        }
    }

    public boolean hasStaMode(int mode) {
        return undoStack.hasIncludeStaMode(mode);
    }

    /**
     * Queued as an init task from the constructor: it builds the geometry and draws the flipped
     * input into target 0.
     */
    @Override
    public void drawOriginalAsync() {
        queueInitTask(new Runnable() {
            @Override
            public void run() {
                updateGeometry();
                bindTarget(0);
                textureTune.drawWithFlag(inputTexture, quadVertices, flippedTexCoords, true);
            }
        });
    }
}
