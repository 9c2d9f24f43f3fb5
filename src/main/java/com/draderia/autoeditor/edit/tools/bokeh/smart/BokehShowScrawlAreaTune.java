/*
 * Scrawl-area filter whose fragment shader source is swapped at construction for text loaded from
 * a bundled asset through CryptUtil.deCryptFile2StringFromAssets; all drawing logic comes from
 * ScrawlAreaFilter.
 */
package com.draderia.autoeditor.edit.tools.bokeh.smart;

import android.content.Context;

import org.dallator.core.util.CryptUtil;
import org.dallator.library.opengl.tune.ScrawlAreaFilter;

public class BokehShowScrawlAreaTune extends ScrawlAreaFilter {

    public BokehShowScrawlAreaTune(Context context) {
        super(context);
        fragmentShader = CryptUtil.deCryptFile2StringFromAssets("openglimagelib_shader/scrawl/bokeh_show_scrawl_area_f", true,this.context.getAssets());
    }
}
