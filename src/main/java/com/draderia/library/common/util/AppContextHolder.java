/*
 * Hands out the application context as the BaseApplication singleton instance.
 */
package com.draderia.library.common.util;

import android.content.Context;

import org.dallator.library.application.BaseApplication;

public final class AppContextHolder {

    public static final Context getAppContext() {
        return BaseApplication.getInstance();
    }

}
