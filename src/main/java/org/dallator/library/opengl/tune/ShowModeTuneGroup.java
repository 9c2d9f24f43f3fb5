/*
 * Tune group with plain texture shaders whose createFramebuffers draws the input straight to the
 * screen in SHOW_ORI mode, and otherwise draws the first texture; the constructor calls
 * drawOriginalAsync.
 */
package org.dallator.library.opengl.tune;

import android.content.Context;

public class ShowModeTuneGroup extends BaseTuneGroup {

    protected static final int DEFAULT_MODE = 1;

    public ShowModeTuneGroup(Context context) {
        this(context, DEFAULT_MODE);
    }

    public ShowModeTuneGroup(Context context, int defMode) {
        super(context, "texture_v", "texture_f", defMode, 0);
        drawOriginalAsync();
    }

    protected void createFramebuffers() {
        if (showMode == BaseTuneGroup.ShowMode.SHOW_ORI) {
            drawToScreen();
        } else {
            drawFirstTexture();
        }
    }

}
