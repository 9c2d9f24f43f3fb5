/*
 * Mutable state for the bokeh tool: the chosen mode, which is one of the MODE constants once set,
 * and the slider progress.
 */
package com.draderia.autoeditor.edit.tools.bokeh;

public final class BokehBean {
    public static final Companion Companion = new Companion();
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_7 = 7;
    /**
     * Stays 0 until the presenter sets a mode, and the presenter's applyBlur does nothing while it
     * is 0.
     */
    private int mode;
    private int progress;

    public BokehBean() {
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
