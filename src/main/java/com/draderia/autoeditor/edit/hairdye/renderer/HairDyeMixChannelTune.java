package com.draderia.autoeditor.edit.hairdye.renderer;

import android.content.Context;

import org.dallator.library.opengl.tune.TextureTune;

/**
 * Mix channel shader for hair mask color blending.
 *
 * @see HairDyeFineTuneGroup Consumer
 */
public class HairDyeMixChannelTune extends TextureTune {
    public HairDyeMixChannelTune(Context context) {
        // Same vertex shader. renderBlended draws this pass into target 4 with blending enabled.
        super(context, "texture_v", "mix_r_channel_f");
    }
}
