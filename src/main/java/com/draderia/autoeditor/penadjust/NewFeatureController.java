/*
 * Singleton that picks which bundled new-feature entry, if any, to show. loadPendingFeature reads
 * two asset configs and the saved preferences. If the previous version code is at least 104070100
 * and both configs end with the same index, or the stored config text equals the update file, it
 * clears the show flag and returns null. Otherwise it returns the newest update entry not yet
 * marked seen. Any exception is logged and gives null.
 */
package com.draderia.autoeditor.penadjust;

import android.text.TextUtils;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.entity.NewFeatureConfig;
import com.draderia.autoeditor.common.entity.NewFeatureModel;
import com.draderia.library.common.util.AppContextHolder;
import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StringUtils;
import com.google.gson.Gson;

import org.dallator.library.application.BaseApplication;

public class NewFeatureController {
    private static NewFeatureController instance;

    private NewFeatureController() {
    }

    public static NewFeatureController getInstance() {
        // The second null check inside the lock keeps two threads that both saw null from creating
        // two instances.
        if (instance == null) {
            synchronized (NewFeatureController.class) {
                if (instance == null) {
                    instance = new NewFeatureController();
                }
            }
        }
        return instance;
    }

    public NewFeatureModel loadPendingFeature() {
        try {
            int prevCode = AppConfig.getPreferences().getInt("PRE_VERSION_CODE", 0);
            String pendingJson = FileHelper.readString(AppContextHolder.getAppContext().getAssets().open("new_feature/new_feature_config.json"));
            String activeJson = FileHelper.readString(AppContextHolder.getAppContext().getAssets().open("new_feature/new_feature_config_update.json"));
            if (!StringUtils.isNotEmpty(activeJson)) {
                return null;
            }
            NewFeatureConfig tempConfig = new Gson().fromJson(pendingJson, NewFeatureConfig.class);
            // Only the last entry of each list is compared; an empty list throws here and ends in
            // the catch, returning null.
            NewFeatureModel pendingModel = tempConfig.newFeatures.get(tempConfig.newFeatures.size() - 1);
            NewFeatureConfig mConfig = new Gson().fromJson(activeJson, NewFeatureConfig.class);
            NewFeatureModel activeModel = mConfig.newFeatures.get(mConfig.newFeatures.size() - 1);
            // The previous code defaults to 0, so on a first install this check never matches and
            // the stored-text check below decides.
            if (prevCode >= 104070100 && activeModel.index == pendingModel.index) {
                AppConfig.setNeedShowNewFeature(BaseApplication.getApplication(), false);
                return null;
            }
            String loadedJson = AppConfig.getPreferences().getString("ASSETS_NEWFEATURE_CONFIG", "");
            // The stored text must equal the update asset exactly; any change to that file, even
            // whitespace, lets the feature show again.
            if (TextUtils.equals(loadedJson, activeJson)) {
                AppConfig.setNeedShowNewFeature(BaseApplication.getApplication(), false);
                return null;
            }
            return findUnseenFeature(mConfig);
        } catch (Exception e) {
            Logger.logException("NewFeatureController", e);
            return null;
        }
    }

    private NewFeatureModel findUnseenFeature(NewFeatureConfig config) {
        if (config != null && config.newFeatures != null && !config.newFeatures.isEmpty()) {
            NewFeatureModel newest = config.newFeatures.get(config.newFeatures.size() - 1);
            if (!AppConfig.getPreferences().getBoolean(newest.key, false)) {
                return newest;
            }
        }
        return null;
    }
}
