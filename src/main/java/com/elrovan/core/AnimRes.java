package com.elrovan.core;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Readable names of the app's animation resources. Each field is the value of the same name in R, a
 * compile-time constant, so it can stand in a case label.
 */
public final class AnimRes {

    private AnimRes() {
    }

    public static final int alpha_text_dismiss = R.anim.alpha_text_dismiss;
    public static final int filterNameDismiss = R.anim.filterNameDismiss;
    public static final int filter_name_fade_out = R.anim.filter_name_fade_out;
    public static final int membership_enter = R.anim.membership_enter;
    public static final int pay_enter = R.anim.pay_enter;
    public static final int pay_exit = R.anim.pay_exit;
}
