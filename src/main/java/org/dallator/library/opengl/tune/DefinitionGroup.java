/*
 * Wraps DefinitionFilter in a show-mode group. Each strength change updates the filter and queues
 * a redraw of the input into target 0. drawFrame runs those queued tasks after the base frame.
 * Loading the histogram also sets the filter's tile counts from the grid and bin counts.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;

import java.nio.FloatBuffer;

public class DefinitionGroup extends ShowModeTuneGroup
{
    private DefinitionFilter definitionFilter;

    public DefinitionGroup(Context context)
    {
        super(context);

        definitionFilter = new DefinitionFilter(context);
        addChild(definitionFilter);
    }

    protected void refresh()
    {
        queueDrawTask(new Runnable()
        {
            @Override
            public void run()
            {

                bindTarget(0);
                definitionFilter.drawWithInput(inputTexture, quadVertices, flippedTexCoords);
            }
        });
    }

    public void setDefinitionStrength(float s)
    {
        // One value drives both effects; the structure part is further scaled by 0.6 inside the
        // filter.
        definitionFilter.setSharpenStrength(s);
        definitionFilter.setStructureStrength(s);
        refresh();
    }

    @Override
    public void drawFrame(int index, FloatBuffer vb, FloatBuffer tb)
    {
        super.drawFrame(index,vb,tb);
        // Queued redraws and texture uploads run here, after the base frame and before
        // createFramebuffers.
        runDrawTasks();
        createFramebuffers();
    }

    public void loadGrayBlurTexture(byte[] data, int width, int height)
    {
        definitionFilter.loadGrayBlurTexture(data, width, height);
    }

    public void loadStructHistogramTexture(byte[] structHistogram, int fixedGridCount, int fixedBinCount)
    {
        definitionFilter.loadStructHistogramTexture(structHistogram, fixedGridCount, fixedBinCount);
        // The grid and bin counts become the tile counts sent to the shader.
        definitionFilter.setTileCount(fixedGridCount, fixedBinCount);
    }
}
