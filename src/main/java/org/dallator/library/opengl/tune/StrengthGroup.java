/*
 * Forwards sharpen, shadow and tone values to an ImageLoader child, and each setter queues a
 * redraw of the input into target 0. drawFrame runs those queued redraws after the base frame,
 * then calls createFramebuffers.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;

import java.nio.FloatBuffer;

public class StrengthGroup extends ShowModeTuneGroup
{
    private ImageLoader strengthFilter;

    public StrengthGroup(Context context)
    {
        super(context);

        strengthFilter = new ImageLoader(context);
        addChild(strengthFilter);
    }

    protected void refresh()
    {
        queueDrawTask(new Runnable()
        {
            @Override
            public void run()
            {
                bindTarget(0);
                strengthFilter.drawTexture(inputTexture, quadVertices, flippedTexCoords);
            }
        });
    }

    public void setSharpenAmount(float value)
    {
        strengthFilter.setSharpenAmount(value);
        refresh();
    }

    @Override
    public void drawFrame(int index, FloatBuffer vb, FloatBuffer tb)
    {
        super.drawFrame(index,vb,tb);
        // Queued redraws from the setters run only here, after the base frame.
        runDrawTasks();
        createFramebuffers();
    }

    /**
     * Only delegates to the child and queues no redraw.
     */
    public void initFilter(Context context)
    {
        strengthFilter.initFilter(context);
    }

    public void setShadow(float value)
    {
        strengthFilter.setShadow(value);
        refresh();
    }

    public void setTone(float value)
    {
        strengthFilter.setTone(value);
        refresh();
    }
}
