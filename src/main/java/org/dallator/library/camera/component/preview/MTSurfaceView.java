package org.dallator.library.camera.component.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The view the camera preview is drawn into.
 */
public class MTSurfaceView extends TextureView {

    public MTSurfaceView(Context context) {
        super(context);
    }

    public MTSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
