/*
 * Main-process storage over the prefs file that also mirrors it into a backup file. After the
 * normal load, markInitialized merges the backup in when the backup's PREFS_VERSION is higher.
 * Each save copies the freshly written prefs file over the backup.
 */
package org.dallator.library.abtest.storage;

import java.io.IOException;

import org.dallator.library.abtest.AbTestCore;
import org.dallator.library.abtest.device.FileHelper;
import org.dallator.library.abtest.logging.Logger;
import org.json.JSONException;
import org.json.JSONObject;

class MainProcessStorage extends BaseStorage implements KeyValueStorage {
    private static final String TAG = "MainProcessStorage";
    private final FileHelper backupFile;

    MainProcessStorage(AbTestCore core) {
        super(core.getPrefsFile());
        this.backupFile = core.getMoFile();
    }

    @Override
    public void markInitialized() {
        super.markInitialized();
        FileHelper backup = this.backupFile;
        if (backup != null) {
            try {
                JSONObject jsonObject = new JSONObject(backup.readUtf8());
                // getLong throws JSONException when the backup has no PREFS_VERSION, so such a
                // backup is only logged. Because isBackup is true, the version is taken over as
                // well: a backup at 7 over prefs at 5 leaves version 7, and the next save writes
                // 8.
                if (jsonObject.getLong("PREFS_VERSION") > getVersion()) {
                    overlayJsonValue(jsonObject, true, false);
                }
            } catch (JSONException e) {
                Logger.error(TAG, "Failed with backup json:" + backup.getAbsolutePath());
            } catch (IOException e) {
                Logger.error(TAG, "Failed read backup file:" + backup.getAbsolutePath());
            }
        }
    }

    @Override
    protected void saveJson() {
        super.saveJson();
        FileHelper backup = this.backupFile;
        if (backup != null) {
            try {
                // Runs after super.saveJson, so the copy holds the version that was just raised.
                backup.copyFrom(file);
            } catch (IOException e) {
                Logger.error(TAG, "Failed overlay to backup file:" + backup.getAbsolutePath());
            }
        }
    }
}
