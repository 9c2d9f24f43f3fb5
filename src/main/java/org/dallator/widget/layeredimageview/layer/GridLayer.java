/*
 * Draws a one-pixel black grid over the container's image once it is zoomed in far enough that
 * each image pixel is a visible cell. Whenever the view size or image changes, the layer stores
 * the scale at which the image just fits the view. On each draw, it reads the container's image
 * matrix, compares the current zoom with that fit scale, and either restores bitmap filtering and
 * stops, or turns filtering off and draws only the grid lines that fall inside the view.
 */
package org.dallator.widget.layeredimageview.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.dallator.widget.layeredimageview.AbsLayerContainer;

public class GridLayer extends AbsLayer<AbsLayerContainer> {
    private static final String TAG = "c";
    /**
     * Also the lower bound enforced by setMinCellSize.
     */
    private static final float INITIAL_CELL_SIZE = 5.0f;
    public static final float DEFAULT_CELL_SIZE = INITIAL_CELL_SIZE;
    /**
     * Minimum zoom, relative to the fit scale, at which the grid appears.
     */
    private float minCellSize = INITIAL_CELL_SIZE;
    /**
     * Fit scale from computeFitScale; starts at 1 until a size or image is known.
     */
    private float scale = 1f;
    private float gridLeft;
    private float gridTop;
    private float gridRight;
    private float gridBottom;
    private int imageWidth;
    private int imageHeight;
    private int firstColumn;
    private int lastColumn;
    private int firstRow;
    private int lastRow;
    private float cellSize;
    private int alpha;
    private int viewWidth;
    private int viewHeight;
    private Paint paint;
    private final ImageMatrix imageMatrix = new ImageMatrix();
    /**
     * Reused buffer for Matrix.getValues so drawing allocates no array per frame.
     */
    private final float[] matrixValues = new float[9];
    private boolean visible = true;
    /**
     * Mirrors the drawable's filter flag so setFilterBitmap is called only when the state must
     * change.
     */
    private boolean filterEnabled = true;
    private Bitmap bitmap;
    private long lastDrawTime;

    public GridLayer(AbsLayerContainer container) {
        super(container);
        // initPaint calls getContainer, so it relies on super having stored the container.
        initPaint();
        setMinCellSize(INITIAL_CELL_SIZE);
    }

    // Scale at which the image fits inside the given view size.
    private float computeFitScale(int width, int height, int imageWidth, int imageHeight) {
        // Compares view and image aspect ratios; for a 1000x500 view and a 400x400 image, rw is 2
        // and iw is 1, so the height ratio wins and the result is 500/400 = 1.25.
        float rw = width / (float) height;
        float iw = imageWidth / (float) imageHeight;
        return rw < iw ? width / (float) imageWidth : height / (float) imageHeight;
    }

    private void setScale(float scale) {
        // Non-positive results are ignored, keeping the previous scale.
        if (scale > 0f) {
            this.scale = scale;
        }
    }

    // Draws a pixel grid once the zoom relative to the fit scale reaches minCellSize,
    // turning off bitmap filtering while the grid is shown.
    private void drawGrid(Canvas canvas) {
        getContainer().getImageMatrix().getValues(matrixValues);
        imageMatrix.scaleX = matrixValues[Matrix.MSCALE_X];
        // Screen pixels per image pixel, which is the side of one grid cell.
        cellSize = imageMatrix.scaleX;
        // With a fit scale of 1.25 and the default minimum of 5, the grid appears once scaleX
        // reaches 6.25; below that, smooth filtering is restored.
        if (!visible || cellSize / scale < minCellSize) {
            Drawable drawable = getContainer().getDrawable();
            if (drawable != null) {
                if (!filterEnabled) {
                    drawable.setFilterBitmap(true);
                    filterEnabled = true;
                }
            }
            return;
        }
        if (getContainer().getDrawable() == null) {
            return;
        } else {
            Drawable drawable = getContainer().getDrawable();
            if (drawable != null) {
                if (filterEnabled) {
                    drawable.setFilterBitmap(false);
                    filterEnabled = false;
                }
            }
        }
        imageWidth = getContainer().getImageWidth();
        imageHeight = getContainer().getImageHeight();
        imageMatrix.scaleY = matrixValues[Matrix.MSCALE_Y];
        imageMatrix.translateX = matrixValues[Matrix.MTRANS_X];
        imageMatrix.translateY = matrixValues[Matrix.MTRANS_Y];
        // Lines fade in with zoom: a 10-pixel cell gives alpha 40. From a 64-pixel cell upward the
        // value exceeds 255 and the paint keeps its previous alpha.
        alpha = ((int) cellSize) * 4;
        if (alpha <= 255 && alpha > 0) {
            paint.setAlpha(alpha);
        }
        viewWidth = getContainer().getMeasuredWidth();
        viewHeight = getContainer().getMeasuredHeight();
        // Visible column range: panned left by 95 with 10-pixel cells, firstColumn is 9 - 1 = 8.
        // The extra columns before and after cover cells only partly on screen.
        if (imageMatrix.translateX < 0f) {
            firstColumn = (int) (Math.abs(imageMatrix.translateX) / cellSize) - 1;
            lastColumn = firstColumn + (int) (viewWidth / cellSize);
        } else {
            firstColumn = 0;
            lastColumn = (int) ((viewWidth - imageMatrix.translateX) / cellSize);
        }
        lastColumn += 2;
        if (imageMatrix.translateY < 0f) {
            firstRow = (int) (Math.abs(imageMatrix.translateY) / cellSize) - 1;
            lastRow = firstRow + (int) (viewHeight / cellSize);
        } else {
            firstRow = 0;
            lastRow = (int) ((viewHeight - imageMatrix.translateY) / cellSize);
        }
        lastRow += 2;
        // Line extents are in image-origin coordinates, because the canvas is translated by the
        // image offset below; -translateX maps back to the view's left edge.
        if (imageMatrix.translateX < 0f) {
            gridLeft = 0f - imageMatrix.translateX;
        } else {
            gridLeft = 0f;
        }
        if (imageMatrix.translateY < 0f) {
            gridTop = 0f - imageMatrix.translateY;
        } else {
            gridTop = 0f;
        }
        // Lines end at the image's far edge or at the view's far edge, whichever is nearer.
        if (imageWidth * cellSize < Math.abs(imageMatrix.translateX) + viewWidth) {
            gridRight = imageWidth * cellSize;
        } else {
            gridRight = viewWidth - imageMatrix.translateX;
        }
        if (imageHeight * cellSize < Math.abs(imageMatrix.translateY) + viewHeight) {
            gridBottom = imageHeight * cellSize;
        } else {
            gridBottom = viewHeight - imageMatrix.translateY;
        }
        {
            canvas.save();
            canvas.translate(imageMatrix.translateX, imageMatrix.translateY);
            // An image of N rows has N + 1 boundary lines; rows outside the visible range are
            // skipped.
            for (int row = 0; row < imageHeight + 1; row++) {
                if (row < firstRow || row > lastRow) {
                    continue;
                }
                float y = row * cellSize;
                canvas.drawLine(gridLeft, y, gridRight, y, paint);
            }
            for (int column = 0; column < imageWidth + 1; column++) {
                if (column < firstColumn || column > lastColumn) {
                    continue;
                }
                float x = column * cellSize;
                canvas.drawLine(x, gridTop, x, gridBottom, paint);
            }
            canvas.restore();
        }
    }

    private void initPaint() {
        paint = new Paint();
        getContainer().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        paint.setColor(0xFF000000);
        // Width 0 draws hairlines, which stay one pixel wide at any zoom.
        paint.setStrokeWidth(0f);
    }

    public void setMinCellSize(float minCellSize) {
        if (minCellSize > 0f) {
            // Values below the initial size are raised to it; non-positive values are ignored.
            if (minCellSize < INITIAL_CELL_SIZE) {
                minCellSize = INITIAL_CELL_SIZE;
            }
            this.minCellSize = minCellSize;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        AbsLayerContainer container = getContainer();
        setScale(computeFitScale(w, h, container.getImageWidth(), container.getImageHeight()));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        AbsLayerContainer container = getContainer();
        // Uses the container's current view and image dimensions, not the bitmap argument.
        setScale(computeFitScale(container.getWidth(), container.getHeight(), container.getImageWidth(), container.getImageHeight()));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        AbsLayerContainer container = getContainer();
        setScale(computeFitScale(container.getWidth(), container.getHeight(), container.getImageWidth(), container.getImageHeight()));
    }

    @Override
    public void draw(Canvas canvas) {
        drawGrid(canvas);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // Forces a redraw; hiding the grid also restores bitmap filtering on that next draw.
        getContainer().invalidate();
    }

    /**
     * Holds the matrix entries drawGrid needs, copied from matrixValues each frame.
     */
    private static final class ImageMatrix {
        public float translateX;
        public float translateY;
        public float scaleX;
        public float scaleY;
    }
}
