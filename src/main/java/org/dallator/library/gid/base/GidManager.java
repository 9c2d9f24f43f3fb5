/*
 * Builder collects the application, the debug and request-limit flags and the features to switch
 * off, and build() constructs the manager, whose GidContext constructor makes it the running
 * instance. The manager adds an InfoStore over the "GidInfoPrefs" file beside the shared storage.
 */
package org.dallator.library.gid.base;

import android.app.Application;

import org.dallator.library.gid.base.store.InfoStore;

/**
 * The GID SDK instance; exists once Builder.build() has run, until shutdown().
 */
public class GidManager extends GidContext {

    private final boolean debugMode;
    private final boolean ignoreRequestLimit;
    private final InfoStore infoStore;

    private GidManager(Builder builder) {
        super(builder.application);
        debugMode = builder.debugMode;
        ignoreRequestLimit = builder.ignoreRequestLimit;
        infoStore = new InfoStore(builder.application, "GidInfoPrefs");
        // Applies the Builder's switches after super() has made the empty set; a switch named
        // twice on the Builder is held once by the EnumSet.
        for (Switcher switcher : builder.disabled) {
            setEnabled(switcher, false);
        }
    }

    public static GidManager getInstance() {
        GidContext context = GidContext.getInstance();
        // Null when no context has been built, after shutdown, or when the current one is a plain
        // GidContext rather than a manager.
        return context instanceof GidManager ? (GidManager) context : null;
    }

    public void shutdown() {
        // Clears the shared reference, so getInstance here and in GidContext returns null until
        // another build.
        clearInstance();
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isIgnoreRequestLimit() {
        return ignoreRequestLimit;
    }

    public InfoStore getInfoStore() {
        return infoStore;
    }

    public static class Builder {
        private final Application application;
        private boolean debugMode;
        private boolean ignoreRequestLimit;
        private final java.util.Set<Switcher> disabled = java.util.EnumSet.noneOf(Switcher.class);

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setIgnoreRequestLimit(boolean ignoreRequestLimit) {
            this.ignoreRequestLimit = ignoreRequestLimit;
            return this;
        }

        public Builder disable(Switcher switcher) {
            disabled.add(switcher);
            return this;
        }

        public GidManager build() {
            return new GidManager(this);
        }
    }
}
