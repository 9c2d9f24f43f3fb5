/*
 * Warps an image through a triangle mesh. initGrid sizes a grid whose longer side has 121
 * vertices, buildMesh fills fixed texture coordinates and triangle indices, and a WarpBrush moves
 * the mesh points. applyControlPoints turns the mesh into clip-space vertices, which drawFrame
 * uses once a warp exists; a requested warp is also drawn once into framebuffer 0. initGrid must
 * run before any brush, radius or mesh call, since it creates the brush and arrays.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.dallator.library.opengl.stack.ReshapeVertexModel;

public class MeshWarpGroup extends BaseTuneGroup {

    /**
     * Vertices along the longer side; at 121 by 121 the 14641 vertices still fit in short indices.
     */
    private static final int MAX_GRID_SIZE = 121;

    private static final int DEFAULT_SCALE2 = 1;
    private int gridRows, gridCols;

    private WarpBrush warpMesh;
    private float brushRadius = 10f;
    private float pixelScale = 1f;

    private float[] ctrlCoords;
    private float[] uvCoords;
    private short[] indices;
    private FloatBuffer vertexBuffer, uvBuffer;

    private int cellWidth, cellHeight;

    private boolean hasWarp = false;
    private boolean warpPending = false;

    private IndexedTextureTune meshFilter;

    public MeshWarpGroup(Context context) {
        super(context, "texture_v", "texture_f", DEFAULT_SCALE2);

        meshFilter = new IndexedTextureTune(context);
        addChild(meshFilter);
    }

    //构建三角网格
    private void buildMesh() {
        warpMesh = new WarpBrush();
        warpMesh.allocate(gridCols, gridRows);
        warpMesh.radius = brushRadius;

        float[] meshX = warpMesh.getMeshX();
        float[] meshY = warpMesh.getMeshY();
        for (int i = 0; i < meshX.length; i++) {
            uvCoords[i * 2] = meshX[i];
            // V is stored as 1 - y: a mesh y of 0.25 samples at v 0.75.
            uvCoords[i * 2 + 1] = 1 - meshY[i];
        }

        int sum = indices.length / 3;
        int singleWidth = (gridCols - 1) * 2;
        for (int i = 0; i < sum; i++) {
            int line = i / singleWidth;
            // p1 is the cell's top-left vertex; with gridCols 3, triangles 0 to 3 give (0,1,3),
            // (1,4,3), (1,2,4), (2,5,4), and triangle 4 starts the next row at (3,4,6).
            short p1 = (short) ((line * gridCols) + ((i % singleWidth) / 2));
            if (i % 2 == 0) {
                indices[i * 3] = p1;
                indices[i * 3 + 1] = (short) (p1 + 1);
                indices[i * 3 + 2] = (short) (p1 + gridCols);
            } else {
                p1 += 1;
                indices[i * 3] = p1;
                indices[i * 3 + 1] = (short) (p1 + gridCols);
                indices[i * 3 + 2] = (short) (p1 + gridCols - 1);
            }
        }

        // 创建 OpenGL Buffer
        vertexBuffer = ByteBuffer.allocateDirect(ctrlCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        // The vertex buffer is only sized here and gets data in applyControlPoints, while the UV
        // data is fixed from now on and rewound for reading.
        uvBuffer = ByteBuffer.allocateDirect(uvCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvBuffer.put(uvCoords).position(0);

        meshFilter.setIndices(indices);
    }

    public WarpBrush getWarpBrush() {
        return warpMesh;
    }

    public void requestWarp() {
        warpPending = true;
    }

    /**
     * The next frame also draws the warped mesh into framebuffer 0, where captures read it.
     */
    public void showRedraw() {
        setShowMode(ShowMode.SHOW_REDRAW);
        requestWarp();
    }

    /**
     * A copy of the current mesh, one undo step.
     */
    public ReshapeVertexModel createFramebuffers() {
        return new ReshapeVertexModel(warpMesh.getMeshX().clone(), warpMesh.getMeshY().clone());
    }

    public void setWarpScale(float scale) {
        // Steps the brush and pushes the new mesh straight into the vertex buffer for the next
        // drawFrame.
        warpMesh.stepWarp(scale);
        applyControlPoints(warpMesh.getMeshX(), warpMesh.getMeshY());
    }

    public void setWarpPoint(float x, float y) {
        // A 0..1 position becomes grid units: x 0.5 with 61 columns starts the drag at column 30.
        warpMesh.beginDrag(x * (gridCols - 1), y * (gridRows - 1));
    }

    @Override
    public void setImageSize(int width, int height, float scaleFactor, float imageScaleFactor) {
        super.setImageSize(width, height, scaleFactor, imageScaleFactor);
        cellWidth = (int) (viewWidth / scaleFactor);
        cellHeight = (int) (viewHeight / imageScaleFactor);
    }

    @Override
    public void drawFrame(int textureId, FloatBuffer vertexBuffer, FloatBuffer texBuffer) {
        // The passed buffers serve only the plain path; the mesh path draws with this group's own
        // vertex and UV buffers.
        if (showMode == ShowMode.SHOW_ORI || !hasWarp) {
            textureTune.drawFrame(textureId, vertexBuffer, texBuffer);
        } else {
            meshFilter.drawFrame(textureId, this.vertexBuffer, this.uvBuffer);
        }
        if (warpPending) {
            warpPending = false;
            // 控制点乘回缩放比例并翻转 y，再绘制到 FBO
            float[] fboCoords = ctrlCoords.clone();
            for (int i = 0; i < fboCoords.length; i++) {
                // Undoes the division in applyControlPoints and flips y: a mesh x of 0.75 with
                // scaleX 2 is stored as 0.25 and drawn here at 0.5.
                if (i % 2 == 0) {
                    fboCoords[i] *= scaleX;
                } else {
                    fboCoords[i] = -fboCoords[i] * scaleY;
                }
            }
            this.vertexBuffer.put(fboCoords).position(0);

            bindTarget(0);
            meshFilter.drawWithFlag(textureId, this.vertexBuffer, uvBuffer, true);
            unbindFramebuffer();
            // Restores the on-screen coordinates, since the next mesh draw reads the same buffer.
            this.vertexBuffer.put(ctrlCoords).position(0);
        }
    }

    public void setReshapeModel(ReshapeVertexModel model) {
        if (model != null) {
            applyControlPoints(model.getX(), model.getY());
            warpMesh.setBaseX(model.getX());
            warpMesh.setBaseY(model.getY());
        }
    }

    public void applyControlPoints(float[] meshX, float[] meshY) {
        for (int i = 0; i < meshX.length; i++) {
            // Maps 0..1 mesh values to -1..1 clip space, then divides by the scale: x 0.75 with
            // scaleX 2 gives 0.25.
            ctrlCoords[i * 2] = (meshX[i] * 2f - 1f) / scaleX;
            ctrlCoords[i * 2 + 1] = (meshY[i] * 2f - 1f) / scaleY;
        }
        vertexBuffer.put(ctrlCoords).position(0);
        hasWarp = true;
    }

    public void setRadius(float radius) {
        // Converts pixels to grid units along the axis with fewer vertices: with 61 columns
        // against 121 rows, radius 50 and cellWidth 500 give 0.1 × 61 = 6.1.
        brushRadius = ((gridCols < gridRows ?
                (radius / cellWidth) * gridCols :
                (radius / cellHeight) * gridRows));
        // brushRadius keeps the undivided value, so setPixelScale can divide again without
        // compounding.
        warpMesh.radius = (brushRadius / pixelScale);
    }

    @Override
    public void setMatrix(float[] matrix) {
        super.setMatrix(matrix);
        meshFilter.setMatrix(matrix);
    }

    public void setPixelScale(float scale) {
        pixelScale = scale;
        warpMesh.radius = (brushRadius / pixelScale);
    }

    public void initGrid(int width, int height) {
        if (width < height) {
            gridRows = MAX_GRID_SIZE;
            // For example, 1000 by 2000 gives 121 rows and (int)(0.5 + 60.5) = 61 columns; at
            // least two keeps one row of cells.
            gridCols = (int) (0.5f + MAX_GRID_SIZE * width / (float) height);
            if (gridCols < 2) gridCols = 2;
        } else {
            gridCols = MAX_GRID_SIZE;
            gridRows = (int) (0.5f + MAX_GRID_SIZE * height / (float) width);
            if (gridRows < 2) gridRows = 2;
        }
        ctrlCoords = new float[gridCols * 2 * gridRows];
        uvCoords = new float[gridCols * 2 * gridRows];
        indices = new short[6 * (gridCols - 1) * (gridRows - 1)];
        buildMesh();
    }
}
