package org.dallator.library.application;

import android.app.Application;
import android.content.Context;

/**
 * Base application: keeps the running instance so code without a Context can reach it.
 */
public class BaseApplication extends Application {

    private static BaseApplication sApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sApplication = this;
    }

    public static BaseApplication getApplication() {
        return sApplication;
    }

    public static BaseApplication getBaseApplication() {
        return sApplication;
    }

    public static BaseApplication getInstance() {
        return sApplication;
    }

    public static BaseApplication a() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Context getAppContext() {
        return sApplication;
    }
}
