/*
 * Keeps the app's list of makeup effects along with the user's current pick and custom "My Look"
 * makeup. On first use, ensureInitialized loads the bundled local makeups, then applies a config
 * read from disk or, if none is stored, from a bundled asset. It then requests a remote config,
 * which is saved and applied over the same list when it arrives. applyMakeupConfig rebuilds
 * makeupEffects as a None entry, the non-blocked config makeups sorted by group and item order,
 * and then the local makeups, checking each one on disk and parsing its plist when present. The
 * used makeup and My Look are stored as serialized objects in the cache "files" directory and
 * checked against the list again after each rebuild.
 */
package com.draderia.autoeditor.facedata;

import android.os.Looper;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.edit.makeup.MakeupRedotUtils;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.makeup.entity.MakeupConfigData;
import com.draderia.autoeditor.edit.makeup.entity.MakeupGroup;
import com.draderia.autoeditor.edit.makeup.entity.MakeupLists;
import com.draderia.autoeditor.edit.makeup.entity.MyLookBean;
import com.draderia.autoeditor.edit.mykit.MyKitManager;
import com.draderia.autoeditor.edit.view.c.MakeupParseEvent;
import com.draderia.autoeditor.edit.view.c.RefreshMakeupEvent;
import com.draderia.autoeditor.filter.model.entity.MakeupUpdateEvent;
import com.draderia.autoeditor.network.BusinessUtils;
import com.draderia.autoeditor.network.ResponseCallback;
import com.draderia.library.http.HttpRequest;
import com.draderia.library.http.RequestListener;
import com.draderia.library.common.util.AppContextHolder;
import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StorageDirUtils;
import com.draderia.library.common.util.StringUtils;
import com.draderia.library.common.util.ThreadPoolManager;
import com.draderia.library.plist.PlistHandler;
import com.draderia.library.plist.PlistParser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dallator.library.application.BaseApplication;
import com.draderia.library.common.network.NetworkUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Single instance per process. The constructor registers it with the default EventBus, so it
 * receives parse events for as long as the process lives.
 */
public class MakeUpManager {

    private static MakeUpManager instance;

    /**
     * Names excluded from the visible list. The set is filled by the constructor, so it is empty
     * until getInstance has created the instance.
     */
    private static final Set<String> blockedNames = new HashSet();

    /**
     * Last makeup passed to saveUsedMakeup or read back from disk. It is a deserialized copy, so
     * it may not be the same object as the list entry with its id.
     */
    private MakeupBean usedMakeup;
    private MyLookBean myLookBean;
    /**
     * Id -100 entry, rebuilt as a new object by every initDefaultMakeups call and never added to
     * makeupEffects, so getMakeupById(-100) does not find it.
     */
    private MakeupBean myLookMakeup;
    /**
     * Order after a rebuild: the None entry (id -1) first, then config makeups group by group,
     * then localMakeups.
     */
    private List<MakeupBean> makeupEffects = new ArrayList<>();
    /**
     * Makeups described by the bundled asset JSON. They are appended to every rebuilt list and
     * receive preview photos from config entries with the same name.
     */
    private List<MakeupBean> localMakeups = new ArrayList<>();
    public int currentIndex;
    /**
     * Set before the loading work runs, so a second caller does not start it again even if the
     * first load has not finished.
     */
    private boolean initialized;
    private boolean remoteConfigLoaded;

    /**
     * Locks on the class so that concurrent first calls create only one instance and register only
     * one EventBus subscriber.
     */
    public static MakeUpManager getInstance() {
        synchronized (MakeUpManager.class) {
            if (instance == null) {
                instance = new MakeUpManager();
            }
        }
        return instance;
    }

    private MakeUpManager() {
        blockedNames.add("Blushed");
        blockedNames.add("Freckle");
        EventBus.getDefault().register(this);
    }

    /**
     * Returns null rather than an empty list for null or empty input, so callers must null-check.
     */
    private List<MakeupBean> filterBlockedMakeups(List<MakeupBean> makeupBeans) {
        if (makeupBeans == null || makeupBeans.size() <= 0) {
            return null;
        }
        List<MakeupBean> filtered = new ArrayList<>();
        for (MakeupBean makeupBean : makeupBeans) {
            if (!blockedNames.contains(makeupBean.getMakeupName())) {
                filtered.add(makeupBean);
            }
            // Runs for blocked beans as well, so a local makeup still takes the preview photo of a
            // config entry with the same name even when that entry is filtered out.
            if (localMakeups != null && !localMakeups.isEmpty()) {
                for (MakeupBean localBean : localMakeups) {
                    if (org.dallator.library.abtest.device.StringUtils.isEqualIgnoreEmpty(localBean.getMakeupName(), makeupBean.getMakeupName())) {
                        localBean.setPreviewPhoto(makeupBean.getPreviewPhoto());
                    }
                }
            }
        }
        return filtered;
    }

    private void applyMakeupConfig(MakeupConfigData makeupConfigData) {
        // Holds the instance lock for the whole rebuild, so getMakeupById and getDownloadedMakeups
        // never see the list half cleared.
        synchronized (this) {
            if (makeupConfigData != null) {
                List<MakeupGroup> groups = makeupConfigData.getMakeUpInfos();
                // A config with no groups leaves the current list as it is, but the used makeup
                // and My Look are still re-checked below.
                if (groups != null && groups.size() > 0) {
                    makeupEffects.clear();
                    initDefaultMakeups();
                    // Groups are ordered by orderId ascending. For example, orderIds 3, 1, 2
                    // become 1, 2, 3. Items within each group are sorted the same way.
                    Collections.sort(groups, (g1, g2) -> g1.getOrderId() - g2.getOrderId());
                    PlistParser parseParams = createMakeupParser();
                    for (MakeupGroup group : groups) {
                        List<MakeupBean> makeupBeans = filterBlockedMakeups(group.getAssetsInfos());
                        if (makeupBeans != null && makeupBeans.size() > 0) {
                            Collections.sort(makeupBeans, (b1, b2) -> b1.getOrderId() - b2.getOrderId());
                            for (MakeupBean bean : makeupBeans) {
                                prepareMakeupDownload(bean, parseParams);
                            }
                        }
                        if (makeupBeans != null) {
                            makeupEffects.addAll(makeupBeans);
                        }
                    }
                    // Local makeups always come after all config makeups, whatever their own order
                    // ids.
                    makeupEffects.addAll(localMakeups);
                    // Listeners are notified only when the list was actually rebuilt.
                    EventBus.getDefault().post(new MakeupUpdateEvent());
                }
                // Passes true to force a reread of the stored used makeup, which is accepted only
                // if its id exists in the rebuilt list or is My Look (-100).
                resolveCurrentMakeup(true);
                // Runs after resolveCurrentMakeup so that usedMakeup is already refreshed when its
                // alpha is copied onto the new My Look entry.
                restoreMyLook();
            }
        }
    }

    /**
     * A makeup counts as downloaded only when both its material directory and its makeup.plist
     * exist, and its params are parsed only in that case. The return value is the same flag that
     * is stored on the bean.
     */
    private boolean prepareMakeupDownload(MakeupBean makeupBean, PlistParser parseParams) {
        String localMaterialDir = makeupBean.getLocalMaterialDir();
        String plistPath = localMaterialDir + "/makeup.plist";
        boolean isDownload = FileHelper.fileExists(localMaterialDir) && FileHelper.fileExists(plistPath);
        Logger.logWarning("MakeUpManager", "name :" + makeupBean.getMakeupName() + ",plistPath :" + plistPath + ", isDownload :" + isDownload);
        makeupBean.setDownloaded(isDownload);
        // Blocked makeups are still marked as assets even though filterBlockedMakeups keeps them
        // out of the list.
        if (blockedNames.contains(makeupBean.getMakeupName())) {
            makeupBean.setAssets(true);
        }
        if (isDownload) {
            parseMakeupParams(makeupBean, parseParams);
        }
        return isDownload;
    }

    private void parseMakeupParams(MakeupBean makeupBean, PlistParser parseParams) {
        String dir = makeupBean.getLocalMaterialDir();
        makeupBean.parserMakeupParams(dir, dir + "/makeup.plist", parseParams);
    }

    /**
     * Writes the config to the file that loadSavedMakeupConfig reads at the next start. It returns
     * false for null or a failed write.
     */
    private boolean saveMakeupConfig(MakeupConfigData data) {
        if (data != null) {
            String path = makeupConfigPath();
            Logger.logWarning("MakeUpManager", "writerMakeupObject :" + path);
            return FileHelper.writeObject(path, data);
        }
        return false;
    }

    // True only when the look has parts and every part refers to a known makeup.
    private boolean hasMyLookMakeup(MyLookBean myLookBean) {
        if (myLookBean == null) {
            return false;
        }
        boolean empty = myLookBean.partsLookParams.isEmpty();
        boolean hasMakeup = !empty;
        // Stops at the first part whose makeup id is missing from the current list. So a look with
        // parts for ids 5 and 9, where only 5 is loaded, counts as invalid.
        for (Integer key : myLookBean.partsLookParams.keySet()) {
            if (getMakeupById(myLookBean.partsLookParams.get(key).getMakeupId().intValue()) == null) {
                hasMakeup = false;
                break;
            }
        }
        Logger.logWarning("MakeUpManager", "hasMyLookMakeupBean :" + hasMakeup);
        return hasMakeup;
    }

    private boolean saveMyLook(MyLookBean lookBean) {
        if (lookBean != null) {
            String path = myLookPath();
            Logger.logWarning("MakeUpManager", "writerMyLookObject :" + path);
            return FileHelper.writeObject(path, lookBean);
        }
        return false;
    }

    /**
     * The None entry is added to a freshly cleared list, while myLookMakeup is replaced by a new
     * object with no look attached. restoreMyLook attaches the saved look again afterwards.
     */
    private void initDefaultMakeups() {
        makeupEffects.clear();

        MakeupBean noneMakeup = new MakeupBean();
        noneMakeup.setMakeupId(-1);
        makeupEffects.add(noneMakeup);

        myLookMakeup = new MakeupBean();
        myLookMakeup.setMakeupId(-100);
        myLookMakeup.setMakeupName("My Look");
        myLookMakeup.setMakeupType("new");
        myLookMakeup.setSubStatus(1);
        myLookMakeup.setAlpha(100);
    }

    /**
     * Returns the deserialized bean, not the matching list entry. It returns null when the stored
     * id is -1 or, unless it is My Look (-100), is not in the current list.
     */
    private MakeupBean loadUsedMakeup() {
        String path = usedMakeupPath();
        Object stored = FileHelper.readObject(usedMakeupPath());
        if (stored != null && (stored instanceof MakeupBean)) {
            MakeupBean bean = (MakeupBean) stored;
            Logger.logWarning("MakeUpManager", "findUsedMakeupObject :" + path + ", name :" + bean.getMakeupName() + ", makeupEffects isEmpty:" + makeupEffects.isEmpty());
            // My Look is accepted without a list check because its entry lives in myLookMakeup
            // rather than in makeupEffects.
            if (bean.getMakeupId() == -100) {
                return bean;
            }
            for (MakeupBean effect : makeupEffects) {
                // The None id (-1) is never accepted, so a stored "no makeup" choice comes back as
                // null.
                if (effect.getMakeupId() == bean.getMakeupId() && effect.getMakeupId() != -1) {
                    Logger.logWarning("MakeUpManager", "findUsedMakeupObject :" + true);
                    return bean;
                }
            }
        }
        return null;
    }

    private String makeupConfigPath() {
        return StorageDirUtils.getSubCacheDir("files") + "makeupConfig";
    }

    private String usedMakeupPath() {
        return StorageDirUtils.getSubCacheDir("files") + "usedMakeup";
    }

    private String myLookPath() {
        return StorageDirUtils.getSubCacheDir("files") + "myLook";
    }

    /**
     * If the saved look refers to a makeup that is no longer in the list, both myLookBean and the
     * entry's look are cleared. If no look file exists, myLookBean keeps its previous value.
     */
    private void restoreMyLook() {
        MyLookBean savedLook = loadSavedMyLook();
        if (savedLook != null) {
            if (!hasMyLookMakeup(savedLook)) {
                savedLook = null;
            }
            myLookBean = savedLook;
            myLookMakeup.setMyLookBean(savedLook);
        }
        if (usedMakeup != null && usedMakeup.getMakeupId() == -100) {
            myLookMakeup.setAlpha(usedMakeup.getAlpha());
        }
    }

    /**
     * Holds the instance lock while reading the asset. localMakeups is cleared only once the JSON
     * has parsed, so a read or parse failure keeps the previous entries.
     */
    private void loadLocalMakeups() {
        synchronized (this) {
            try {
                String configStr = FileHelper.readString(AppContextHolder.getAppContext().getAssets().open("makeup/local_makeups_config.json"));
                if (StringUtils.isNotEmpty(configStr)) {
                    MakeupLists makeupLists = new Gson().fromJson(configStr, MakeupLists.class);
                    if (makeupLists != null && makeupLists.getMakeUpInfos() != null) {
                        localMakeups.clear();
                        for (MakeupBean bean : makeupLists.getMakeUpInfos()) {
                            // A makeup not yet found on disk is unzipped from the app package, and
                            // the result of that unzip becomes its downloaded flag.
                            if (!prepareMakeup(bean)) {
                                bean.setDownloaded(ArMaterialUtil.unzipMakeup(BaseApplication.getApplication(), bean));
                            }
                            // Previews point at bundled thumbnails by name. For a makeup named
                            // "Rose", the path ends in makeup_thumb/preview_Rose.jpg. For names
                            // that also appear in a config, filterBlockedMakeups may later replace
                            // this with the config's preview.
                            bean.setPreviewPhoto("file:///android_asset/makeup/makeup_thumb/preview_" + bean.getMakeupName() + ".jpg");
                            if (bean.isDownloaded()) {
                                parseMakeupParams(bean, createMakeupParser());
                            }
                            localMakeups.add(bean);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException("MakeUpManager", e);
            }
        }
    }

    /**
     * Local makeups must be loaded before the config is applied, because applyMakeupConfig appends
     * them and copies preview photos onto them.
     */
    private void initMakeupData() {
        MakeupRedotUtils.initRedots();
        loadLocalMakeups();
        loadMakeupConfig();
    }

    private void loadDefaultMakeupConfig() {
        try {
            String configStr = FileHelper.readString(AppContextHolder.getAppContext().getAssets().open("makeup/makeup_group_config.json"));
            if (StringUtils.isNotEmpty(configStr)) {
                applyMakeupConfig(new Gson().fromJson(configStr, MakeupConfigData.class));
            }
        } catch (Exception e) {
            Logger.logException("MakeUpManager", e);
        }
    }

    private PlistParser createMakeupParser() {
        PlistParser parseParams = new PlistParser();
        parseParams.setHandler(new PlistHandler());
        return parseParams;
    }

    private MakeupConfigData loadSavedMakeupConfig() {
        Object stored = FileHelper.readObject(makeupConfigPath());
        if (stored != null && (stored instanceof MakeupConfigData)) {
            return (MakeupConfigData) stored;
        }
        return null;
    }

    private MyLookBean loadSavedMyLook() {
        Logger.logWarning("MakeUpManager", "readMyLookObject :" + myLookPath());
        Object stored = FileHelper.readObject(myLookPath());
        if (stored != null && (stored instanceof MyLookBean)) {
            return (MyLookBean) stored;
        }
        return null;
    }

    /**
     * A stored config, which is written only after a successful remote fetch, takes priority.
     * Without one, the bundled default is applied and the stored etag is reset to empty, since no
     * saved config goes with it.
     */
    private void loadMakeupConfig() {
        MakeupConfigData savedConfig = loadSavedMakeupConfig();
        if (savedConfig != null) {
            applyMakeupConfig(savedConfig);
        } else {
            loadDefaultMakeupConfig();
            AppConfig.getInstance().saveString("makeup_config_etag", "");
        }
    }

    /**
     * Does nothing when the network is unavailable, and a failed or empty response leaves the
     * current list and the stored file as they are.
     */
    private void fetchRemoteMakeupConfig() {
        if (NetworkUtils.isNetworkAvailable(AppContextHolder.getAppContext())) {
            BusinessUtils.requestMakeupData(new ResponseCallback<MakeupConfigData>() {
                @Override
                public void onCompleteWithStatus(boolean isSuccess, String code, String message, HttpRequest<MakeupConfigData> request) {
                    if (!isSuccess) {
                        return;
                    }
                    MakeupConfigData configData = request.data;
                    if (configData != null && configData.getMakeUpInfos() != null && configData.getMakeUpInfos().size() > 0) {
                        // The config is written before it is applied. The etag is stored only if
                        // the write succeeded, so the stored etag always belongs to the config on
                        // disk.
                        boolean saved = saveMakeupConfig(configData);
                        remoteConfigLoaded = true;
                        applyMakeupConfig(configData);
                        MakeupRedotUtils.processNewMakeupConfig(makeupEffects);
                        MyKitManager.getInstance().refreshMakeupImages();
                        if (saved) {
                            AppConfig.getInstance().saveString("makeup_config_etag", configData.getETag());
                            Logger.logError(RequestListener.TAG, "requestMakeupRemoteConfig save success");
                        }
                    }
                }
            });
        }
    }

    /**
     * May start initialization. When called first on the main thread, loading runs in the
     * background, so this can return null until the list has been filled.
     */
    public MakeupBean getMakeupById(int id) {
        ensureInitialized();
        synchronized (this) {
            for (MakeupBean bean : makeupEffects) {
                if (bean.getMakeupId() == id) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Uses a new parser for each call, as prepareMakeup does, instead of sharing one across
     * threads.
     */
    public void parseMakeupParamsFromPaths(MakeupBean makeupBean, String dirPath, String plistPath) {
        makeupBean.parserMakeupParams(dirPath, plistPath, createMakeupParser());
    }

    /**
     * Null is ignored. Otherwise the look is kept in memory, written to disk and attached to the
     * current My Look entry, whatever the result of the write.
     */
    public void setMyLookBean(MyLookBean bean) {
        if (bean != null) {
            myLookBean = bean;
            saveMyLook(bean);
            myLookMakeup.setMyLookBean(bean);
        }
    }

    public boolean prepareMakeup(MakeupBean bean) {
        return prepareMakeupDownload(bean, createMakeupParser());
    }

    /**
     * Returns a new list each call. It skips makeups that are not downloaded and the None entry,
     * and includes an entry with id -100 only when it has a look attached.
     */
    public ArrayList<MakeupBean> getDownloadedMakeups() {
        ensureInitialized();
        ArrayList<MakeupBean> downloadedList = new ArrayList<>();
        synchronized (this) {
            for (MakeupBean bean : makeupEffects) {
                if (!bean.isDownloaded() || bean.getMakeupId() == -1) {
                    continue;
                }
                if (bean.getMakeupId() != -100 || bean.getMyLookBean() != null) {
                    downloadedList.add(bean);
                }
            }
        }
        return downloadedList;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * Updates the in-memory selection even if the write fails. The return value reports only the
     * write. For My Look, the alpha is copied so the shared entry shows the chosen strength.
     */
    public boolean saveUsedMakeup(MakeupBean bean) {
        if (bean != null) {
            usedMakeup = bean;
            if (bean.getMakeupId() == -100 && myLookMakeup != null) {
                myLookMakeup.setAlpha(bean.getAlpha());
            }
            String path = usedMakeupPath();
            Logger.logWarning("MakeUpManager", "saveUsedMakeupObject :" + path);
            return FileHelper.writeObject(path, bean);
        }
        return false;
    }

    /**
     * Returns the same list that applyMakeupConfig clears and refills, not a copy.
     */
    public List<MakeupBean> getMakeupList() {
        ensureInitialized();
        return makeupEffects;
    }

    public MyLookBean getMyLookBean() {
        return myLookBean;
    }

    public MakeupBean getMyLookMakeup() {
        return myLookMakeup;
    }

    public boolean isRemoteConfigLoaded() {
        return remoteConfigLoaded;
    }

    /**
     * An attached My Look wins over any stored choice. For example, a stored id 5 with a look
     * attached still returns myLookMakeup. A stored -100 with no look attached returns null.
     */
    private MakeupBean resolveCurrentMakeup(boolean reload) {
        if (reload || usedMakeup == null) {
            usedMakeup = loadUsedMakeup();
        }
        if (myLookMakeup != null && myLookMakeup.getMyLookBean() != null) {
            return myLookMakeup;
        }
        if (usedMakeup != null && usedMakeup.getMakeupId() == -100) {
            return null;
        }
        return usedMakeup;
    }

    /**
     * Reads from disk only when nothing is cached yet, unlike the forced reread after each config
     * rebuild.
     */
    public MakeupBean getCurrentMakeup() {
        return resolveCurrentMakeup(false);
    }

    // Runs the first initialization once; off the main thread when called from it.
    public void ensureInitialized() {
        boolean doInit;
        synchronized (this) {
            if (!initialized) {
                initialized = true;
                doInit = true;
            } else {
                doInit = false;
            }
        }
        // The local load runs before the remote fetch, so a remote config that arrives is applied
        // over the local one and not the other way round.
        if (doInit) {
            Logger.logWarning("MakeUpManager", "withoutInitMakeup ...");
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ThreadPoolManager.getCpuExecutor().execute(() -> {
                    initMakeupData();
                    fetchRemoteMakeupConfig();
                });
            } else {
                initMakeupData();
                fetchRemoteMakeupConfig();
            }
        }
    }

    /**
     * Delivered on the main thread. Only a failed parse is handled, and only for the first
     * downloaded makeup whose id matches the event code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMakeupParseMessage(MakeupParseEvent makeupParseMessage) {
        Logger.logWarning("MakeUpManager", "onMakeupParseMessage :" + makeupParseMessage.code + ", isParseSuccess :" + makeupParseMessage.parsed);
        if (!makeupParseMessage.parsed) {
            for (MakeupBean bean : makeupEffects) {
                if (bean.getMakeupId() == makeupParseMessage.code && bean.isDownloaded()) {
                    Logger.logWarning("MakeUpManager", "reload makeup :" + makeupParseMessage.code);
                    // Removing the files and clearing the flag makes the makeup count as not
                    // downloaded, so it can be fetched again.
                    FileHelper.deleteDir(bean.getLocalMaterialDir());
                    bean.setDownloaded(false);
                    // Sends the first list entry with the refresh event, which is the None entry
                    // once a config has been applied.
                    EventBus.getDefault().post(new RefreshMakeupEvent(makeupEffects.get(0)));
                    return;
                }
            }
        }
    }
}
