/*
 * Pairs a route path with its Bundle. getBundle returns the same instance passed to the
 * constructor, so later changes by either side are shared.
 */
package com.draderia.autoeditor.edit.view.fragment.deeplink;

import android.os.Bundle;

public class EditRouterSaveInstance {

    private String path;
    private Bundle bundle;

    public EditRouterSaveInstance(String path, Bundle bundle) {
        this.path = path;
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getPath() {
        return path;
    }

}
