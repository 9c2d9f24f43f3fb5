package com.android.component.mvp.fragment.config;

/**
 * Placement of a component in one container: the id of the view it is added to and whether it
 * starts hidden.
 */
public final class ComponentConfig {

    private final int resId;
    private final boolean initHidden;

    public ComponentConfig(int resId, boolean initHidden) {
        this.resId = resId;
        this.initHidden = initHidden;
    }

    public int getResId() {
        return resId;
    }

    public boolean initHidden() {
        return initHidden;
    }
}
