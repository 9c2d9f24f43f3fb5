/*
 * Chooses and initializes the storage for this process, and routes typed PrefKey reads and writes
 * to it. When the SDK is enabled, markInitialized builds a main storage and a shared one. It wires
 * changes of the shared file to overlay the shared keys into main, and catches up once if the
 * shared file moved ahead while the app was closed. Otherwise it uses SubProcessStorage, whose
 * puts are ignored. get and put call awaitInitialization, then dispatch on the key's value type,
 * and puts of shared keys go to both storages.
 */
package org.dallator.library.abtest.storage;

import org.dallator.library.abtest.AbTestCore;
import org.dallator.library.abtest.device.FileHelper;
import org.dallator.library.abtest.device.PrefKey;
import org.dallator.library.abtest.logging.Logger;
import org.dallator.library.abtest.scheduler.InitializationChecker;
import org.dallator.library.abtest.scheduler.Initializable;

public class StorageManager extends InitializationChecker implements Initializable {
    private static final String TAG = "StorageManager";
    private KeyValueStorage activeStorage;
    /**
     * Created only when the SDK is enabled. Writes reach it only for keys marked shared.
     */
    private KeyValueStorage sharedStorage;
    private AbTestCore abTestCore;

    public StorageManager(AbTestCore core) {
        this.abTestCore = core;
    }

    private void writeBoolean(String key, Boolean value, boolean isShared) {
        activeStorage.putBoolean(key, value);
        if (isShared) {
            sharedStorage.putBoolean(key, value);
        }
    }

    private void writeInt(String key, Integer value, boolean isShared) {
        activeStorage.putInt(key, value);
        if (isShared) {
            sharedStorage.putInt(key, value);
        }
    }

    private void writeLong(String key, Long value, boolean isShared) {
        activeStorage.putLong(key, value);
        if (isShared) {
            sharedStorage.putLong(key, value);
        }
    }

    private void writeString(String key, String value, boolean isShared) {
        activeStorage.putString(key, value);
        if (isShared) {
            sharedStorage.putString(key, value);
        }
    }

    /**
     * Handles String, Integer, Long and Boolean keys and throws IllegalArgumentException for any
     * other type. The unchecked casts rely on valueType matching T, and a null default for a
     * numeric or boolean key throws NullPointerException when it is unboxed.
     */
    public <T> T get(PrefKey<T> ifEntry) {
        awaitInitialization();

        if (String.class.equals(ifEntry.valueType)) {
            return (T) activeStorage.getString(ifEntry.key, (String) ifEntry.defaultValue);
        } else if (Integer.class.equals(ifEntry.valueType)) {
            return (T) Integer.valueOf(activeStorage.getInt(ifEntry.key, (Integer) ifEntry.defaultValue));
        } else if (Long.class.equals(ifEntry.valueType)) {
            return (T) Long.valueOf(activeStorage.getLong(ifEntry.key, (Long) ifEntry.defaultValue));
        } else if (Boolean.class.equals(ifEntry.valueType)) {
            return (T) Boolean.valueOf(activeStorage.getBoolean(ifEntry.key, (Boolean) ifEntry.defaultValue));
        } else {
            String typeName = ifEntry.valueType
                    .getSimpleName();
            throw new IllegalArgumentException("Illegal ues:" + typeName);
        }
    }

    /**
     * Returns at once when the SDK is disabled, so sharedStorage, which is never created in that
     * case, is not touched. A null value for a numeric or boolean key throws when it is unboxed.
     */
    public <T> StorageManager put(PrefKey<T> ifEntry, T value) {
        if (!abTestCore.isSdkEnabled()) {
            return this;
        }

        awaitInitialization();
        String key = ifEntry.key;
        boolean isShared = ifEntry.shared;
        if (String.class.equals(ifEntry.valueType)) {
            writeString(key, (String) value, isShared);
        } else if (Integer.class.equals(ifEntry.valueType)) {
            writeInt(key, (Integer) value, isShared);
        } else if (Long.class.equals(ifEntry.valueType)) {
            writeLong(key, (Long) value, isShared);
        } else if (Boolean.class.equals(ifEntry.valueType)) {
            writeBoolean(key, (Boolean) value, isShared);
        } else {
            String typeName = ifEntry.valueType.getSimpleName();
            throw new IllegalArgumentException("Illegal ues:" + typeName);

        }
        return this;
    }

    @Override
    public void markInitialized() {
        AbTestCore core = abTestCore;
        BaseStorage main;
        if (core.isSdkEnabled()) {
            main = new MainProcessStorage(core);
            // The proxy starts empty because SharedStorage begins watching its file in its
            // constructor, before the overlay listener, which needs both storages, can be built.
            ChangeListenerProxy listenerProxy = new ChangeListenerProxy();
            SharedStorage shared = new SharedStorage(core, listenerProxy);
            listenerProxy.setDelegate(new OverlayOnChangeListener(main, shared));
            // Both storages are loaded before the version check below, which reads from each.
            main.markInitialized();
            shared.markInitialized();
            sharedStorage = shared;

            long sharedVersion = shared.getVersion();
            // Main's PREF_SHARED_VERSION records the shared version last merged in;
            // OverlayOnChangeListener writes it.
            long mainDestVersion = main.getLong(PrefKey.PREF_SHARED_VERSION.key,
                    PrefKey.PREF_SHARED_VERSION.defaultValue);

            // For example, if main recorded shared version 3 but the shared file now holds 5, the
            // listener is called directly to merge the keys and record 5.
            if (mainDestVersion < sharedVersion) {
                Logger.info(TAG, "SharedStorage file changed in app closed state, await sync.");
                listenerProxy.onFileChanged(shared.getFile());
            }

        } else {
            main = new SubProcessStorage(core);
            main.markInitialized();
        }
        // Assigned only after loading, so isInitialized stays false until this point.
        activeStorage = main;
        super.markInitialized();
    }

    @Override
    public boolean isInitialized() {
        Initializable initializable = activeStorage;
        return initializable != null && initializable.isInitialized();
    }

    /**
     * Merges the shared file's shared keys into main without taking its PREFS_VERSION, then stores
     * the shared version in main under PREF_SHARED_VERSION. Both steps set main dirty, so the
     * result is saved on the next idle.
     */
    private static class OverlayOnChangeListener implements FileHelper.FileChangeListener {
        private final BaseStorage mainStorage;
        private final BaseStorage sharedStorage;

        public OverlayOnChangeListener(BaseStorage main, BaseStorage shared) {
            this.mainStorage = main;
            this.sharedStorage = shared;
        }

        @Override
        public void onFileChanged(FileHelper fileHelper) {
            Logger.info(TAG, "SharedStorage file changed, try overlay.");
            mainStorage.overlay(sharedStorage, false, true);
            mainStorage.putLong(PrefKey.PREF_SHARED_VERSION.key, sharedStorage.getVersion());
        }
    }
}
