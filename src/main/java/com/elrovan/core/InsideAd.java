package com.elrovan.core;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Readable names of the app's in-app guide videos (raw resources). Each field is the value of the
 * same name in R, a compile-time constant.
 */
public final class InsideAd {

    private InsideAd() {
    }

    public static final int remove_wrinkle_guide = R.raw.remove_wrinkle_guide;
}
