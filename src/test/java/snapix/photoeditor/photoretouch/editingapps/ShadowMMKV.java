/*
 * Keeps each opened MMKV store as an in-memory map under a handle, which the static open calls
 * return to MMKV's Java code and which its instance methods pass back or read from the object's
 * nativeHandle field. open resolves an id and root folder to a file, loads it once with Java
 * serialization and hands out the same handle for that path afterwards. Every change rewrites the
 * whole map to the file, and every read or change of the shared lists and maps happens while
 * holding the ShadowMMKV class lock.
 */
package snapix.photoeditor.photoretouch.editingapps;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host stand-in for MMKV's native library (libmmkv.so), which this host can't load: initialisation (no library is
 * loaded; the root folder is kept as MMKV keeps it) and every store. Each MMKV instance is one file, rootPath/mmapID,
 * written on each change and read when the instance is first opened, so that a store opened again (a restart) reads
 * back what was written. MMKV's Java part is the served library. Registered in robolectric.properties for the tests
 * and the start alike.
 */
@Implements(MMKV.class)
public class ShadowMMKV {

    /**
     * One open store: its backing file, the id MMKV asked for, and the live map that every read
     * and write through its handle works on.
     */
    private static final class Store {
        final File file;
        final String mmapID;
        final HashMap<String, Object> values;

        Store(File file, String mmapID, HashMap<String, Object> values) {
            this.file = file;
            this.mmapID = mmapID;
            this.values = values;
        }
    }

    /** Handle n is STORES[n - 1]; handles stay valid for the life of the process (0 means "no store"). */
    private static final List<Store> STORES = new ArrayList<>();
    /**
     * Maps a store file's absolute path to its handle, so opening the same id under the same root
     * again returns the existing handle and its in-memory values instead of re-reading the file;
     * the same id under another root is a separate store.
     */
    private static final Map<String, Long> HANDLES = new HashMap<>();

    /**
     * The MMKV object this shadow serves; its nativeHandle field carries the handle that open
     * returned.
     */
    @RealObject private MMKV real;

    /**
     * Instance methods that get no handle argument, such as mmapID, allKeys and clearAll, find
     * their store through this.
     */
    private long handle() {
        return ReflectionHelpers.<Long>getField(real, "nativeHandle");
    }

    /**
     * The folder is made so later saves can create files in it, and the static rootDir field is
     * set directly because open reads it back when no root path is given.
     */
    @Implementation
    protected static String doInitialize(String rootDir, String cacheDir, MMKV.LibLoader loader, MMKVLogLevel logLevel) {
        new File(rootDir).mkdirs();
        ReflectionHelpers.setStaticField(MMKV.class, "rootDir", rootDir);
        return rootDir;
    }

    /**
     * Worked case: the first path opened is appended as STORES[0] and gets handle 1, the second
     * gets 2; reopening either path returns its number without touching the file. An existing file
     * is read back as the map last saved.
     */
    @SuppressWarnings("unchecked")
    private static synchronized long open(String mmapID, String rootPath) {
        if (rootPath == null) rootPath = ReflectionHelpers.getStaticField(MMKV.class, "rootDir");
        File file = new File(rootPath, mmapID);
        String key = file.getAbsolutePath();
        Long handle = HANDLES.get(key);
        if (handle == null) {
            HashMap<String, Object> values = new HashMap<>();
            if (file.isFile()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    values = (HashMap<String, Object>) in.readObject();
                } catch (IOException | ClassNotFoundException e) {
                    // An unreadable file is a store that starts empty, as MMKV does with a corrupt file.
                    e.printStackTrace();
                }
            }
            STORES.add(new Store(file, mmapID, values));
            handle = (long) STORES.size();
            HANDLES.put(key, handle);
        }
        return handle;
    }

    /**
     * Handle n is list index n - 1, so handle 0 or a number never returned throws
     * IndexOutOfBoundsException.
     */
    private static synchronized Store store(long handle) {
        return STORES.get((int) handle - 1);
    }

    /**
     * Writes the whole map each time, so the file always holds one complete snapshot; the parent
     * folders are remade in case they were removed, and a failed write throws instead of letting
     * the encode call report success.
     */
    private static synchronized void save(Store store) {
        store.file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(store.file))) {
            out.writeObject(store.values);
        } catch (IOException e) {
            throw new IllegalStateException("can't write " + store.file, e);
        }
    }

    /**
     * The cast is unchecked, so a key must be read with the type it was written with: an Integer
     * read through decodeLong fails with ClassCastException when the caller unboxes it.
     */
    @SuppressWarnings("unchecked")
    private static <T> T read(long handle, String key, T defaultValue) {
        synchronized (ShadowMMKV.class) {
            Object value = store(handle).values.get(key);
            return value == null ? defaultValue : (T) value;
        }
    }

    /**
     * Null removes the key, then the store is saved either way; the result is always true because
     * a failed save throws instead.
     */
    private static boolean write(long handle, String key, Object value) {
        synchronized (ShadowMMKV.class) {
            Store store = store(handle);
            if (value == null) store.values.remove(key);
            else store.values.put(key, value);
            save(store);
            return true;
        }
    }

    /**
     * The mode and crypt key are not used, so every store is kept as a plain serialized map under
     * the root folder.
     */
    @Implementation
    protected static long getDefaultMMKV(int mode, String cryptKey) {
        return open("mmkv.default", null);
    }

    @Implementation
    protected static long getMMKVWithID(String mmapID, int mode, String cryptKey, String rootPath) {
        return open(mmapID, rootPath);
    }

    @Implementation
    protected static long getMMKVWithIDAndSize(String mmapID, int size, int mode, String cryptKey) {
        // The size hint is not used, and the root folder is always the one doInitialize recorded.
        return open(mmapID, null);
    }

    /**
     * Fixed answers here and below: one process, a 4096-byte page, a fixed version string and
     * every file reported valid.
     */
    @Implementation
    protected static boolean checkProcessMode(long handle) {
        return true;
    }

    @Implementation
    protected static int pageSize() {
        return 4096;
    }

    @Implementation
    protected static String version() {
        return "1.2.14";
    }

    @Implementation
    protected static boolean isFileValid(String mmapID, String rootPath) {
        return true;
    }

    /**
     * Read from the Store record, so it is the id the store was first opened with.
     */
    @Implementation
    protected String mmapID() {
        return store(handle()).mmapID;
    }

    @Implementation
    protected boolean encodeBool(long handle, String key, boolean value) {
        return write(handle, key, value);
    }

    @Implementation
    protected boolean decodeBool(long handle, String key, boolean defaultValue) {
        return read(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeInt(long handle, String key, int value) {
        return write(handle, key, value);
    }

    @Implementation
    protected int decodeInt(long handle, String key, int defaultValue) {
        return read(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeLong(long handle, String key, long value) {
        return write(handle, key, value);
    }

    @Implementation
    protected long decodeLong(long handle, String key, long defaultValue) {
        return read(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeFloat(long handle, String key, float value) {
        return write(handle, key, value);
    }

    @Implementation
    protected float decodeFloat(long handle, String key, float defaultValue) {
        return read(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeDouble(long handle, String key, double value) {
        return write(handle, key, value);
    }

    @Implementation
    protected double decodeDouble(long handle, String key, double defaultValue) {
        return read(handle, key, defaultValue);
    }

    /** A null string removes the key, as MMKV does. */
    @Implementation
    protected boolean encodeString(long handle, String key, String value) {
        return write(handle, key, value);
    }

    @Implementation
    protected String decodeString(long handle, String key, String defaultValue) {
        return read(handle, key, defaultValue);
    }

    /**
     * The array is copied on the way in and again on the way out, so later changes to the caller's
     * or the returned array never reach the stored one.
     */
    @Implementation
    protected boolean encodeSet(long handle, String key, String[] value) {
        return write(handle, key, value == null ? null : value.clone());
    }

    @Implementation
    protected String[] decodeStringSet(long handle, String key) {
        String[] value = read(handle, key, null);
        return value == null ? null : value.clone();
    }

    @Implementation
    protected boolean encodeBytes(long handle, String key, byte[] value) {
        return write(handle, key, value == null ? null : value.clone());
    }

    @Implementation
    protected byte[] decodeBytes(long handle, String key) {
        byte[] value = read(handle, key, null);
        return value == null ? null : value.clone();
    }

    /**
     * True for any stored value, including zero or empty ones; only removal makes it false.
     */
    @Implementation
    protected boolean containsKey(long handle, String key) {
        synchronized (ShadowMMKV.class) {
            return store(handle).values.containsKey(key);
        }
    }

    @Implementation
    protected long count(long handle) {
        synchronized (ShadowMMKV.class) {
            return store(handle).values.size();
        }
    }

    /**
     * The backing file's length in bytes, which is 0 before the first change because File.length
     * reports 0 for a file that does not exist.
     */
    @Implementation
    protected long totalSize(long handle) {
        synchronized (ShadowMMKV.class) {
            return store(handle).file.length();
        }
    }

    /**
     * Same as totalSize, since each save writes only the current map.
     */
    @Implementation
    protected long actualSize(long handle) {
        return totalSize(handle);
    }

    /**
     * Gives null rather than an empty array when the store holds no keys; the order is the
     * HashMap's.
     */
    @Implementation
    protected String[] allKeys() {
        synchronized (ShadowMMKV.class) {
            Store store = store(handle());
            return store.values.isEmpty() ? null : store.values.keySet().toArray(new String[0]);
        }
    }

    @Implementation
    protected void removeValueForKey(long handle, String key) {
        write(handle, key, null);
    }

    /**
     * Each key is removed and saved on its own, so n keys cost n full file writes.
     */
    @Implementation
    protected void removeValuesForKeys(String[] keys) {
        long handle = handle();
        for (String key : keys) write(handle, key, null);
    }

    /**
     * The file is rewritten holding an empty map rather than deleted, so totalSize stays above 0
     * afterwards.
     */
    @Implementation
    protected void clearAll() {
        synchronized (ShadowMMKV.class) {
            Store store = store(handle());
            store.values.clear();
            save(store);
        }
    }
}
