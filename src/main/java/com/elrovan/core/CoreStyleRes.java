package com.elrovan.core;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Readable names of the app's style resources. Each field is the value of the same name in R, a
 * compile-time constant, so it can stand in a case label.
 */
public final class CoreStyleRes {

    private CoreStyleRes() {
    }

    public static final int LanguagePopupAnimation = R.style.LanguagePopupAnimation;
    public static final int b = R.style.b;
    public static final int dialogAnimation = R.style.dialogAnimation;
    public static final int dialogTheme = R.style.dialogTheme;
    public static final int fine_tune_help_dialog = R.style.fine_tune_help_dialog;
    public static final int help_dialog = R.style.help_dialog;
    public static final int popupAnimation = R.style.popupAnimation;
    public static final int popup_animation = R.style.popup_animation;
    public static final int popup_window_anim = R.style.popup_window_anim;
    public static final int progress_dialog = R.style.progress_dialog;
    public static final int unlock_dialog_animation = R.style.unlock_dialog_animation;
    public static final int unlock_dialog_style = R.style.unlock_dialog_style;
}
