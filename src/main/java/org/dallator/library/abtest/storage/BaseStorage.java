/*
 * Keeps key-value settings in a JSON object loaded from one file, and writes that object back from
 * a MessageQueue idle handler. markInitialized loads the file and registers this storage as an
 * idle handler through AnalyticsScheduler. Each put edits the in-memory object and sets dirty, and
 * queueIdle saves only while dirty is set. Every save raises the PREFS_VERSION key by one. The
 * overlay methods copy keys in from another JSON object, which lets subclasses merge in backup or
 * shared files. The getters and puts use editor, so markInitialized must run first.
 */
package org.dallator.library.abtest.storage;

import android.os.MessageQueue;

import java.io.IOException;
import java.util.Iterator;

import org.dallator.library.abtest.device.FileHelper;
import org.dallator.library.abtest.device.JsonUtil;
import org.dallator.library.abtest.device.PrefKey;
import org.dallator.library.abtest.logging.Logger;
import org.dallator.library.abtest.scheduler.AnalyticsScheduler;
import org.dallator.library.abtest.scheduler.Initializable;
import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseStorage implements MessageQueue.IdleHandler, KeyValueStorage, Initializable {
    private static final String TAG = "JsonStorage";
    protected FileHelper file;
    /**
     * Null until loadJson runs; isInitialized tests exactly this.
     */
    protected JsonUtil.JsonWrapper editor;
    /**
     * Set by every put and by each key that overlay copies, and cleared only after a successful
     * write, so a failed save is tried again on the next idle.
     */
    private boolean dirty = false;

    BaseStorage(FileHelper file) {
        this.file = file;
    }

    @Override
    public KeyValueStorage putInt(String key, int value) {
        editor.putInt(key, value);
        dirty = true;
        return this;
    }

    @Override
    public KeyValueStorage putLong(String key, long value) {
        editor.putLong(key, value);
        dirty = true;
        return this;
    }

    @Override
    public KeyValueStorage putString(String key, String value) {
        editor.putString(key, value);
        dirty = true;
        return this;
    }

    @Override
    public KeyValueStorage putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        dirty = true;
        return this;
    }

    @Override
    public void markInitialized() {
        loadJson();
        AnalyticsScheduler.addIdleHandler(this);
    }

    protected void overlay(BaseStorage other, boolean isBackup, boolean sharedOnly) {
        overlayJsonValue(other.editor.get(), isBackup, sharedOnly);
    }

    /**
     * Copies each key of jo into this object, overwriting any existing value. PREFS_VERSION is
     * taken only when isBackup is set. With sharedOnly set, only keys that PrefKey.isSharedKey
     * accepts, plus PREFS_VERSION, pass.
     */
    protected void overlayJsonValue(JSONObject jo, boolean isBackup, boolean sharedOnly) {
        Iterator<String> iterator = jo.keys();
        int failed = 0;
        JSONObject thisJsonObject = editor.get();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!isBackup && "PREFS_VERSION".equals(key)) {
                continue;
            }
            try {
                Object obj = jo.get(key);
                // A string that is blank after trim, such as "  ", never replaces an existing
                // value.
                if (obj instanceof String && ((String) obj).trim().length() == 0) {
                    continue;
                }
                if (sharedOnly && !(PrefKey.isSharedKey(key)
                        || "PREFS_VERSION".equals(key))) {
                    continue;
                }
                thisJsonObject.put(key, obj);
                dirty = true;
            } catch (JSONException e) {
                // A key that fails is counted and logged, and the loop goes on with the remaining
                // keys.
                failed = failed + 1;
                Logger.warn(TAG, "Failed put json on overlayJsonValue:" + key);
            }
        }

        Logger.info(TAG, "OverlayJsonValue end! errorCount:" + failed);
    }

    FileHelper getFile() {
        return file;
    }

    /**
     * Replaces editor with the file's contents, which discards any unsaved in-memory changes. If
     * the read or the parse fails, it falls back to an empty JSONObject, so a missing or corrupt
     * file gives empty storage instead of an exception.
     */
    protected void loadJson() {
        JSONObject jsonValue = null;
        try {
            jsonValue = new JSONObject(file.readUtf8());
            Logger.info(TAG, "Successful load json:" + file.getAbsolutePath());
        } catch (IOException e) {
            Logger.error(TAG, "Failed read json file:" + file.getAbsolutePath());
        } catch (JSONException e) {
            Logger.error(TAG, "Failed init json:" + file.getAbsolutePath());
        } finally {
            jsonValue = jsonValue != null ? jsonValue : new JSONObject();
            editor = JsonUtil.wrap(jsonValue);
        }
    }

    /**
     * The version is raised before serializing: a stored version 4 is written as 5. The raise is
     * kept in memory even if the write then fails.
     */
    protected void saveJson() {
        final FileHelper ff = file;
        JsonUtil.JsonWrapper wrapper = editor;
        wrapper.putLong("PREFS_VERSION", getVersion() + 1L);
        String content = wrapper.get().toString();
        Logger.info(TAG, "value ->" + content);

        try {
            ff.writeUtf8(content);
            dirty = false;
            Logger.debug(TAG, "Successful save json:" + ff.getAbsolutePath());
        } catch (IOException e) {
            Logger.error(TAG, "Failed save json:" + ff.getAbsolutePath());
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return editor.getBoolean(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return editor.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return editor.getLong(key, defValue);
    }

    @Override
    public String getString(String key, String defValue) {
        return editor.getString(key, defValue);
    }

    @Override
    public boolean isInitialized() {
        return editor != null;
    }

    /**
     * Returns true in both branches, so the handler stays registered and checks dirty again on
     * every idle.
     */
    @Override
    public boolean queueIdle() {
        if (!dirty) {
            return true;
        }
        saveJson();
        return true;
    }

    @Override
    public long getVersion() {
        // Zero when the key is absent, as it is for a new or unreadable file.
        return editor.getLong("PREFS_VERSION", 0L);
    }
}
