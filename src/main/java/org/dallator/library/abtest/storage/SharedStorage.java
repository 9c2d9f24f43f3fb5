/*
 * Storage over the shared prefs file, which may be absent. With a null file, every put does
 * nothing, getters return the given default, isInitialized is true and getVersion is -1. With a
 * file, the constructor watches it, and onFileChanged reloads the JSON and then passes the event
 * on to the listener given at construction.
 */
package org.dallator.library.abtest.storage;

import org.dallator.library.abtest.AbTestCore;
import org.dallator.library.abtest.device.FileHelper;
import org.dallator.library.abtest.logging.Logger;

class SharedStorage extends BaseStorage implements KeyValueStorage, FileHelper.FileChangeListener {
    private static final String TAG3 = "SharedStorage";
    private final FileHelper.FileChangeListener changeListener;

    SharedStorage(AbTestCore core, FileHelper.FileChangeListener listener) {
        super(core.getSharePrefsFile());
        this.changeListener = listener;
        if (this.file != null) {
            this.file.watch(this);
        }
    }

    @Override
    public KeyValueStorage putInt(String key, int value) {
        if (file == null) {
            return this;
        }
        return super.putInt(key, value);
    }

    @Override
    public KeyValueStorage putLong(String key, long value) {
        if (file == null) {
            return this;
        }
        return super.putLong(key, value);
    }

    @Override
    public KeyValueStorage putString(String key, String value) {
        if (file == null) {
            return this;
        }
        return super.putString(key, value);
    }

    @Override
    public KeyValueStorage putBoolean(String key, boolean value) {
        if (file == null) {
            return this;
        }
        return super.putBoolean(key, value);
    }

    @Override
    public void markInitialized() {
        // Without a file, nothing is loaded and no idle handler is registered, so editor stays
        // null. The overrides here each check file before reaching editor for that reason.
        if (file == null) {
            return;
        }
        super.markInitialized();
    }

    @Override
    public void onFileChanged(FileHelper fileHelper) {
        Logger.info(TAG3, "Start reload on file changed:" + fileHelper.getAbsolutePath());
        loadJson();
        if (changeListener != null) {
            changeListener.onFileChanged(fileHelper);
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return file != null ? super.getBoolean(key, defValue) : defValue;
    }

    @Override
    public int getInt(String key, int defValue) {
        return file != null ? super.getInt(key, defValue) : defValue;
    }

    @Override
    public long getLong(String key, long defValue) {
        return file != null ? super.getLong(key, defValue) : defValue;
    }

    @Override
    public String getString(String key, String defValue) {
        return file != null ? super.getString(key, defValue) : defValue;
    }

    @Override
    public boolean isInitialized() {
        return file == null ? true : super.isInitialized();
    }

    @Override
    public long getVersion() {
        // -1 marks an absent file, which is distinct from the 0 that a loaded file without
        // PREFS_VERSION gives.
        return file == null ? -1L : super.getVersion();
    }
}
