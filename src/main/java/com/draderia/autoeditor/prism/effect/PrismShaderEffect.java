/*
 * A shader pass built from the vertex and fragment shader strings of one plist entry. It adds
 * nothing to EffectTextureTunePass.
 */
package com.draderia.autoeditor.prism.effect;

import android.content.Context;

import org.dallator.library.opengl.effect.tune.EffectTextureTunePass;

public class PrismShaderEffect extends EffectTextureTunePass {

    public PrismShaderEffect(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader,fragmentShader);
    }

}
