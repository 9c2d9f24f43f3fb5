/*
 * Plain GL controller that renders a TextureTune and handles gestures through the basic
 * MTGLBaseListener. init rebuilds the tune group, clears the renderer's render listener, installs
 * the new group as the renderer's filter and gives the listener to the surface as its gesture
 * listener.
 */
package org.dallator.library.opengl.base;

import android.content.Context;

import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.background.BackgroundColor;
import org.dallator.library.opengl.listener.MTGLBaseListener;
import org.dallator.library.opengl.tune.TextureTune;

/**
 * 名称：纹理编辑器。
 * <br>Name: Texture editor.
 *
 * @see TextureTune
 * @see BaseGLController
 */
public class TextureEditor extends BaseGLController<TextureTune, MTGLBaseListener> {

    public TextureEditor(Context context, MTGLSurfaceView view) {
        this(context, view, null);
    }

    public TextureEditor(Context context, MTGLSurfaceView view, BackgroundColor color) {
        super(context, view, color);
    }

    @Override
    protected MTGLBaseListener createListener() {
        return new MTGLBaseListener(view);
    }

    @Override
    protected TextureTune createTuneGroup() {
        return new TextureTune(context);
    }

    /**
     * 初始化一些属性。
     * <br> Init the params.
     */
    public void init() {
        // Replaces whatever group was there before with a new one, so settings made on the earlier
        // group do not carry over.
        tuneGroup = createTuneGroup();
        renderer.setRenderListener(null);
        renderer.setFilter(tuneGroup);
        view.setGestureListener(listener);
    }


}
