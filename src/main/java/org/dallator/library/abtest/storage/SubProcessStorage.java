/*
 * A view of the prefs file for processes that run with the SDK disabled. All four puts return
 * without storing anything, so they never set dirty and queueIdle finds nothing to save. The
 * constructor watches the file, so each change to it reloads the JSON.
 */
package org.dallator.library.abtest.storage;

import org.dallator.library.abtest.AbTestCore;
import org.dallator.library.abtest.device.FileHelper;
import org.dallator.library.abtest.logging.Logger;

class SubProcessStorage extends BaseStorage implements KeyValueStorage, FileHelper.FileChangeListener {
    private static final String TAG4 = "SubProcessStorage";

    SubProcessStorage(AbTestCore core) {
        super(core.getPrefsFile());
        // file is used without a null check here, so the prefs file must exist, unlike the shared
        // file in SharedStorage.
        file.watch(this);
    }

    @Override
    public KeyValueStorage putInt(String key, int value) {
        return this;
    }

    @Override
    public KeyValueStorage putLong(String key, long value) {
        return this;
    }

    @Override
    public KeyValueStorage putString(String key, String value) {
        return this;
    }

    @Override
    public KeyValueStorage putBoolean(String key, boolean value) {
        return this;
    }

    @Override
    public void onFileChanged(FileHelper fileHelper) {
        Logger.info(TAG4, "Start reload on file changed:" + fileHelper.getAbsolutePath());
        loadJson();
    }
}
