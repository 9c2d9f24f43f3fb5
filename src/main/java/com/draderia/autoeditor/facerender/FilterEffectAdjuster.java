/*
 * Loads a filter configuration into the inherited real-time effect renderer and activates it, and
 * can also set the filter's blend strength from an integer percentage.
 */
package com.draderia.autoeditor.facerender;

import android.content.Context;
import android.text.TextUtils;

import org.dallator.core.MTRtEffectRender;
import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;

public class FilterEffectAdjuster extends RtEffectBaseRender {
    public FilterEffectAdjuster(Context context, FaceData faceData, NativeBitmap image) {
        super(context, "", faceData, image);
    }

    @Override
    public void loadConfig(String configPath) {
        // An empty path or a missing renderer makes the call do nothing, so no effect is
        // activated.
        if (TextUtils.isEmpty(configPath) || rtEffect == null) {
            return;
        }
        rtEffect.loadFilterConfig(configPath);
        rtEffect.activeEffect();
    }

    public void loadFilterWithAlpha(String configPath, int alpha) {
        loadConfig(configPath);
        MTRtEffectRender render = rtEffect;
        if (render != null) {
            MTRtEffectRender.RtEffectConfig config = render.getRtEffectConfig();
            if (config != null) {
                // The integer is read as a percentage, so 75 becomes a filterAlpha of 0.75. The
                // config is flushed even when getRtEffectConfig returned null.
                config.filterAlpha = alpha / 100.0f;
            }
            rtEffect.flushRtEffectConfig();
        }
    }
}
