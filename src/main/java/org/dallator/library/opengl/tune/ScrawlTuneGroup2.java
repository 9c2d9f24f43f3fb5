/*
 * A scrawl group whose slots 2, 6 and 3 go to ScrawlGroup. Each frame, drawScrawlLayer brings the
 * working stroke from the primary slot into the current layer framebuffer, through a max-value
 * filter when painting or as a plain copy when erasing. It then composites the input, textures[1]
 * and that layer into target 0. switchFbo queues the clearing or copying that prepares the next
 * layer.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;

public class ScrawlTuneGroup2 extends ScrawlGroup {

    private static final int PRIMARY_SLOT = 2;
    private static final int TERTIARY_SLOT = 6;
    /**
     * The constructor passes these in primary, tertiary, secondary order, not in the order
     * declared.
     */
    private static final int SECONDARY_SLOT = 3;

    private ClearColorFilter clearColorFilter;
    private MaxValueFilter maxValueFilter;

    public ScrawlTuneGroup2(Context context) {
        super(context, PRIMARY_SLOT, TERTIARY_SLOT, SECONDARY_SLOT);

        maxValueFilter = new MaxValueFilter(context);
        addChild(maxValueFilter);
        clearColorFilter = new ClearColorFilter(context);
        addChild(clearColorFilter);
    }

    private void drawStroke(int fboIndex) {
        if (!isValidTarget(fboIndex)) {
            return;
        }
        AbsBaseScrawlGroup.ScrawlMode mode = scrawlMode;
        bindTarget(fboIndex);

        // When erasing, the primary texture replaces the layer directly and nothing is copied
        // back.
        if (mode == AbsBaseScrawlGroup.ScrawlMode.ERASER) {
            textureTune.drawWithFlag(textures[PRIMARY_SLOT], quadVertices, flippedTexCoords, true);
            return;
        }
        maxValueFilter.drawWithTexture(textures[PRIMARY_SLOT], quadVertices, flippedTexCoords);
        bindTarget(PRIMARY_SLOT);
        // The painted layer is copied back into the primary slot, so both hold the same stroke.
        textureTune.drawWithFlag(textures[fboIndex], quadVertices, flippedTexCoords, true);
    }

    @Override
    protected void drawScrawlLayer() {
        int fboIndex = fboStack.getCurrentFboIndex();
        if (isValidTarget(fboIndex)) {
            bindTarget(PRIMARY_SLOT);
            isFrameInBounds();
            drawStroke(fboIndex);
            drawFboTexture(fboIndex);
        }
        drawBlurOrOriginal();
    }

    @Override
    public void setScrawlMode(AbsBaseScrawlGroup.ScrawlMode mode) {
        super.setScrawlMode(mode);
        // Only the two scrawl modes change the max value; other modes keep the last one set.
        if (mode == AbsBaseScrawlGroup.ScrawlMode.SCRAWL_MILD) {
            maxValueFilter.setDefaultMaxValue();
        } else if (mode == AbsBaseScrawlGroup.ScrawlMode.SCRAWL_SEVERE) {
            maxValueFilter.setHighMaxValue();
        }
    }

    @Override
    public void switchFbo(final boolean clear) {
        // Both indices are read now and captured, so the queued task uses them even if the stack
        // changes before it runs.
        final int tempFboIndex = fboStack.getNextFboIndex();
        final int currentFboIndex = fboStack.getCurrentFboIndex();
        queueDrawTask(new Runnable() {
            @Override
            public void run() {
                // -1 means no current layer: the primary slot is cleared and the secondary slot
                // gets the clear pass.
                if (-1 == currentFboIndex) {
                    clearFbos(new int[]{PRIMARY_SLOT});
                    bindTarget(SECONDARY_SLOT);
                    clearColorFilter.draw(quadVertices, flippedTexCoords);
                } else if (clear) {
                    clearFbos(new int[]{PRIMARY_SLOT});
                    bindTarget(tempFboIndex);
                    clearColorFilter.draw(quadVertices, flippedTexCoords);
                } else {
                    // Without clear, the next layer gets the clear pass and the current layer is
                    // copied into the primary slot.
                    bindTarget(tempFboIndex);
                    clearColorFilter.draw(quadVertices, flippedTexCoords);
                    bindTarget(PRIMARY_SLOT);
                    textureTune.drawWithFlag(textures[currentFboIndex], quadVertices, flippedTexCoords, true);
                }
            }
        });
    }

    @Override
    public void setExtraCount(int count) {
        // Stores one more than requested: 4 becomes 5.
        this.extraTextureCount = count + 1;
    }

    @Override
    protected void drawFboTexture(int key) {
        if (!isValidTarget(key)) {
            return;
        }
        bindTarget(0);
        scrawlFilter.setTextures(inputTexture, textures[1], textures[key], quadVertices, flippedTexCoords);
    }
}
