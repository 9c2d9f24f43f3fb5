/*
 * Static helpers for per-preset smooth resources. They build asset paths under "smooth/", read
 * EffectAlpha from a preset's plist, and copy and unpack a preset's makeup archive into internal
 * storage. After prepareSmoothResources returns the directory, loadMakeup builds a MakeupBean from
 * it only if the unpacked makeup.plist exists. Failures are logged and shown to callers as null
 * returns.
 */
package com.draderia.autoeditor.smooth.tools;

import android.content.Context;

import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.smooth.bean.SmoothPresetValue;
import com.draderia.autoeditor.facedata.ArMaterialUtil;
import com.draderia.autoeditor.facedata.MakeUpManager;
import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StorageDirUtils;
import com.draderia.library.plist.PlistDict;
import com.draderia.library.plist.PlistHandler;
import com.draderia.library.plist.PlistParser;

import java.io.IOException;
import java.io.InputStream;


public class SmoothTools {

    /**
     * Built once when the class loads. The preset name is appended directly, giving internal path
     * + "smooth/" + preset.
     */
    private static final String smoothDir = StorageDirUtils.getInternalFilesDirPath() + "smooth/";

    public static boolean isAvailable() {
        // Always reports true.
        return true;
    }

    private static PlistParser createPlistParser() {
        PlistParser plistBuilder = new PlistParser();
        plistBuilder.setHandler(new PlistHandler());
        return plistBuilder;
    }

    /**
     * Returns null on any failure: a missing asset, a parse error, a root that is not a PlistDict,
     * or a missing EffectAlpha key (its null entry throws, and Throwable catches it). A null root
     * dict gives a result with value left unset. The stream is closed in every case.
     */
    public static SmoothPresetValue loadSmoothConfig(Context context, String preset) {
        InputStream stream = null;
        try {
            PlistParser parser = createPlistParser();
            stream = context.getAssets().open("smooth/" + preset + "/configuration.plist");
            parser.parse(stream);
            PlistHandler dictRoot = parser.getHandler();
            PlistDict dict = (PlistDict) dictRoot.getPlist().getRoot();
            SmoothPresetValue res = new SmoothPresetValue();
            if (dict != null) {
                res.value = dict.get("EffectAlpha").getValue();
            }
            return res;
        } catch (Throwable e) {
            Logger.logException("SmoothTools", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    public static String getBeautyFilterConfigPath() {
        return "smooth/configuration_beauty_filter_Disguised.plist";
    }

    /**
     * For example, preset "soft" yields "smooth/soft/filterConfig.plist".
     */
    public static String getFilterConfigPath(String preset) {
        String tag = "smooth/";
        String config = preset + "/filterConfig.plist";
        config = tag + config;
        Logger.logWarning("SmoothTools", "processFilter :" + config);
        return config;
    }

    public static MakeupBean loadMakeup(String resourceDir) {
        String plistPath = resourceDir + "/makeup/makeup.plist";
        // The existence of makeup.plist is the only check; without it the method returns null.
        boolean isDownload = FileHelper.fileExists(plistPath);
        Logger.logWarning("SmoothTools", "processMakeup plistPath :" + plistPath + ", isDownload" + isDownload);
        if (isDownload) {
            MakeupBean makeupBean = new MakeupBean();
            // Alpha starts at 70 before the makeup parameters are parsed into the bean.
            makeupBean.setAlpha(70);
            MakeUpManager.getInstance().parseMakeupParamsFromPaths(makeupBean, resourceDir + "/makeup", plistPath);
            Logger.logWarning("SmoothTools", "processMakeup makeupBean success...");
            return makeupBean;
        }
        return null;
    }

    // Copies the preset's makeup archive from assets and unpacks it on first use.
    public static String prepareSmoothResources(Context context, String preset) {
        String resourceDir = smoothDir + preset;
        Logger.logWarning("SmoothTools", "processSmoothResources resourceDir :" + resourceDir);
        // The copy and unzip happen only when the preset directory does not exist yet.
        if (!FileHelper.fileExists(resourceDir)) {
            Logger.logWarning("SmoothTools", "processSmoothResources copyFromAssets :" + resourceDir);
            boolean copied = FileHelper.copyAssetFile(context, "smooth/" + preset + "/makeup.zip", resourceDir + "/makeup.zip");
            if (copied) {
                Logger.logWarning("SmoothTools", "processSmoothResources unZip :" + resourceDir + "/makeup.zip");
                boolean unzipped = ArMaterialUtil.unzip(resourceDir + "/makeup.zip", resourceDir);
                if (unzipped) {
                    Logger.logWarning("SmoothTools", "processSmoothResources unZip success...");
                    // The archive is deleted only after a successful unzip.
                    FileHelper.deleteFile(resourceDir + "/makeup.zip");
                }
            }
        }
        // The directory path is returned whether or not copying and unzipping succeeded, so
        // callers must check its contents, as loadMakeup does.
        return resourceDir;
    }
}
