/*
 * Sets up a TextureTune with the texture_v vertex shader and the scrawl body texture mask channel
 * fragment shader, which BodyMixChannelTune draws as its first pass.
 */
package com.draderia.autoeditor.edit.tools.blur;

import android.content.Context;

import org.dallator.library.opengl.tune.TextureTune;

public class BlurBodyTextureTune extends TextureTune {
    public BlurBodyTextureTune(Context context) {
        super(context, "texture_v", "scrawl/body_texture_mask_channel_f");
    }
}
