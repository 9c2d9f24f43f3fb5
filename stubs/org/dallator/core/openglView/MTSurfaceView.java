package org.dallator.core.openglView;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Stand-in for the GL surface view of the maker's native GL view SDK (MTSurfaceView): a GLSurfaceView.
 */
public class MTSurfaceView extends GLSurfaceView {

    public MTSurfaceView(Context context) {
        super(context);
    }

    public MTSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
