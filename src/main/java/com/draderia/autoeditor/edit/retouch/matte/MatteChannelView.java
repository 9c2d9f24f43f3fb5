/*
 * Channel tuning group holding one ChannelMixProgress child; updateSizeAsync sets that child's
 * progress and then captures the current FBO, which relies on the child created in the
 * constructor.
 */
package com.draderia.autoeditor.edit.retouch.matte;

import android.content.Context;

import org.dallator.library.opengl.tune.ChannelMixProgress;
import org.dallator.library.opengl.tune.ScrawlTuneGroup2;

public final class MatteChannelView extends ScrawlTuneGroup2 {

    private ChannelMixProgress mixChannelProgressTune;

    public MatteChannelView(Context context) {
        super(context);
        initChannelTune();
    }

    private final void initChannelTune() {
        mixChannelProgressTune = new ChannelMixProgress(context);
        addChild(mixChannelProgressTune);
    }

    public final void updateSizeAsync(float value) {
        mixChannelProgressTune.setProgress(value);
        captureCurrentFbo();
    }
}
