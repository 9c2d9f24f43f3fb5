package com.elrovan.core;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Readable names of the app's raw resources. Each field is the value of the same name in R, a
 * compile-time constant, so it can stand in a case label.
 */
public final class CoreDimenRes {

    private CoreDimenRes() {
    }

    public static final int bokeh_guide_video = R.raw.bokeh_guide_video;
    public static final int brighten_guide_video = R.raw.brighten_guide_video;
    public static final int colors_guide_video = R.raw.colors_guide_video;
    public static final int details_guide_video = R.raw.details_guide_video;
    public static final int fine_tune_help_video = R.raw.fine_tune_help_video;
    public static final int guide_first = R.raw.guide_first;
    public static final int guide_last = R.raw.guide_last;
    public static final int guide_normal = R.raw.guide_normal;
    public static final int highlighter_guide_video = R.raw.highlighter_guide_video;
    public static final int makeup_fine_tune_help_video = R.raw.makeup_fine_tune_help_video;
    public static final int matte_guide_video = R.raw.matte_guide_video;
    public static final int relight_guide_video = R.raw.relight_guide_video;
    public static final int reshape_video = R.raw.reshape_video;
    public static final int smooth_video = R.raw.smooth_video;
    public static final int tuning_help_video_skin_color = R.raw.tuning_help_video_skin_color;
}
