/*
 * Replaces the fragment shader source inherited from ScrawlMaskTune with one loaded from an app
 * asset through CryptUtil, reading assets from the stored context.
 */
package com.draderia.autoeditor.edit.tools.bokeh.smart;

import android.content.Context;

import org.dallator.core.util.CryptUtil;
import org.dallator.library.opengl.tune.ScrawlMaskTune;

public class BokehAlphaShader extends ScrawlMaskTune {

    public BokehAlphaShader(Context context) {
        super(context);
        fragmentShader = CryptUtil.deCryptFile2StringFromAssets("openglimagelib_shader/scrawl/bokeh_alpha_channel_f", true,this.context.getAssets());

    }
}
