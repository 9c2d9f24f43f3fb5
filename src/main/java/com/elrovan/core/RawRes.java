package com.elrovan.core;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Readable names of the app's raw resources. Each field is the value of the same name in R, a
 * compile-time constant, so it can stand in a case label.
 */
public final class RawRes {

    private RawRes() {
    }

    public static final int demo_foundation_result = R.raw.demo_foundation_result;
}
