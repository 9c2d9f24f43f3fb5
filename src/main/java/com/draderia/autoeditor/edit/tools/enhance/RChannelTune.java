/*
 * Texture pass using the texture_v and r_channel_f shaders; draw always hands texture id 0 to
 * drawWithFlag, so callers supply only coordinates.
 */
package com.draderia.autoeditor.edit.tools.enhance;

import android.content.Context;

import java.nio.FloatBuffer;

import org.dallator.library.opengl.tune.TextureTune;

public class RChannelTune extends TextureTune {
    public RChannelTune(Context context) {
        super(context, "texture_v", "r_channel_f");
    }

    public void draw(FloatBuffer vertexCoords, FloatBuffer textureCoords, boolean isVertical) {
        super.drawWithFlag(0, vertexCoords, textureCoords, isVertical);
    }
}
