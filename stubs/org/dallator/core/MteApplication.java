package org.dallator.core;

import android.content.Context;

/**
 * Stand-in for the maker's core SDK context holder (MteApplication): keeps the application context.
 */
public class MteApplication {

    private static final MteApplication INSTANCE = new MteApplication();

    private Context context;

    public static MteApplication getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
