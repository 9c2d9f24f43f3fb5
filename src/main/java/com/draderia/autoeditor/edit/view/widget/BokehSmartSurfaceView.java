/*
 * Adds no behaviour to MTGLSurfaceView: the code-only and XML-inflation constructors are passed
 * straight through.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.dallator.library.opengl.MTGLSurfaceView;

public class BokehSmartSurfaceView extends MTGLSurfaceView {
        public BokehSmartSurfaceView(Context context) {
            super(context);
        }

        public BokehSmartSurfaceView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
}
