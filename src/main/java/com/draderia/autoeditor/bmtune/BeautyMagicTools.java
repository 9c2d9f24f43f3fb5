/*
 * Keeps the beauty settings in two maps keyed by effect id: defaults parsed from a JSON asset, and
 * current values stored in an internal file. initialize must run first. It loads the defaults,
 * then loads the saved current values, or else copies the defaults and overwrites entries that
 * BeautyConfig sets. Last, it unpacks and parses the makeup package. UI code reads items through
 * getWidgetParam and syncWidgetState, writes them back with commitWidgetValues, and compares them
 * with the defaults through hasChanges. applyEffectById lets BeautyConfig override a current entry
 * and can save the map.
 */
package com.draderia.autoeditor.bmtune;

import android.content.Context;
import android.os.Looper;

import com.draderia.autoeditor.camera.presenter.BeautyPresenter;
import com.draderia.autoeditor.common.config.BeautyConfig;
import com.draderia.autoeditor.common.ui.widget.BeautyAdapter;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.tools.bm.entity.BeautyMagicEffectParam;
import com.draderia.autoeditor.edit.tools.bm.entity.BeautyMagicParam;
import com.draderia.autoeditor.facedata.ArMaterialUtil;
import com.draderia.autoeditor.facedata.MakeUpManager;
import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StorageDirUtils;
import com.draderia.library.common.util.StringUtils;
import com.draderia.library.common.util.ThreadPoolManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 美颜基本逻辑
 */
public class BeautyMagicTools {

    /**
     * Built by initialize; null before it runs.
     */
    private static MakeupBean makeupBean;

    /**
     * Path inside the app assets, parsed with Gson into the default map.
     */
    private static String originalParamsPath = "bm/original_params.json";

    private static final String bmDirectory = StorageDirUtils.getInternalFilesDirPath() + "bm";
    private static final String makeupDirectory = bmDirectory + "/bm_makeup";
    private static final String makeupZipPath = bmDirectory + "/bm_makeup.zip";
    /**
     * The current map is written here and read back as a BeautyMagicParam object through
     * FileHelper, not as JSON.
     */
    private static final String currentParamsPath = bmDirectory + "/current_params";

    /**
     * Filled only by loadOriginalParams through fillEffectMap; other methods copy values out of it
     * and do not change its entries.
     */
    private static Map<Integer, BeautyMagicEffectParam> defaultParams = new HashMap<Integer, BeautyMagicEffectParam>(16);
    /**
     * Its entries are changed in place by applyEffectToDevice and commitWidgetValues, so on first
     * run they are copies and the defaults stay untouched.
     */
    private static Map<Integer, BeautyMagicEffectParam> currentParams = new HashMap<Integer, BeautyMagicEffectParam>(16);

    /**
     * Looks in the current values, then the defaults, then falls back to an empty BeautyItem, so
     * it never returns null.
     */
    public static BeautyAdapter.BeautyItem getWidgetParam(int id) {
        BeautyAdapter.BeautyItem beautyItem = findWidgetParam(id, currentParams);
        if (beautyItem == null) {
            beautyItem = findWidgetParam(id, defaultParams);
            if (beautyItem == null) {
                beautyItem = new BeautyAdapter.BeautyItem();
            }
        }
        return beautyItem;
    }

    /**
     * Returns a new item whose level is the id and whose value, enabled and premium come from the
     * entry; returns null for a null map or an unknown id.
     */
    private static BeautyAdapter.BeautyItem findWidgetParam(int id, Map<Integer, BeautyMagicEffectParam> params) {
        if (params != null && params.containsKey(id)) {
            BeautyMagicEffectParam effectParam = params.get(id);
            BeautyAdapter.BeautyItem widgetParam = new BeautyAdapter.BeautyItem();
            widgetParam.level = id;
            widgetParam.value = effectParam.value;
            widgetParam.enabled = effectParam.isEnable;
            widgetParam.premium = effectParam.isPremium;
            return widgetParam;
        }
        return null;
    }

    public static MakeupBean getMakeupBean() {
        return makeupBean;
    }

    /**
     * Returns null when nothing is read or the object is of another type.
     */
    private static BeautyMagicParam readParamFile(String filePath) {
        Object object = FileHelper.readObject(filePath);
        if (object != null && object instanceof BeautyMagicParam) {
            return (BeautyMagicParam) object;
        }
        return null;
    }

    /**
     * Defaults must load before the current values, because initCurrentParams copies them when no
     * saved file exists.
     */
    public static void initialize(Context context) {
        loadOriginalParams(context);

        initCurrentParams(context);
        makeupBean = prepareMakeup(context);
    }

    /**
     * Sets level2 or enabled on the item, from a BeautyConfig override when one is enabled, else
     * from the stored current entry. Does nothing before the map is loaded or for an unknown
     * level.
     */
    public static void syncWidgetState(Context context, final BeautyPresenter.MagicItem magicItem) {
        if (magicItem == null) return;
        if (currentParams.isEmpty()) return;
        if (currentParams.containsKey(magicItem.level)) {
            BeautyMagicEffectParam param = currentParams.get(magicItem.level);
            switch (magicItem.level) {
                case 13:
                    // 肤色调节
                    if (BeautyConfig.isSkinAdjustEnabled(context)) {
                        magicItem.level2 = BeautyConfig.getSkinAdjustMode(context);
                    } else {
                        // Maps the sign of the value to a mode: 0 gives 0, positive gives 1,
                        // negative gives 2. Example: the -0.75 that applyEffectToDevice writes for
                        // mode 2 maps back to 2.
                        if (param.value == 0f) {
                            magicItem.level2 = 0;
                        } else if (0f < param.value) {
                            magicItem.level2 = 1;
                        } else if (param.value <= 0f) {
                            magicItem.level2 = 2;
                        }
                    }
                    break;
                case 1:
                    // 磨皮
                    if (BeautyConfig.isSmoothLevelEnabled(context)) {
                        magicItem.level2 = BeautyConfig.getSmoothLevel(context);
                    } else {
                        // The bands start at 0.2, 0.3, 0.5, 0.7 and 0.9, the values
                        // applyEffectToDevice writes for levels 1-5. Example: a stored 0.5 gives
                        // level 3, and 0.35 gives 2.
                        if (param.value < 0.2f) {
                            magicItem.level2 = 0;
                        } else if (0.2f <= param.value && param.value <= 0.29f) {
                            magicItem.level2 = 1;
                        } else if (0.3f <= param.value && param.value <= 0.49f) {
                            magicItem.level2 = 2;
                        } else if (0.5f <= param.value && param.value <= 0.69f) {
                            magicItem.level2 = 3;
                        } else if (0.7f <= param.value && param.value <= 0.89f) {
                            magicItem.level2 = 4;
                        } else if (0.9f <= param.value && param.value <= 1.0f) {
                            magicItem.level2 = 5;
                        }
                    }
                    break;
                case 7:
                    if (BeautyConfig.isRemoveDarkCircleEnabled(context)) {
                        magicItem.enabled = BeautyConfig.isRemoveDarkCircleNeeded(context);
                    } else {
                        magicItem.enabled = param.isEnable;
                    }
                    break;
                case 11:
                    if (BeautyConfig.isEnlightEyesEnabled(context)) {
                        magicItem.enabled = BeautyConfig.isEnlightEyesNeeded(context);
                    } else {
                        magicItem.enabled = param.isEnable;
                    }
                    break;
                case 10:
                    if (BeautyConfig.isWhiteTeethNeeded(context)) {
                        magicItem.enabled = BeautyConfig.isWhiteTeethEnabled(context);
                    } else {
                        magicItem.enabled = param.isEnable;
                    }
                    break;
            }
        }
    }

    /**
     * Resets one item to its default enabled and value; unknown levels and an unloaded default map
     * leave it unchanged.
     */
    public static void applyDefaultParam(BeautyAdapter.BeautyItem beautyItem) {
        if (beautyItem == null) return;
        if (defaultParams.isEmpty()) return;
        if (defaultParams.containsKey(beautyItem.level)) {
            BeautyMagicEffectParam defaultParam = defaultParams.get(beautyItem.level);
            if (defaultParam != null) {
                beautyItem.enabled = defaultParam.isEnable;
                beautyItem.value = defaultParam.value;
            }
        }
    }

    /**
     * The map is cleared only when the source list has entries, so a null or empty list keeps the
     * old contents. With duplicate ids the later entry wins.
     */
    private static void fillEffectMap(BeautyMagicParam beautyMagicParams, Map<Integer, BeautyMagicEffectParam> map) {
        if (beautyMagicParams == null || map == null) return;
        final Collection<BeautyMagicEffectParam> params = beautyMagicParams.beautyMagicParams;
        if (params != null && !params.isEmpty()) {
            map.clear();
            for (BeautyMagicEffectParam param : params) {
                map.put(param.id, param);
            }
        }
    }

    /**
     * With isPremium true only premium items are reset; otherwise every item with a default is.
     */
    public static void applyDefaultParams(List<BeautyAdapter.BeautyItem> beautyItems, boolean isPremium) {
        if (beautyItems == null) return;
        if (beautyItems.isEmpty()) return;
        if (defaultParams.isEmpty()) return;
        for (int i = 0; i < beautyItems.size(); i++) {
            BeautyAdapter.BeautyItem item = beautyItems.get(i);
            if (isPremium && (!item.premium)) continue;
            BeautyMagicEffectParam effectParam = defaultParams.get(item.level);
            if (effectParam != null) {
                item.enabled = effectParam.isEnable;
                item.value = effectParam.value;
            }
        }
    }

    /**
     * Returns false for an empty map, an unknown id or an override that does not apply. Saves only
     * when the override applied and isSave is set.
     */
    public static boolean applyEffectById(Context context, int id, boolean isSave) {
        if (currentParams.isEmpty()) return false;
        if (!currentParams.containsKey(id)) return false;
        boolean applyResult = applyEffectToDevice(currentParams.get(id), context, true);
        if (applyResult && isSave) {
            saveCurrentParams();
        }
        return applyResult;
    }

    /**
     * For a known id whose BeautyConfig gate returns true, overwrites the entry's fields from
     * BeautyConfig and, with isPriority set, also calls the matching has method. Unknown ids and
     * closed gates return false and leave the entry unchanged.
     */
    private static boolean applyEffectToDevice(BeautyMagicEffectParam beautyMagicEffectParam, Context context, boolean isPriority) {
        if (beautyMagicEffectParam == null) return false;
        switch (beautyMagicEffectParam.id) {
            case 6:
                if (BeautyConfig.isAcneEnabled(context)) {
                    beautyMagicEffectParam.isEnable = BeautyConfig.isAcneNeeded(context);
                    if (isPriority) {
                        BeautyConfig.hasAcne(context);
                    }
                } else {
                    return false;
                }
                break;
            case 7:
                if (BeautyConfig.isRemoveDarkCircleEnabled(context)) {
                    beautyMagicEffectParam.isEnable = BeautyConfig.isRemoveDarkCircleNeeded(context);
                    if (isPriority) {
                        BeautyConfig.hasRemoveDarkCircle(context);
                    }
                } else {
                    return false;
                }
                break;
            case 12:
                if (BeautyConfig.isMoistLipEnabled(context)) {
                    beautyMagicEffectParam.isEnable = BeautyConfig.isMoistLipNeeded(context);
                    if (isPriority) {
                        BeautyConfig.hasMoistLip(context);
                    }
                } else {
                    return false;
                }
                break;
            case 11:
                if (BeautyConfig.isEnlightEyesEnabled(context)) {
                    beautyMagicEffectParam.isEnable = BeautyConfig.isEnlightEyesNeeded(context);
                    if (isPriority) {
                        BeautyConfig.hasEnlightEyes(context);
                    }
                } else {
                    return false;
                }
                break;
            case 14:
                if (BeautyConfig.isEnlargeEyesNeeded(context)) {
                    beautyMagicEffectParam.isEnable = BeautyConfig.isEnlargeEyesEnabled(context);
                    if (isPriority) {
                        BeautyConfig.hasEnlargeEyes(context);
                    }
                } else {
                    return false;
                }
                break;
            case 10:
                if (BeautyConfig.isWhiteTeethNeeded(context)) {
                    beautyMagicEffectParam.isEnable = BeautyConfig.isWhiteTeethEnabled(context);
                    if (isPriority) {
                        BeautyConfig.hasWhiteTeeth(context);
                    }
                } else {
                    return false;
                }
                break;
            case 1:
                if (BeautyConfig.isSmoothLevelEnabled(context)) {
                    // Maps levels 0-5 to 0, 0.2, 0.3, 0.5, 0.7 and 0.9. Example: level 3 gives 0.5
                    // and enabled, level 0 gives 0 and disabled; a level outside 0-5 keeps the old
                    // value.
                    int smoothLevel = BeautyConfig.getSmoothLevel(context);
                    switch (smoothLevel) {
                        case 0:
                            beautyMagicEffectParam.value = 0f;
                            break;
                        case 1:
                            beautyMagicEffectParam.value = 0.2f;
                            break;
                        case 2:
                            beautyMagicEffectParam.value = 0.3f;
                            break;
                        case 3:
                            beautyMagicEffectParam.value = 0.5f;
                            break;
                        case 4:
                            beautyMagicEffectParam.value = 0.7f;
                            break;
                        case 5:
                            beautyMagicEffectParam.value = 0.9f;
                            break;
                    }
                    beautyMagicEffectParam.isEnable = beautyMagicEffectParam.value > 0;
                    if (isPriority) {
                        BeautyConfig.hasSmoothLevel(context);
                    }
                } else {
                    return false;
                }
                break;
            case 15:
                if (BeautyConfig.isSlimFaceEnabled(context)) {
                    beautyMagicEffectParam.isEnable = BeautyConfig.isSlimFaceNeeded(context);
                    if (isPriority) {
                        BeautyConfig.hasSlimFace(context);
                    }
                } else {
                    return false;
                }
                break;
            case 13:
                if (BeautyConfig.isSkinAdjustEnabled(context)) {
                    // Mode 0 turns the effect off at 0, mode 1 sets +0.75 and mode 2 sets -0.75;
                    // any other mode leaves the fields as they are.
                    int adjustMode = BeautyConfig.getSkinAdjustMode(context);
                    switch (adjustMode) {
                        case 0:
                            beautyMagicEffectParam.value = 0f;
                            beautyMagicEffectParam.isEnable = false;
                            break;
                        case 1:
                            beautyMagicEffectParam.value = 0.75f;
                            beautyMagicEffectParam.isEnable = true;
                            break;
                        case 2:
                            beautyMagicEffectParam.value = -0.75f;
                            beautyMagicEffectParam.isEnable = true;
                            break;
                    }
                    if (isPriority) {
                        BeautyConfig.hasSkinAdjustMode(context);
                    }
                } else {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }


    /**
     * A null parameter set writes nothing and returns false; otherwise returns the result of the
     * write.
     */
    private static boolean saveParam(BeautyMagicParam beautyMagicParams, String path) {
        if (beautyMagicParams != null) {
            return FileHelper.writeObject(path, beautyMagicParams);
        }
        return false;
    }

    /**
     * Returns true at the first item whose enabled flag or value differs from its default. Items
     * without a default are skipped. Values are compared exactly, so 0.5 against 0.50000006 counts
     * as a change.
     */
    public static boolean hasChanges(List<BeautyAdapter.BeautyItem> widgetParams) {
        if (widgetParams == null) {
            return false;
        }
        if (widgetParams.isEmpty()) {
            return false;
        }
        if (defaultParams.isEmpty()) {
            return false;
        }
        boolean different;
        for (int i = 0; i < widgetParams.size(); i++) {
            BeautyAdapter.BeautyItem item = widgetParams.get(i);
            BeautyMagicEffectParam effectParam = defaultParams.get(item.level);
            if (effectParam == null) continue;
            different = item.enabled != effectParam.isEnable;
            if (!different) {
                different = item.value != effectParam.value;
            }
            if (different) {
                return true;
            }
        }
        return false;
    }

    private static void saveCurrentParams() {
        final BeautyMagicParam magicParam = new BeautyMagicParam();
        magicParam.version = "4.1.0";
        // A new list of the map's values, so later puts into the map do not change it, though it
        // holds the same entry objects.
        magicParam.beautyMagicParams = new ArrayList<BeautyMagicEffectParam>(currentParams.values());
        // On the main thread the write goes to the CPU executor; on any other thread it runs at
        // once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadPoolManager.getCpuExecutor().execute(() -> saveParam(magicParam, currentParamsPath));
        } else {
            saveParam(magicParam, currentParamsPath);
        }
    }

    /**
     * A saved file with entries is used as it is. Otherwise each default is copied field by field,
     * so later edits do not touch the defaults, and BeautyConfig overrides are then applied.
     */
    private static void initCurrentParams(Context context) {
        final BeautyMagicParam paramList = readParamFile(currentParamsPath);
        fillEffectMap(paramList, currentParams);
        if (currentParams.isEmpty() && !defaultParams.isEmpty()) {
            for (int id : defaultParams.keySet()) {
                BeautyMagicEffectParam effectParam = defaultParams.get(id);
                BeautyMagicEffectParam copy = new BeautyMagicEffectParam();
                copy.name = effectParam.name;
                copy.id = effectParam.id;
                copy.isEnable = effectParam.isEnable;
                copy.value = effectParam.value;
                copy.isPremium = effectParam.isPremium;
                currentParams.put(id, copy);
            }
            applyCurrentParams(context);
        }

    }

    /**
     * Every item's level must be a key in currentParams, because its entry is read and written
     * without a null check. The map is saved once after all items.
     */
    public static void commitWidgetValues(List<BeautyAdapter.BeautyItem> widgetParams) {
        if (widgetParams == null) return;
        if (widgetParams.isEmpty()) return;
        if (currentParams.isEmpty()) return;
        for (int i = 0; i < widgetParams.size(); i++) {
            BeautyAdapter.BeautyItem item = widgetParams.get(i);
            final BeautyMagicEffectParam currentParam = currentParams.get(item.level);
            currentParam.value = item.value;
            currentParam.isEnable = item.enabled;
        }
        saveCurrentParams();
    }

    private static MakeupBean prepareMakeup(Context context) {
        // The package counts as present only if both the directory and its makeup.plist exist.
        boolean packIsAvailable = FileHelper.fileExists(makeupDirectory) && FileHelper.fileExists(makeupDirectory + "/" + "makeup.plist");
        if (!packIsAvailable) {
            if (FileHelper.copyAssetFile(context, "bm/bm_makeup.zip", makeupZipPath)) {
                // Unzips into the bm directory, the parent of makeupDirectory.
                ArMaterialUtil.unzip(makeupZipPath, bmDirectory);
            }
            // The zip is deleted whether or not the copy succeeded.
            FileHelper.deleteFile(makeupZipPath);
        }
        MakeupBean makeupBean = new MakeupBean();
        makeupBean.setAlpha(20);
        MakeUpManager.getInstance().parseMakeupParamsFromPaths(makeupBean,
                makeupDirectory, makeupDirectory + "/" + "makeup.plist");
        return makeupBean;
    }

    /**
     * Any failure, such as a missing asset or bad JSON, is logged and leaves the default map as it
     * was; an empty string is skipped.
     */
    private static void loadOriginalParams(Context context) {
        BeautyMagicParam beautyMagicParams;
        try {
            final String string = FileHelper.readString(context.getAssets().open(originalParamsPath));
            if (StringUtils.isNotEmpty(string)) {
                beautyMagicParams = new Gson().fromJson(string, BeautyMagicParam.class);
                fillEffectMap(beautyMagicParams, defaultParams);
            }
        } catch (Exception e) {
            Logger.logException("BeautyMagicTools", e);
        }
    }

    /**
     * Applies each id without saving, then saves once if at least one override applied.
     */
    private static void applyCurrentParams(Context context) {
        if (currentParams.isEmpty()) return;
        boolean applyChanges = false;
        for (int id : currentParams.keySet()) {
            if (applyEffectById(context, id, false)) {
                applyChanges = true;
            }
        }
        if (applyChanges) {
            saveCurrentParams();
        }
    }
}
