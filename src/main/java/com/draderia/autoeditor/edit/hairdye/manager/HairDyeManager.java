/*
 * Turns a hair-dye material bean into render settings: the material's folder under a cache
 * directory and the path of its metadata file inside it. On first use it copies the material's zip
 * from the app assets and unzips it there. getInstance hands out one shared instance, and
 * toHairDyeParam keeps nothing between calls except the files it leaves on disk. A null result
 * means the bean was missing or had id 0, or that copying, unzipping or finding the metadata file
 * failed.
 */
package com.draderia.autoeditor.edit.hairdye.manager;

import android.content.Context;

import com.draderia.autoeditor.edit.hairdye.model.HairDyeBean;
import com.draderia.autoeditor.edit.hairdye.model.HairDyeParam;
import com.draderia.autoeditor.facedata.ArMaterialUtil;
import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StorageDirUtils;


public class HairDyeManager {
    private static final String TAG = "HairDyeManager";
    private static final String PLIST_DIR = "hairdye/plist/";
    private static final String BASE_DIR = StorageDirUtils.getSubCacheDir(".hair");
    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static HairDyeManager instance;

    private HairDyeManager() {
    }

    /**
     * The first call creates the instance inside a lock on the class. The null check is repeated
     * inside the lock so that two threads which both saw null create only one instance; later
     * calls skip the lock.
     */
    public static HairDyeManager getInstance() {
        if (instance == null) {
            synchronized (HairDyeManager.class) {
                if (instance == null) {
                    instance = new HairDyeManager();
                }
            }
        }
        return instance;
    }

    public HairDyeParam toHairDyeParam(Context context, HairDyeBean hairDyeBean) {
        if (hairDyeBean == null || hairDyeBean.getId() == 0) {
            return null;
        }
        // The id is appended as the folder name. For example, id 7 gives BASE_DIR + "7", and its
        // archive is copied to BASE_DIR + "7.zip".
        String baseHairDyePath = BASE_DIR + hairDyeBean.getId();
        // Extract the bundled material archive into the cache dir when it is not there yet
        if (!FileHelper.fileExists(baseHairDyePath)) {
            String toPath = baseHairDyePath + ".zip";
            // The asset is chosen by the bean's res, not its id, so res x reads
            // hairdye/plist/x.zip.
            if (!FileHelper.copyAssetFile(context, PLIST_DIR + hairDyeBean.getRes() + ".zip", toPath)) {
                Logger.logInfo(TAG, "parserHairDyeBeanToHairDyeParam error...-> baseHairDyePath :" + baseHairDyePath);
                return null;
            }
            if (!ArMaterialUtil.unzip(toPath, baseHairDyePath)) {
                Logger.logInfo(TAG, "parserHairDyeBeanToHairDyeParam error...-> baseHairDyePath :" + baseHairDyePath);
                return null;
            }
        }
        // The metadata file sits at a fixed depth inside the extracted folder and is named by the
        // bean's file name.
        String hairDyeMeteDatePath = baseHairDyePath
                + "/MakeUpMaterial/SmallPartPlist/MakeUpPart/HairPlist/"
                + hairDyeBean.getFileName();
        if (FileHelper.fileExists(hairDyeMeteDatePath)) {
            // Alpha starts at 50, and callers can change it later through setAlpha.
            return new HairDyeParam(baseHairDyePath, hairDyeMeteDatePath, 50);
        }
        // A folder without the metadata file is removed, so the next call copies and unzips the
        // archive again instead of reusing it.
        FileHelper.deleteFile(baseHairDyePath);
        Logger.logInfo(TAG, "hairDyeMtdataPath is :"
                + ", don't isExist...");
        return null;
    }
}
