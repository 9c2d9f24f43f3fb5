package com.draderia.autoeditor.edit.hairdye.renderer;

import android.content.Context;

import org.dallator.library.opengl.tune.TextureTune;

/**
 * All-channel hair dye texture transformation shader.
 *
 * @see HairDyeFineTuneGroup Consumer
 */
public class HairDyeAllChannelTune extends TextureTune {
    public HairDyeAllChannelTune(Context context) {
        // Pairs the shared "texture_v" vertex shader with the all-channel fragment shader.
        super(context, "texture_v", "all_channel_f");
    }
}
