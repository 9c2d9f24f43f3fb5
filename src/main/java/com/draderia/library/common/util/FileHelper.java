/*
 * Static file helpers for saving and loading objects with Java serialization, creating and
 * recursively deleting directories, copying assets, reading a stream into a string and taking a
 * file extension. Failures are mostly reported through a false or null result with a printed stack
 * trace rather than an exception; readString instead passes IOException to its caller.
 */
package com.draderia.library.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileHelper {
    /**
     * Computed once when the class loads, and ends in a slash so names can be appended directly.
     */
    public static String externalPath = Environment.getExternalStorageDirectory().getPath() + "/";
    static String scheme = ContentResolver.SCHEME_FILE;


    /**
     * Returns true only after the object was written and the stream closed without error; a value
     * that cannot be serialized or a path that cannot be opened gives false.
     */
    public static boolean writeObject(String localsavepath, Object object) {
        File d_file;
        boolean flag = false;
        FileOutputStream fileN = null;
        try {
            d_file = new File(localsavepath);
            fileN = new FileOutputStream(d_file);
            ObjectOutputStream object_w = new ObjectOutputStream(fileN);
            object_w.writeObject(object);
            object_w.close();
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fileN.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Gives null for a missing file or any read or deserialization error, so null does not tell a
     * stored null apart from a failure; callers cast the result.
     */
    public static Object readObject(String localsavepath) {
        FileInputStream fileN = null;
        Object object_r = null;
        try {
            File d_file = new File(localsavepath);
            if (!d_file.exists()) {
                return null;
            }
            fileN = new FileInputStream(d_file);
            ObjectInputStream object_r_file = new ObjectInputStream(fileN);
            object_r = object_r_file.readObject();
            object_r_file.close();
        } catch (Exception e) {
            e.printStackTrace();
            object_r = null;
        } finally {
            try {
                fileN.close();
            } catch (Exception e) {

            }
        }
        return object_r;
    }

    /**
     * Empties a directory but keeps the directory itself; a missing path or a plain file is
     * ignored.
     */
    public static void deleteDirContents(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return;
        }
        if (!dir.isDirectory()) {
            return;
        }
        String[] tempList = dir.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Example: path "/a/b" with entry "c" gives "/a/b/c", and "/a/b/" gives the same
            // without doubling the separator.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                deleteDirContents(path + "/" + tempList[i]);
                deleteDir(path + "/" + tempList[i]);

            }
        }
    }

    public static boolean createDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also gives false when the folder appeared meanwhile, for example made by
            // another thread, so an existing folder counts as success and otherwise one more
            // attempt is made.
            boolean mkdirs = file.mkdirs();
            // retry once if the directory still does not exist
            if (!(mkdirs)) {
                if (file.exists()) {
                    mkdirs = true;
                } else {
                    mkdirs = file.mkdirs();
                }
            }
            return mkdirs;
        }
        return true;
    }

    /**
     * Gives false for an empty path or a missing file, otherwise the result of File.delete, which
     * is false for a non-empty directory.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        } else {
            return file.delete();
        }
    }

    /**
     * Removes the directory with everything in it; errors are printed and not reported to the
     * caller.
     */
    public static void deleteDir(String path) {
        try {
            deleteDirContents(path);
            File dir = new File(path.toString());
            dir.delete();

        } catch (Exception e) {
            System.out.println("删除文件夹操作出错");
            e.printStackTrace();
        }
    }

    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            File file = new File(filePath);
            return file.exists();
        }
    }

    /**
     * Returns true whenever the directory existed, even if some entries could not be deleted;
     * null, a missing path or a plain file gives false.
     */
    public static boolean deleteDirectory(File dir) {
        if (dir != null && dir.exists() && !dir.isFile()) {
            File[] listFiles = dir.listFiles();
            for (File child : listFiles) {
                if (child.isFile()) {
                    child.delete();
                } else if (child.isDirectory()) {
                    deleteDirectory(child);
                }
            }
            dir.delete();
            return true;
        }
        return false;
    }

    /**
     * Copies an asset to the path, making its folder first. Returns false if anything fails.
     */
    public static boolean copyAssetFile(Context context, String assetPath, String destPath) {
        // The folder result is not checked; if the folder is still missing, opening the output
        // fails and the method returns false. An existing file is overwritten, and a copy that
        // fails midway leaves a partial file.
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            createDirectory(dest.getParent());
        }
        try (InputStream in = context.getAssets().open(assetPath);
             FileOutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the stream to its end as UTF-8 and closes it. A null stream gives null.
     */
    public static String readString(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        // All bytes are gathered before decoding, so a multi-byte UTF-8 character split across two
        // reads still decodes correctly.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * The text after the last dot of the file name, or "" when it has none.
     */
    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Only the last name part is searched, so dots in folder names are ignored. Examples:
        // "a/b.tar.gz" gives "gz", "a.b/c" gives "", and ".cfg" gives "cfg".
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }
}
