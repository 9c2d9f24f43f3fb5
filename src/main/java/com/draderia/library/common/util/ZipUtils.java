/*
 * Writes files and folder trees into a zip archive without compression. Each file is read fully
 * once to compute its CRC32, then streamed into a STORED entry. Folders recurse with their path as
 * the entry prefix, empty folders get a directory entry, and the same comment goes on every entry.
 */
package com.draderia.library.common.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public static long computeCrc(File file) throws IOException {
        CRC32 crc = new CRC32();
        // The whole file is held in memory for the checksum, so memory use grows with file size.
        crc.update(readFileBytes(file));
        return crc.getValue();
    }

    private static boolean addToZip(File sourceFile, String base, ZipOutputStream zos, String comment) throws IOException {
        // Top-level items use only their name, while nested ones add the parent path. Example:
        // folder photos holding a.jpg gives the entry photos/a.jpg on Android.
        String entryName =  base + (isBlank(base) ? "" : File.separator) + sourceFile.getName();
        if (sourceFile.isDirectory()) {
            File[] files = sourceFile.listFiles();
            // listFiles returns null for an unreadable folder, and that case is written as an
            // empty directory entry.
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (!addToZip(file, entryName, zos, comment)) {
                        return false;
                    }
                }
            } else {
                // The trailing slash marks a directory entry. STORED entries must have their size
                // and CRC set before putNextEntry, and here all are zero.
                ZipEntry entry = new ZipEntry(entryName + "/");
                entry.setComment(comment);
                entry.setMethod(ZipEntry.STORED);
                entry.setCompressedSize(0);
                entry.setSize(0);
                entry.setCrc(0);
                zos.putNextEntry(entry);
                zos.closeEntry();
            }
        } else {
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(sourceFile));
                ZipEntry entry = new ZipEntry(entryName);
                entry.setComment(comment);
                entry.setMethod(ZipEntry.STORED);
                // For STORED entries, ZipOutputStream needs the size, compressed size and CRC up
                // front and checks the written bytes against them when the entry closes. A file
                // that changes during zipping therefore fails with an exception.
                entry.setCompressedSize(sourceFile.length());
                entry.setSize(sourceFile.length());
                entry.setCrc(computeCrc(sourceFile));
                zos.putNextEntry(entry);
                int read;
                int BUFFER_SIZE = 8192;
                byte data[] = new byte[BUFFER_SIZE];
                while ((read = is.read(data, 0, BUFFER_SIZE)) != -1) {
                    zos.write(data, 0, read);
                }
                zos.closeEntry();
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
        return true;
    }

    /**
     * Null, empty and all-whitespace strings count as blank.
     */
    private static boolean isBlank(String value) {
        if (value == null) {
            return true;
        } else {
            int length = value.length();
            for (int i = 0; i < length; i++)
                if (!Character.isWhitespace(value.charAt(i)))
                    return false;
            return true;
        }
    }

    public static boolean zipFiles(Collection<File> srcFiles, File zipFile) throws IOException {
        return zipFilesWithComment(srcFiles, zipFile, null);
    }

    /**
     * Returns false for null arguments; otherwise it returns true or throws IOException. The
     * stream is finished and closed in finally even when an entry fails, which leaves a partial
     * archive.
     */
    public static boolean zipFilesWithComment(Collection<File> srcFiles, File zipFile, String comment) throws IOException {
        if (srcFiles == null || zipFile == null) {
            return false;
        }
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            for (File file : srcFiles) {
                if (!addToZip(file, "", zos, comment)) {
                    return false;
                }
            }
        } finally {
            if (zos != null) {
                zos.finish();
                zos.close();
                Log.i("===========", "压缩完成");
            }
        }
        return true;
    }

    private static byte[] readFileBytes(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        ByteArrayOutputStream out = new ByteArrayOutputStream(2048);
        byte[] buffer = new byte[2048];
        int n = 0;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        return out.toByteArray();
    }

}
