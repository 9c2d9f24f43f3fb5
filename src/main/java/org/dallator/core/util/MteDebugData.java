/*
 * Loads a debug setup for image effects from external storage: a plist of parameters parsed into
 * an MteDict, a recursive list of image file paths under an input folder, and an output folder
 * that can be emptied. All state is static and shared: the three folder and config paths,
 * imageList and effectParams. loadEffectParamFromStorage sets all of it, and the static
 * initializer calls it once with the default paths, swallowing any Throwable. The typed getters
 * read effectParams two levels deep, section then key, and isDebug only tells whether a parse
 * result exists.
 */
package org.dallator.core.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dallator.core.parse.MteDict;
import org.dallator.core.parse.MtePlistParser;

/**
 * \file MteDebugData.java
 * \brief 效果调试数据管理类.
 */

public class MteDebugData
{
    public static ArrayList<String> imageList = null;     // 数据集
    public static MteDict effectParams = null;            // 调试参数
    /**
     * Returns false when no parameters are loaded, when either name is null or empty, or when the
     * section is absent; the section value is cast to MteDict, so a section of another type throws
     * ClassCastException.
     */
    public static boolean booleanValueForKey(String keySection, String key) {
        boolean ret = false;
        if (effectParams != null && !isTextEmpty(keySection) && !isTextEmpty(key)) {
            MteDict effects = (MteDict) effectParams.objectForKey(keySection);
            if (effects == null)
                return ret;
            ret = effects.booleanValueForKey(key);
        }
        return ret;
    }
    private static boolean checkIsImageFile(String fName) {
        boolean isImageFile = false;
        // Takes everything after the last '.', lowercased, so "/a/b/photo.JPG" gives "jpg"; for
        // "/a.b/file" with no dot in the file name it gives "b/file", which matches no extension.
        String FileEnd = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        if (FileEnd.equals("jpg") || FileEnd.equals("png") || FileEnd.equals("jpeg") || FileEnd.equals("gif")
                || FileEnd.equals("bmp") || FileEnd.equals("webp")
                ) {
            isImageFile = true;
        } else
            isImageFile = false;
        return isImageFile;
    }
    /**
     * Passes delThis false, so the contents are removed but the result folder itself stays for the
     * next run.
     */
    public static void clearResultDir() {
        try {
            File resultDir = new File(DEBUG_IMAGE_RESULT_DIR);
            deleteDirectory(resultDir, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Depth-first: children go before their folder, since File.delete only removes empty folders;
     * returns false only for null or missing input, the delete result for a plain file, and true
     * for any folder even if some deletions failed.
     */
    private static boolean deleteDirectory(File file, boolean delThis){
        if(file!=null&&file.exists()){
            if(file.isFile()){
                return file.delete();
            }
            else if(file.isDirectory()){
                if(delThis){
                    File[] children=file.listFiles();
                    if(children!=null){
                        for(File c:children){
                            deleteDirectory(c, true);
                        }
                    }
                    file.delete();
                }
                else{
                    File[] files=file.listFiles();
                    for(File f:files){
                        deleteDirectory(f, true);
                    }
                }
            }
            return true;
        }
        return false;
    }
    /**
     * Same lookup as booleanValueForKey, with 0f as the fallback value.
     */
    public static float floatValueForKey(String keySection, String key) {
        float ret = 0f;
        if (effectParams != null && !isTextEmpty(keySection) && !isTextEmpty(key)) {
            MteDict effects = (MteDict) effectParams.objectForKey(keySection);
            if (effects == null)
                return ret;
            ret = effects.floatValueForKey(key);
        }
        return ret;
    }
    public static int getCountOfImagesForBatch()
    {
        return imageList != null ? imageList.size() : 0;
    }
    public static String getDirOfImageForBatch()
    {
        return DEBUG_IMAGE_DIR;
    }
    public static String getDirOfProcessedImageForBatch()
    {
        return DEBUG_IMAGE_RESULT_DIR;
    }
    /**
     * Only the upper bound is checked; a negative index reaches ArrayList.get and throws
     * IndexOutOfBoundsException.
     */
    public static String getPathOfImageWithIndex(int index)
    {
        return (imageList != null && index < imageList.size()) ? imageList.get(index) : null;
    }
    /**
     * Same lookup as booleanValueForKey, with 0 as the fallback value.
     */
    public static int intValueForKey(String keySection, String key) {
        int ret = 0;
        if (effectParams != null && !isTextEmpty(keySection) && !isTextEmpty(key)) {
            MteDict effects = (MteDict) effectParams.objectForKey(keySection);
            if (effects == null)
                return ret;
            ret = effects.intValueForKey(key);
        }
        return ret;
    }
    public static boolean isDebug()
    {
        return effectParams != null;
    }
    private static boolean isTextEmpty(String text) {
        return text == null || text.length() <= 0 || text.equals("");
    }
    /**
     * Each call replaces the stored paths, creates both folders if needed, rescans the images and
     * reparses the config, so earlier imageList and effectParams are dropped even when the new
     * result is null.
     */
    public static void loadEffectParamFromStorage(String imageDir,
                                            String resultImageDir,
                                            String debugConfigFilePath) {
        if (!DEBUG_IMAGE_DIR.equals(imageDir)) {
            DEBUG_IMAGE_DIR = imageDir;
        }
        if (!DEBUG_IMAGE_RESULT_DIR.equals(resultImageDir)) {
            DEBUG_IMAGE_RESULT_DIR = resultImageDir;
        }
        if (!DEBUG_PARAM_CONFIG.equals(debugConfigFilePath)) {
            DEBUG_PARAM_CONFIG = debugConfigFilePath;
        }

        File resultDir = new File(DEBUG_IMAGE_RESULT_DIR);
        if (!resultDir.exists()) {
            resultDir.mkdirs();
        }

        File fileDir = new File(DEBUG_IMAGE_DIR);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        // The scan returns either a new ArrayList or null, so the cast holds; a missing or
        // unlistable folder leaves imageList null and the count at 0.
        imageList = (ArrayList<String>) scanImagePathListForDir(imageDir);
        MtePlistParser parser = new MtePlistParser();
        effectParams = parser.parse(debugConfigFilePath, null);

        // A top-level array holding exactly one entry is unwrapped so the getters can look up
        // sections in that single dictionary.
        if (effectParams != null && effectParams.type() == MteDict.DICT_TYPE.TYPE_ARRAY && effectParams.size() == 1) {
            effectParams = (MteDict)effectParams.objectForIndex(0); // 取出所要的数据
        }
    }
    /**
     * Walks subfolders depth-first in listFiles order and keeps only files with an image
     * extension; returns null for an empty name, a missing root or an unlistable root, and an
     * empty list for a folder with no images.
     */
    private static List<String> scanImagePathListForDir(String showRootDir) {
        List<String> imageList = null;
        if (isTextEmpty(showRootDir)) {
            return null;
        }

        File root = new File(showRootDir);
        if (root.exists()) {
            File[] files = root.listFiles();
            if (files == null) {
                return null;
            }

            imageList = new ArrayList<String>();
            for (int i = 0; i < files.length; i++) {
                File temp = files[i];
                if (temp.exists() && temp.isDirectory()) {
                    // A subfolder that returns null or an empty list adds nothing.
                    List<String> lst = scanImagePathListForDir(temp.getPath());
                    for (int j = 0; lst != null && !lst.isEmpty() && j < lst.size(); j++) {
                        imageList.add(lst.get(j));
                    }
                } else if(temp.exists() && temp.isFile()){
                    if (checkIsImageFile(temp.getPath())) {
                        imageList.add(temp.getPath());
                    }
                }
            }
        }
        return imageList;
    }
    /**
     * Same lookup as booleanValueForKey, with null as the fallback value.
     */
    public static String stringValueForKey(String keySection, String key) {
        String ret = null;
        if (effectParams != null && !isTextEmpty(keySection) && !isTextEmpty(key)) {
            MteDict effects = (MteDict) effectParams.objectForKey(keySection);
            if (effects == null)
                return ret;
            ret = effects.stringValueForKey(key);
        }
        return ret;
    }
    /**
     * Resolved once at class initialization; the three default paths below build on it.
     */
    private static final String SDcard_DIR = Environment.getExternalStorageDirectory().toString();
    private static String DEBUG_PARAM_CONFIG = SDcard_DIR + "/ACME_EFFECT/effect_debug.plist";
    private static String DEBUG_IMAGE_DIR = SDcard_DIR + "/ACME_EFFECT/Image";
    private static String DEBUG_IMAGE_RESULT_DIR = SDcard_DIR + "/ACME_EFFECT/Result";

    static {
        try {
            // Static initializers run in text order, so the default paths above are already set
            // here; moved above them, the equals calls in loadEffectParamFromStorage would hit
            // null.
            loadEffectParamFromStorage(DEBUG_IMAGE_DIR, DEBUG_IMAGE_RESULT_DIR, DEBUG_PARAM_CONFIG);
        } catch (Throwable e) {

        }
    }
}
