package com.elrovan.core;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Readable names of the app's id resources. Each field is the value of the same name in R, a
 * compile-time constant, so it can stand in a case label.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int editContainerId = R.id.editContainerId;
}
