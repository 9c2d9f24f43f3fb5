/*
 * Holds what the GID SDK parts share: the application, a "GidPrefs" storage and a set of
 * switched-off features. Building an instance publishes it as the process-wide singleton, replaced
 * by each later construction and cleared by clearInstance.
 */
package org.dallator.library.gid.base;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.EnumSet;
import java.util.Set;

import org.dallator.library.gid.base.storage.Storage;

/**
 * What the GID SDK parts share: the application, the SDK storage, the switches.
 */
public class GidContext {

    private static volatile GidContext instance;

    private final Application application;
    private final Storage storage;
    /**
     * Starts empty, so every Switcher counts as enabled until setEnabled(switcher, false) adds it.
     */
    private final Set<Switcher> disabled = EnumSet.noneOf(Switcher.class);

    protected GidContext(Application application) {
        this.application = application;
        this.storage = new Storage(application, "GidPrefs");
        instance = this;
    }

    /**
     * The running SDK context, or null before one is built.
     */
    public static GidContext getInstance() {
        return instance;
    }

    static void clearInstance() {
        instance = null;
    }

    public Context getContext() {
        return application;
    }

    public Storage getStorage() {
        return storage;
    }

    public boolean isEnabled(Switcher switcher) {
        return !disabled.contains(switcher);
    }

    void setEnabled(Switcher switcher, boolean enabled) {
        if (enabled) {
            disabled.remove(switcher);
        } else {
            disabled.add(switcher);
        }
    }

    public boolean isMainProcess() {
        // Application.getProcessName exists only from Android P, so on older versions every
        // process counts as the main one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return true;
        }
        return application.getPackageName().equals(Application.getProcessName());
    }
}
