/*
 * Wraps one named MMKV key-value store, opened in multi-process mode under the app's files/mmkv
 * folder. The static init sets the root folder and the initialized flag that every instance checks
 * before opening. A store built before init keeps a null handle until a later call reopens it.
 * Every accessor except clear first reopens the store and rejects empty keys. Failures are printed
 * and turned into the default value or false.
 */
package com.draderia.library.common.util;

import android.content.Context;
import android.text.TextUtils;

import app.nativeloader.NativeLoader;
import com.tencent.mmkv.MMKV;

import java.io.File;

public class MmkvStore {

    /**
     * Set by init and used as the parent of each store's own folder, rootDir/instanceId.
     */
    private static String rootDir;

    /**
     * volatile makes init's write visible to stores opened on other threads.
     */
    private static volatile boolean initialized =  false;

    /**
     * Id of the MMKV instance, also used as the name of its subfolder.
     */
    private String storeId;

    /**
     * Null until an open succeeds. It stays null for good if init never succeeded.
     */
    private MMKV store;

    public MmkvStore(Context context, String instance) {
        storeId = instance;
        // Opens now only if init already succeeded; otherwise each later accessor retries through
        // reopen.
        open(storeId);
    }

    /**
     * Must run before stores are used. If it throws, initialized stays false and all stores
     * quietly return defaults. Native libraries are loaded through NativeLoader.
     */
    public static void init(Context context) {
        // The files dir plus "mmkv"; each store's directory is created beneath it.
        final String path = context.getFilesDir().getAbsolutePath() + File.separator + "mmkv";
        rootDir = path;
        try {
            // The lambda sends MMKV's native library loads through loadLibrary. The flag is set
            // only if initialize returns without throwing.
            MMKV.initialize(path, libName -> loadLibrary(context, libName));
            initialized = true;
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    private static void loadLibrary(Context context, String libName) {
        NativeLoader.loadNativeLibrary(libName);
    }

    private void reopen() {
        // Runs at the start of every accessor, so the handle is fetched again each time. A null or
        // empty id skips the reopen.
        if (!TextUtils.isEmpty(storeId)) {
            open(storeId);
        }
    }

    private void open(String instance) {
        if (!initialized) {
            return;
        }
        try {
            // Each instance keeps its data in its own directory, rootDir/instance. If this throws,
            // the previous handle, possibly null, is kept.
            store = MMKV.mmkvWithID(instance, MMKV.MULTI_PROCESS_MODE, null, rootDir + File.separator + instance);
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    public boolean putLong(String key, long val) {
        reopen();
        // An empty or null key, or a store that never opened, returns false without writing.
        if (!TextUtils.isEmpty(key) && store != null) {
            try {
                store.putLong(key, val);
                return true;
            } catch (Throwable thr) {
                thr.printStackTrace();
                // A failed write removes the key and retries once; a second failure returns false.
                // The other put methods follow the same pattern.
                remove(key);
                try {
                    store.putLong(key, val);
                    return true;
                } catch (Throwable retryThr) {
                    retryThr.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    public long getLong(String key, long defVal) {
        reopen();
        if (!TextUtils.isEmpty(key) && store != null) {
            try {
                return store.getLong(key, defVal);
            } catch (Throwable thr) {
                thr.printStackTrace();
                // A failed read also deletes the stored key, then returns the default. The other
                // getters do the same.
                remove(key);
                return defVal;
            }
        }
        return defVal;
    }

    public boolean putInt(String key, int val) {
        reopen();
        if (!TextUtils.isEmpty(key) && store != null) {
            try {
                store.putInt(key, val);
                return true;
            } catch (Throwable thr) {
                thr.printStackTrace();
                remove(key);
                try {
                    store.putInt(key, val);
                    return true;
                } catch (Throwable retryThr) {
                    retryThr.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    public int getInt(String key, int defVal) {
        reopen();
        if (!TextUtils.isEmpty(key) && store != null) {
            try {
                return store.getInt(key, defVal);
            } catch (Throwable thr) {
                thr.printStackTrace();
                remove(key);
                return defVal;
            }
        }
        return defVal;
    }

    public boolean putString(String key, String val) {
        reopen();
        if (!TextUtils.isEmpty(key) && store != null) {
            try {
                store.putString(key, val);
                return true;
            } catch (Throwable thr) {
                thr.printStackTrace();
                remove(key);
                try {
                    store.putString(key, val);
                    return true;
                } catch (Throwable retryThr) {
                    retryThr.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    public String getString(String key, String defVal) {
        reopen();
        if (!TextUtils.isEmpty(key) && store != null) {
            try {
                String res = store.getString(key, defVal);
                // An empty stored string counts as missing, so "" saved by putString reads back as
                // defVal.
                return !TextUtils.isEmpty(res) ? res : defVal;
            } catch (Throwable thr) {
                thr.printStackTrace();
                remove(key);
                return defVal;
            }
        }
        return defVal;
    }

    public boolean putBoolean(String key, boolean val) {
        reopen();
        if (!TextUtils.isEmpty(key) && store != null) {
            try {
                store.putBoolean(key, val);
                return true;
            } catch (Throwable thr) {
                thr.printStackTrace();
                remove(key);
                try {
                    store.putBoolean(key, val);
                    return true;
                } catch (Throwable retryThr) {
                    retryThr.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    public boolean getBoolean(String key, boolean defVal) {
        reopen();
        if (!TextUtils.isEmpty(key) && store != null) {
            try {
                return store.getBoolean(key, defVal);
            } catch (Throwable thr) {
                thr.printStackTrace();
                remove(key);
                return defVal;
            }
        }
        return defVal;
    }

    public float getFloat(String key, float defVal) {
        reopen();
        if (!TextUtils.isEmpty(key) && store != null) {
            try {
                return store.getFloat(key, defVal);
            } catch (Throwable thr) {
                thr.printStackTrace();
                remove(key);
                return defVal;
            }
        }
        return defVal;
    }

    public boolean putFloat(String key, float val) {
        reopen();
        if (!TextUtils.isEmpty(key) && store != null) {
            try {
                store.putFloat(key, val);
                return true;
            } catch (Throwable thr) {
                thr.printStackTrace();
                remove(key);
                try {
                    store.putFloat(key, val);
                    return true;
                } catch (Throwable retryThr) {
                    retryThr.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    public void clear() {
        // Unlike the other methods, this does not reopen first, so it acts only on the handle from
        // the last open. The commit follows the clear.
        if (store != null) {
            store.clear();
            store.commit();
        }
    }

    public boolean remove(String key) {
        reopen();
        if (!TextUtils.isEmpty(key) && store != null) {
            // Returns true for any non-empty key on an open store, whether or not the key existed.
            store.remove(key);
            return true;
        }
        return false;
    }

    public boolean contains(String key) {
        reopen();
        if (!TextUtils.isEmpty(key) && store != null) {
            // An empty key or an unopened store reports false rather than throwing.
            return store.containsKey(key);
        }
        return false;
    }
}
