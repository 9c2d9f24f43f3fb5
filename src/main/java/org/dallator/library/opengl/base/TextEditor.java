/*
 * Scrawl editor over a TextureScrawlGroup that is driven by text. setText passes the string to the
 * group as its mask source and flags the editor as holding an image, while setTextSize forwards a
 * size progress. Both changes ask the surface to redraw.
 */
package org.dallator.library.opengl.base;

import android.content.Context;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.tune.TextureScrawlGroup;
import org.dallator.library.opengl.widget.UpShowView;

/**
 * @see TextureScrawlGroup
 * @see ScrawlView
 */
public class TextEditor extends ScrawlView<TextureScrawlGroup> {

    public TextEditor(Context context, MTGLSurfaceView view, UpShowView uiView) {
        this(context, view, uiView, null);
    }

    public TextEditor(Context context, MTGLSurfaceView view, UpShowView uiView, BackgroundColor color) {
        super(context, view, uiView, color);

    }

    /**
     * 设置文本内容
     * <br> Set text content.
     *
     * @param text content
     */

    public void setText(String text) {
        tuneGroup.setMaskPath(text);
        view.requestRender();
        // Set for any string passed in; there is no check on the text itself.
        hasImage = true;
    }

    /**
     * 设置文本尺寸
     * <br>Set the text size.
     *
     * @param progress 尺寸
     */
    public void setTextSize(float progress) {
        tuneGroup.updateSizeAsync(progress);
        view.requestRender();
    }


    @Override
    protected TextureScrawlGroup createTuneGroup() {
        return new TextureScrawlGroup(context);
    }

}
