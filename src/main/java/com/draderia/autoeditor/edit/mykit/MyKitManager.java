/*
 * Keeps one shared instance that holds the user's kit of function models, a separate edit-session
 * list, and a list of often-used features. The kit is stored on disk as a MyKitInfo object, and
 * getModels loads it once on the CPU executor. refreshModels prunes the loaded kit and writes it
 * back through saveToMykit, which copies the list and writes it in the background.
 * countFeatureUsage keeps per-id counters in preferences and fills featureUsageList;
 * showAddFeaturesDialog can then offer that list, and applyFeatureUsage appends it to the kit.
 * Session status slot 4 gates usage tracking, which runs only while that slot is missing.
 */
package com.draderia.autoeditor.edit.mykit;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.config.BillingConfig;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.FeatureUsageInfo;
import com.draderia.autoeditor.edit.mykit.model.FilterFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.MakeupFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.MyKitInfo;
import com.draderia.autoeditor.edit.mykit.model.retouch.RetouchFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.ToolsFunctionModel;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.edit.view.fragment.deeplink.MykitReloadEvent;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.facedata.MakeUpManager;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.autoeditor.filter.model.entity.FilterGroupBean;
import com.draderia.autoeditor.filtermanager.FilterManager;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StorageDirUtils;
import com.draderia.library.common.util.ThreadPoolManager;
import com.draderia.library.common.util.ToastUtils;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.draderia.library.common.util.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class MyKitManager {

    private static final String TAG = "i";
    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static MyKitManager sMyKitManager;

    /**
     * Features used often enough to be offered for the kit; null until loadFeatureUsage creates
     * it, and appended to by countFeatureUsage and by the background read.
     */
    private ArrayList<BaseFunctionModel> featureUsageList;

    /**
     * The kit itself; null until loadModels assigns a fully built list in one step, so a reader
     * sees either null or a complete list.
     */
    private volatile ArrayList<BaseFunctionModel> models;
    /**
     * Stops getModels from queuing a second load while one is still running.
     */
    private volatile boolean isLoadingModels;
    /**
     * Working copy for an edit session; null outside a session, which makes the edit methods
     * no-ops.
     */
    private ArrayList<BaseFunctionModel> editingModels;

    private MyKitManager() {
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both passed the outer check from creating two instances.
     */
    public static MyKitManager getInstance() {
        if (sMyKitManager == null) {
            synchronized (MyKitManager.class) {
                if (sMyKitManager == null) {
                    sMyKitManager = new MyKitManager();
                }
            }
        }
        return sMyKitManager;
    }

    /**
     * Matches by equals, so the result depends on BaseFunctionModel's equality; returns false when
     * no edit session is open.
     */
    public boolean isEditingModel(BaseFunctionModel model) {
        if (editingModels != null) {
            for (BaseFunctionModel editingModel : editingModels) {
                if (editingModel.equals(model)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only while session status slot 4 is still missing, which is the inverse of
     * isFirstShowMykit.
     */
    public boolean shouldTrackUsage() {
        return !getInstance().isFirstShowMykit();
    }

    /**
     * True once AppConfig no longer reports slot 4 as missing; loadModels, replaceModels and
     * applyFeatureUsage call increaseSessionStatus(4).
     */
    public boolean isFirstShowMykit() {
        return !AppConfig.isSessionStatusMissing(4);
    }

    /**
     * Does nothing until models is loaded; entries are removed through the iterator while looping,
     * and a single save runs at the end if anything was removed or a filter id was corrected.
     */
    public void refreshModels() {
        boolean needResetAll = false;

        if (models != null) {
            for (Iterator<BaseFunctionModel> iterator = models.iterator(); iterator.hasNext(); ) {
                BaseFunctionModel model = iterator.next();
                // A model counts as locked when it is not free, not unlocked and not a weekly
                // taster; a locked model is dropped only when no purchase exists, and continue
                // skips the type checks below for it.
                if (!model.isFreeFunction() && !model.isUnlock() && !model.isWeeklyTaster()) {
                    if (!ProxyManager.getGate().hasPurchased()) {
                        iterator.remove();
                        Logger.logInfo(TAG, "remove Mykit = " + model.getClass().getName());
                        needResetAll = true;
                        continue;
                    }
                } else {
                    Logger.logError(TAG, "Fill Mykit = " + model.getClass().getName());
                }

                if (model instanceof MakeupFunctionModel) {
                    // Makeup entries are checked only after the remote config reports loaded;
                    // before that the entry is kept and getMakeupList is called instead.
                    boolean isFinished = MakeUpManager.getInstance().isRemoteConfigLoaded();
                    Logger.logInfo(TAG,"checkFunctionPermission isFinished :" + isFinished);
                    if (!isFinished) {
                        MakeUpManager.getInstance().getMakeupList();
                    } else {
                        // Removal also happens when the id is not numeric, because isMakeupExisted
                        // returns false on a parse failure.
                        if (!isMakeupExisted((MakeupFunctionModel) model)) {
                            iterator.remove();
                            needResetAll = true;
                            Logger.logInfo(TAG, "remove Mykit = " + model.getClass().getName() +
                                        ", id :" + ((MakeupFunctionModel) model).id);
                        }
                    }
                } else if (model instanceof FilterFunctionModel) {
                    FilterFunctionModel filterFunctionModel = (FilterFunctionModel) model;
                    // A filter whose id no longer resolves is kept but flagged isDeleted. When it
                    // resolves and the saved group id is empty or the bean's id differs, id and
                    // group are rewritten from the bean and a save is scheduled; download flags
                    // are copied without forcing a save.
                    FilterBean filterBean = FilterManager.findFilterById(filterFunctionModel.id);
                    if (filterBean != null) {
                        FilterGroupBean filterGroupBean = filterBean.getFilterGroupBean();
                        if (filterGroupBean != null) {
                            String groupId = filterGroupBean.groupId;
                            if (TextUtils.isEmpty(filterFunctionModel.groupId)
                                    || !StringUtils.isEqual(filterBean.getFilterId(), filterFunctionModel.id)) {
                                needResetAll = true;
                                Logger.logInfo(TAG, "fix FilterFunctionModel groupId :" + filterFunctionModel.groupId +
                                        ", filerId :" + filterFunctionModel.id + ", filterBean id :" + filterBean.getFilterId());
                                filterFunctionModel.id = filterBean.getFilterId();
                                filterFunctionModel.groupId = groupId;
                            }
                            filterFunctionModel.isDownloaded = filterGroupBean.isDownloaded;
                            filterFunctionModel.isDownloading = filterGroupBean.isShowLoading;
                            Logger.logInfo(TAG, "update FilterFunctionModel id: " + filterFunctionModel.id +
                                    ", isDownloaded :" + filterFunctionModel.isDownloaded +
                                    ", isDownloading :" + filterFunctionModel.isDownloading);
                        }
                        filterFunctionModel.isDeleted = false;
                    } else {
                        filterFunctionModel.isDeleted = true;
                    }
                    Logger.logInfo(TAG, "update FilterFunctionModel isDeleted: " + filterFunctionModel.isDeleted);
                }
            }
            if (needResetAll) {
                saveToMykit(models);
            }
        }
    }

    /**
     * Copies the kit only once per session; calls made while a session is open keep the current
     * edits. models must already be loaded, or addAll gets null.
     */
    public void startEditing() {
        if (editingModels == null) {
            editingModels = new ArrayList<>();
            editingModels.addAll(models);
        }
    }

    /**
     * syncEditingModels runs first so that it compares the edit list with the old kit. this.models
     * must already be loaded.
     */
    public void replaceModels(ArrayList<BaseFunctionModel> models) {
        syncEditingModels();
        this.models.clear();
        this.models.addAll(models);
        // The argument list is saved, not this.models; it is copied before the write runs later
        // on another thread.
        saveToMykit(models);
        // Only a non-empty replacement advances slot 4; clearing the kit leaves it unchanged.
        if (models.size() > 0) {
            AppConfig.increaseSessionStatus(4);
        }
    }

    /**
     * The isEditingModel check keeps the edit list free of duplicates.
     */
    public void addEditingModel(BaseFunctionModel model) {
        if (model != null && editingModels != null && !isEditingModel(model)) {
            editingModels.add(model);
        }
    }

    public void removeEditingModel(BaseFunctionModel model) {
        if (model != null && editingModels != null && isEditingModel(model)) {
            editingModels.remove(model);
        }
    }

    /**
     * Removes only the first filter whose id matches, saves, and returns; TextUtils.equals lets a
     * null id match a filter with a null id.
     */
    public void removeFilterModel(String id) {
        if (models != null) {
            for (Iterator<BaseFunctionModel> iterator = models.iterator(); iterator.hasNext(); ) {
                BaseFunctionModel model = iterator.next();
                if (model instanceof FilterFunctionModel && TextUtils.equals(id, ((FilterFunctionModel) model).id)) {
                    iterator.remove();
                    saveToMykit(models);
                    return;
                }
            }
        }
    }

    /**
     * Updates every filter in the group but does not save. It returns true only when some flag
     * actually changed, leaving the save to the caller.
     */
    public boolean updateFilterDownloadStatus(String groupId, boolean isDownloaded, boolean isDownloading) {
        boolean needSave = false;
        if (models != null && !models.isEmpty()) {
            for (BaseFunctionModel functionModel : models) {
                if (!(functionModel instanceof FilterFunctionModel)) {
                    continue;
                }
                FilterFunctionModel model = (FilterFunctionModel) functionModel;
                if (StringUtils.isEqual(model.groupId, groupId)) {
                    if (model.isDownloaded != isDownloaded || model.isDownloading != isDownloading) {
                        needSave = true;
                    }
                    model.isDownloaded = isDownloaded;
                    model.isDownloading = isDownloading;
                    Logger.logInfo(TAG, "updateFiltersDownloadStatus groupId :" + groupId +
                            ", isDownload :" + isDownloaded + ", isDownloading :" + isDownloading);
                }
            }
        }
        return needSave;
    }

    /**
     * Ends the session; the next startEditing takes a fresh copy of the kit.
     */
    public void clearEditingModels() {
        if (editingModels != null) {
            editingModels.clear();
            editingModels = null;
        }
    }

    /**
     * Removes from the edit list each model already in the kit, then reports each remaining one.
     * For example, a kit of [A, B] and edits of [A, B, C] leave [C], so only C is reported. The
     * edit list is changed in place.
     */
    private void syncEditingModels() {
        if (editingModels == null) {
            return;
        }

        for (BaseFunctionModel model : models) {
            editingModels.remove(model);
        }
        for (BaseFunctionModel model : editingModels) {
            model.reportSavedToMykitManage();
        }
    }

    /**
     * The snapshot is taken on the caller's thread, so changes to the list after this call do not
     * reach the write; the result of the write is only logged.
     */
    public void saveToMykit(ArrayList<BaseFunctionModel> models) {
        ArrayList<BaseFunctionModel> snapshot = new ArrayList<>(models);
        ThreadPoolManager.getCpuExecutor().execute(() -> {
            MyKitInfo myKitInfo = new MyKitInfo(snapshot);
            boolean saveResult = saveInfo(myKitInfo, getMykitFilePath());

            Logger.logError(TAG, "saveToMyKit =" + saveResult);
        });
    }

    /**
     * Blocking disk read, run on the executor from getModels. A missing, unreadable or empty file
     * yields an empty list, not null.
     */
    public void loadModels() {
        ArrayList<BaseFunctionModel> loaded = new ArrayList<>();
        MyKitInfo myKitInfo = readMyKitInfo(getMykitFilePath());
        if (myKitInfo != null && myKitInfo.infos.size() > 0) {
            loaded.addAll(myKitInfo.infos);
            if (!isFirstShowMykit()) {
                AppConfig.increaseSessionStatus(4);
            }
        }
        models = loaded;
    }

    /**
     * Does nothing while tracking is off, so featureUsageList can stay null.
     */
    public void loadFeatureUsage(BaseFunctionModel featureModel) {
        if (shouldTrackUsage()) {
            // The list is created here, before the background read, so callers see a non-null list
            // at once while the saved entries are read on another thread and appended later on
            // the main thread.
            if (featureUsageList == null) {
                featureUsageList = new ArrayList<>();
            }
            SingleThreadUtil.runInBackground(() -> {
                FeatureUsageInfo usageInfo = readFeatureUsageInfo(getFeatureUsageFilePath());
                if (usageInfo != null && usageInfo.infos != null && usageInfo.infos.size() > 0) {
                    // The append is posted to the main thread, so saved entries land after any
                    // features added in the meantime.
                    new Handler(Looper.getMainLooper()).post(() -> featureUsageList.addAll(usageInfo.infos));
                }
            });
        }
    }

    /**
     * Writes synchronously on the caller's thread. Returns false when tracking is off, the list is
     * null or empty, or the write fails.
     */
    public boolean saveFeatureUsage() {
        if (shouldTrackUsage()) {
            if (featureUsageList != null && featureUsageList.size() > 0) {
                Logger.logError(TAG, "saved featureUsageList size=" + featureUsageList.size());
                return FileHelper.writeObject(getFeatureUsageFilePath(), new FeatureUsageInfo(featureUsageList));
            }
        }
        return false;
    }

    /**
     * A non-numeric id or an id that MakeUpManager cannot find both count as missing.
     */
    private boolean isMakeupExisted(MakeupFunctionModel model) {
        try {
            int id = Integer.parseInt(model.id);
            if (MakeUpManager.getInstance().getMakeupById(id) == null) {
                return false;
            }
        } catch (NumberFormatException e) {
            Logger.logInfo(TAG, "isExistedInMakeup error : " + e.getMessage());
            return false;
        }
        return true;
    }

    private boolean saveInfo(MyKitInfo info, String filepath) {
        return FileHelper.writeObject(filepath, info);
    }

    /**
     * Any stored object of another type, or none at all, gives null.
     */
    private FeatureUsageInfo readFeatureUsageInfo(String featurePath) {
        Object object = FileHelper.readObject(featurePath);
        if (object instanceof FeatureUsageInfo) {
            Logger.logError(TAG, "readFeatureUsageInfo = true");
            return (FeatureUsageInfo) object;
        }
        return null;
    }

    /**
     * Same type check as readFeatureUsageInfo, for the kit file.
     */
    private MyKitInfo readMyKitInfo(String featurePath) {
        Object object = FileHelper.readObject(featurePath);
        if (object instanceof MyKitInfo) {
            Logger.logError(TAG, "readMykitObject = true");
            return (MyKitInfo) object;
        }
        return null;
    }

    /**
     * Locked features and null are ignored. Retouch and tools models are counted under their
     * untranslated name, while filter and makeup models are counted under their id and skipped
     * when the id is empty.
     */
    public void countFeatureUsage(BaseFunctionModel featureModel) {
        if (featureModel == null) {
            Logger.logError(TAG, "featureModel = null");
            return;
        }

        if (!featureModel.isFreeFunction() && !featureModel.isUnlock() && !featureModel.isWeeklyTaster()) {
            Logger.logError(TAG, "featureModel is locked");
            return;
        }

        String id = "";
        if (featureModel instanceof RetouchFunctionModel || featureModel instanceof ToolsFunctionModel) {
            id = featureModel.getFunctionNameNoTranslate();
        } else if (featureModel instanceof FilterFunctionModel) {
            id = ((FilterFunctionModel) featureModel).id;
            if (TextUtils.isEmpty(id)) {
                return;
            }
        } else if (featureModel instanceof MakeupFunctionModel) {
            id = ((MakeupFunctionModel) featureModel).id;
            if (TextUtils.isEmpty(id)){
                return;
            }
            // Makeup ids count only when they are positive or exactly -100; a non-numeric id is
            // not counted.
            try {
                if (Integer.parseInt(id) <= 0 && Integer.parseInt(id) != -100) {
                    return;
                }
            } catch (NumberFormatException e) {
                return;
            }
        }

        // count holds the value before this increment. On the third call it reads 2 and stores 3,
        // which passes the count >= 2 test below.
        String key = "FEATURE_USAGE_" + id;
        int count = BillingConfig.getDefaultPrefs().getInt(key, 0);
        BillingConfig.getDefaultPrefs().putInt(key, count + 1);

        if (featureModel instanceof FilterFunctionModel || featureModel instanceof MakeupFunctionModel) {
            Logger.logError(TAG, "count featureModel =" + featureModel.getFunctionNameNoTranslate() +
                    "-functionId#" + id + " = " + count);
        } else {
            Logger.logError(TAG, "count featureModel =" + featureModel.getFunctionNameNoTranslate() + count);
        }

        if (count >= 2) {
            // If the list is still null, this call only triggers loadFeatureUsage, and the model
            // is added on the next counted use once the list exists.
            if (featureUsageList != null && !featureUsageList.contains(featureModel)) {
                addFeatureModel(featureModel);
            } else if (featureUsageList == null) {
                loadFeatureUsage(featureModel);
            }
        }
    }

    private void addFeatureModel(BaseFunctionModel featureModel) {
        Logger.logError(TAG, "add featureModel =" + featureModel.getFunctionNameNoTranslate());
        featureUsageList.add(featureModel);
    }

    /**
     * Needs at least three entries. It appends every entry as is, saves the kit, marks slot 4,
     * clears the first-show preference and posts a reload event. models must be loaded.
     */
    public boolean applyFeatureUsage() {
        if (featureUsageList == null || featureUsageList.size() < 3) {
            return false;
        }

        models.addAll(featureUsageList);
        saveToMykit(models);
        AppConfig.increaseSessionStatus(4);
        AppConfig.getPreferences().putBoolean("is_first_show_mykit_manage", false);
        EventBus.getDefault().post(new MykitReloadEvent());
        return true;
    }

    /**
     * @return names of all used feature models, separated by ", "
     */
    public String getFeatureNames(Context context) {
        // Joins the names in list order; for [A, B] this builds "A, B", and an empty or null list
        // gives "".
        String featureNames = "";
        if (featureUsageList != null && featureUsageList.size() > 0) {
            for (int i = 0; i < featureUsageList.size(); i++) {
                BaseFunctionModel model = featureUsageList.get(i);
                if (!TextUtils.isEmpty(featureNames)) {
                    featureNames += ", ";
                }
                featureNames += model.getFunctionName(context);
            }
        }
        return featureNames;
    }

    /**
     * The first call only queues the load and returns the current value, which is null until
     * loadModels finishes; later calls return the loaded list.
     */
    public ArrayList<BaseFunctionModel> getModels() {
        if (models == null && !isLoadingModels) {
            isLoadingModels = true;
            ThreadPoolManager.getCpuExecutor().execute(() -> {
                loadModels();
                isLoadingModels = false;
            });
        }
        return models;
    }

    /**
     * Replaces the contents of the existing edit list and posts an EventHolder, but only while a
     * session is open; a null argument is ignored.
     */
    public void setEditingModels(ArrayList<BaseFunctionModel> models) {
        if (models != null) {
            if (editingModels != null) {
                editingModels.clear();
                editingModels.addAll(models);
                EventBus.getDefault().post(new com.draderia.autoeditor.edit.mykit.model.event.EventHolder());
            }
        }
    }

    /**
     * Both stored files sit in the cache "files" subdirectory; getFeatureUsageFilePath uses the
     * same directory.
     */
    private String getMykitFilePath() {
        return StorageDirUtils.getSubCacheDir("files") + "Mykit";
    }

    private String getFeatureUsageFilePath() {
        return StorageDirUtils.getSubCacheDir("files") + "FeatureUsageInfo";
    }

    /**
     * Read-only counterpart of removeFilterModel using the same id match.
     */
    public boolean containsFilter(String id) {
        if (models != null) {
            for (Iterator<BaseFunctionModel> iterator = models.iterator(); iterator.hasNext(); ) {
                BaseFunctionModel model = iterator.next();
                if (model instanceof FilterFunctionModel && TextUtils.equals(id, ((FilterFunctionModel) model).id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks run in order: tracking on, list present, locked entries pruned from the list itself,
     * at least three left, and slot 1 still missing. Slot 1 is advanced before the dialog shows,
     * so the prompt is not shown again while that slot stays set.
     */
    public void showAddFeaturesDialog(Activity activity) {
        if (!shouldTrackUsage()) {
            return;
        }

        if (featureUsageList == null) {
            return;
        }

        for (Iterator<BaseFunctionModel> iterator= featureUsageList.iterator(); iterator.hasNext(); ) {
            BaseFunctionModel featureModel = iterator.next();
            if (!featureModel.isFreeFunction() && !featureModel.isUnlock() && !featureModel.isWeeklyTaster()) {
                Logger.logError(TAG, "featureModel is removed = " + featureModel.getFunctionNameNoTranslate());
                iterator.remove();
            }
        }

        if (featureUsageList.size() < 3) {
            return;
        }

        if (!AppConfig.isSessionStatusMissing(1)) {
            return;
        }
        AppConfig.increaseSessionStatus(1);
        String featureNames = MyKitManager.getInstance().getFeatureNames(activity);
        String content = "";
        // The caption is filled in only when at least one name was built; otherwise the content
        // stays empty.
        if (!TextUtils.isEmpty(featureNames)) {
            content = activity.getResources().getString(StringRes.add_features_my_kit_prompt_caption, featureNames);
        }
        DealFaceDialog dealFaceDialog = new DealFaceDialog.Builder()
                .setImageRes(DrawableRes.add_features_my_kit_prompt_image)
                .setTitle(activity.getResources().getString(StringRes.add_features_my_kit_prompt_title))
                .setConfirmText(activity.getResources().getString(StringRes.add_features_my_kit_prompt_cta))
                .setContent(content)
                .setCancelText(activity.getResources().getString(StringRes.add_features_my_kit_prompt_dismiss))
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setShowCloseButton(true)
                .setShowImage(true).create(activity);
        dealFaceDialog.setActionListener(new DealFaceDialog.ActionListener() {
            @Override
            public void onTitleClick() {
            }

            @Override
            public void onConfirm() {
                // The toast and slot 2 follow only a successful apply, which fails when fewer than
                // three features remain.
                if (getInstance().applyFeatureUsage()) {
                    ToastUtils.showMessageRes(activity, StringRes.add_features_my_kit_toast_added);
                    AppConfig.increaseSessionStatus(2);
                }
            }
        });
        dealFaceDialog.show();
    }

    // reload the saved my kit and refresh its makeup preview images
    public void refreshMakeupImages() {
        ThreadPoolManager.getCpuExecutor().execute(() -> {
            // This works on a fresh copy read from disk, not on the in-memory models, and the
            // result replaces the kit through replaceModels on the main thread.
            ArrayList<BaseFunctionModel> copyModels = new ArrayList<>();
            MyKitInfo myKitInfo = readMyKitInfo(getMykitFilePath());
            if (myKitInfo != null && myKitInfo.infos.size() > 0) {
                copyModels.addAll(myKitInfo.infos);
                for (BaseFunctionModel copyModel : copyModels) {
                    if (copyModel instanceof MakeupFunctionModel) {
                        MakeupFunctionModel makeupModel = (MakeupFunctionModel) copyModel;
                        // The makeup list is fetched for each makeup model, and matching is by
                        // name; when several beans share a name, the last one's preview wins.
                        List<MakeupBean> makeupList = MakeUpManager.getInstance().getMakeupList();
                        for (int i = 0; i < makeupList.size(); i++) {
                            MakeupBean bean = makeupList.get(i);
                            if (TextUtils.equals(makeupModel.name, bean.getMakeupName())) {
                                makeupModel.image = bean.getPreviewPhoto();
                            }
                        }
                    }
                }
                // Nothing is posted when the file is missing or empty, so the kit stays as it was.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The edit session is set aside so this refresh leaves the edit list as it is.
                    ArrayList<BaseFunctionModel> editing = editingModels;
                    editingModels = null;
                    replaceModels(copyModels);
                    // The saved edit list is put back after replaceModels, so the session
                    // continues unchanged.
                    editingModels = editing;
                });
            }
        });
    }
}
