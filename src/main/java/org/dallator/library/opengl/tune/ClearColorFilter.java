/*
 * Draws a full pass with the base/common_v and base/clear_color_f shaders, adding nothing to
 * BaseGlFilter.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;

public class ClearColorFilter extends BaseGlFilter
{
    /**
     * 参见base/clear_color_f
     */
    public ClearColorFilter(Context context)
    {
        super(context, "base/common_v",
                "base/clear_color_f");
    }
}
