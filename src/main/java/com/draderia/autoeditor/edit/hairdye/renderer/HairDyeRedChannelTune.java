package com.draderia.autoeditor.edit.hairdye.renderer;

import android.content.Context;

import org.dallator.library.opengl.tune.TextureTune;

/**
 * Red channel extraction shader for hair mask processing.
 *
 * @see HairDyeFineTuneGroup Consumer
 */
public class HairDyeRedChannelTune extends TextureTune {
    public HairDyeRedChannelTune(Context context) {
        // Same vertex shader. This pass is drawn into target 3 just before saveToBitmap reads
        // pixels back.
        super(context, "texture_v", "all_r_channel_f");
    }
}
