/*
 * Sets up and holds the process-wide A/B test configuration that the rest of the library reads
 * back through getters. A caller fills a Builder and calls build(), which creates a core and runs
 * init(). init() copies the builder's settings, picks keys and endpoint from test or release
 * resources, publishes the core as the singleton, asks for the A/B code by local broadcast, starts
 * a background refresh and then initialises ABTestingManager. Later calls to setAdvertiseId can
 * trigger a new request when the stored ID changes.
 */
package org.dallator.library.abtest;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.Arrays;

import org.dallator.library.abtest.broadcast.BroadcastActions;
import org.dallator.library.abtest.control.PrivacyControl;
import org.dallator.library.abtest.control.SensitiveData;
import org.dallator.library.abtest.control.SensitiveDataControl;
import org.dallator.library.abtest.device.AdvertiseIdStore;
import org.dallator.library.abtest.device.FileHelper;
import org.dallator.library.abtest.device.StoragePaths;
import org.dallator.library.abtest.device.ThreadUtil;
import org.dallator.library.abtest.logging.Logger;
import org.dallator.library.abtest.cache.AbTestRule;
import org.dallator.library.abtest.storage.StorageManager;
import com.draderia.autoeditor.gdpr.GdprManager;

public class AbTestCore {

    private final String logTag = AbTestCore.class.getSimpleName();
    private static AbTestCore instance;
    private Application application;

    /**
     * Set from an integer resource narrowed to a byte, so only the low 8 bits survive: 300 would
     * become 44.
     */
    private byte aesVersion;
    private String extraParam;
    private String appKey;
    private String aesKey;
    private AbTestRule[] items;
    private String sessionToken;
    /**
     * Indexed by PrivacyControl ordinal; the array comes from the Builder, so its length matches
     * the enum.
     */
    private boolean[] privacyControls;
    /**
     * Holds SensitiveDataControl ordinals indexed by SensitiveData ordinal; entries the Builder
     * never set stay 0.
     */
    private int[] sensitiveDataControls;
    private boolean testMode;
    private String advertiseId;
    private String url;
    private boolean gdprAccepted;
    private StorageManager requester;
    private boolean autoLoad;

    /**
     * Must run before any getter is useful, because every field here is only assigned in this
     * method.
     */
    private void init(Builder builder) {

        // A null application is rejected up front, since resources, broadcasts and
        // ABTestingManager all need it.
        if (builder.application == null) {
            throw new RuntimeException("Application must not null");
        }

        this.testMode = builder.testMode;
        this.application = builder.application;
        this.initMode = builder.initMode;
        this.items = builder.items;
        this.privacyControls = builder.privacyControls;
        this.sensitiveDataControls = builder.sensitiveDataControls;

        Resources resources = application.getResources();

        Logger.setLevels(builder.pollInterval, builder.pollTimeout);
        // Test and release builds read different resource keys, so key, AES key, AES version and
        // endpoint always come from the same set.
        if (builder.testMode) {
            appKey = resources.getString(R.string.ab_app_key_test);
            aesKey = resources.getString(R.string.ab_aes_key_test);
            aesVersion = (byte) resources.getInteger(R.integer.ab_aes_version_test);
            url = "http://ext.test.abserver.example/ab_allot";

        } else {
            appKey = resources.getString(R.string.ab_app_key);
            aesKey = resources.getString(R.string.ab_aes_key);
            aesVersion = (byte) resources.getInteger(R.integer.ab_aes_version);
            url = "https://abserver.example/jjj";
        }

        gdprAccepted = GdprManager.isGdprRequired();
        requester = new StorageManager(this);
        autoLoad = builder.autoLoad;
        // The singleton is published before the broadcasts and background refresh, so code they
        // run that calls getInstance() gets this configured core instead of getInstance() creating
        // an empty one.
        instance = this;

        // Passing true sends both the refresh request and the query for the current code.
        requestAbTestCode(true);

        // The refresh runs off the calling thread, so build() returns without waiting for it.
        ThreadUtil.executeInBackground(new Runnable() {
            @Override
            public void run() {

                refreshAbTest();

            }
        });


        ABTestingManager.init(this.initMode, items);
        ABTestingManager.initContext(application);
    }

    private ABTestingManager.INIT_MODES initMode;

    /**
     * Sends the request broadcast before the query, so a refresh is asked for before the current
     * code is broadcast back. If ABTestingBroadcastReceiver is registered for these actions, the
     * request (sent without the force extra) reaches
     * ABTestingManager.requestABTestingCode(context, false) and the query reaches
     * AbTestBroadcastSender.sendCurrentAbTestCode.
     */
    private void requestAbTestCode(boolean networkIfNeeded) {
        if (networkIfNeeded) {
            LocalBroadcastManager.getInstance(application)
                    .sendBroadcast(new Intent(BroadcastActions.ACTION_REQUEST_ABTESTING_CODE));
            Logger.debug(logTag, "Request refresh ab code by network!");
        }
        LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent(BroadcastActions.ACTION_GET_ABTESTING_CODE));
    }


    public AbTestCore() {
    }

    /**
     * Uses double-checked locking on the class; init() sets instance directly, so after build()
     * this returns the configured core.
     */
    public static AbTestCore getInstance() {
        if (instance == null) {
            synchronized (AbTestCore.class) {
                if (instance == null) {
                    instance = new AbTestCore();
                }
            }
        }
        return instance;
    }


    public String getAesKey() {
        return aesKey;
    }

    /**
     * Maps the stored ordinal back to the enum; with no setSensitiveDataControl call the entry is
     * 0, so the first SensitiveDataControl value is returned.
     */
    public SensitiveDataControl getSensitiveDataControl(SensitiveData data) {
        return SensitiveDataControl.values()[sensitiveDataControls[data.ordinal()]];
    }

    /**
     * Empty or null IDs are ignored. A new ID is stored in memory, and if it differs from the ID
     * held by AdvertiseIdStore it is persisted there and a new code request is made.
     */
    public void setAdvertiseId(String advertiseId) {
        if (TextUtils.isEmpty(advertiseId)) {
            return;
        }
        this.advertiseId = advertiseId;
        if (!AdvertiseIdStore.getInstance().getAdvertiseId().equals(advertiseId)) { // AdId actually changed
            Logger.debug(logTag, "onAdvertiseIdChanged: " + advertiseId);
            AdvertiseIdStore.getInstance().setAdvertiseId(advertiseId);
            ABTestingManager.requestIfNetworkOk(getInstance().getContext());
        }

    }

    public boolean isPrivacyControlOn(PrivacyControl control) {
        return privacyControls[control.ordinal()];
    }

    public Byte getAesVersion() {
        return aesVersion;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getUrl() {
        return url;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    /**
     * Falls back to the ID in AdvertiseIdStore while no non-empty ID has been set, and caches that
     * value in this field.
     */
    public String getAdvertiseId() {
        if (TextUtils.isEmpty(this.advertiseId)) {
            advertiseId = AdvertiseIdStore.getInstance().getAdvertiseId();
        }
        return this.advertiseId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Returns null when StoragePaths has no directory; the file is named after the app key, so
     * appKey "k1" gives "k1.mo".
     */
    public FileHelper getMoFile() {
        String path = StoragePaths.getTeemoDir();
        if (path == null)
            return null;
        String filename = this.appKey + ".mo";
        return new FileHelper(new File(path), filename);
    }

    public Context getContext() {
        return application;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * Same directory rule as getMoFile, with a ".log" suffix on the app key.
     */
    public FileHelper getLogFile() {
        String path = StoragePaths.getTeemoDir();
        if (path == null)
            return null;
        String filename = this.appKey + ".log";
        return new FileHelper(new File(path), filename);
    }


    /**
     * Unlike the other file getters this uses the app's private directory from getDir, so it does
     * not return null when StoragePaths has no directory.
     */
    public FileHelper getPrefsFile() {
        File prefsDir = application.getDir("teemo_test", Context.MODE_PRIVATE);
        return new FileHelper(prefsDir, "TeemoPrefs.mo");
    }

    public FileHelper getSharePrefsFile() {
        String path = StoragePaths.getTeemoDir();
        if (path == null)
            return null;
        return new FileHelper(new File(path), "SharePrefs.mo");
    }

    public StorageManager getRequester() {
        return requester;
    }

    public String getExtraParam() {
        return this.extraParam;
    }

    public boolean isGdprAccepted() {
        return gdprAccepted;
    }

    public boolean isSdkEnabled() {
        return true;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void refreshAbTest() {
        requester.markInitialized();
    }


    /**
     * Collects configuration for build(); each setter returns the builder so calls can be chained.
     */
    public static class Builder {

        private Application application;

        /**
         * Stays false until setTestMode is called. init() unboxes it.
         */
        private Boolean testMode = false;
        /**
         * Package-private, so only code in this package can create a builder.
         */
        Builder(AbTestCore owner) {
            this.owner = owner;
            // Field initializers run before the constructor body, so privacyControls is already
            // allocated when the defaults are written into it.
            PrivacyControl.setDefaultPrivacyControls(privacyControls);
        }

        private AbTestRule[] items;
        private int pollInterval;
        private int pollTimeout;
        private boolean autoLoad = true;
        private ABTestingManager.INIT_MODES initMode = ABTestingManager.INIT_MODES.NON_BLOCK;

        public Builder setPollingIntervals(int pollInterval, int pollTimeout) {
            this.pollInterval = pollInterval;
            this.pollTimeout = pollTimeout;
            return this;
        }



        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }


        public Builder setInitMode(ABTestingManager.INIT_MODES initMode) {
            this.initMode = initMode;
            return this;
        }

        /**
         * One flag per PrivacyControl value, indexed by ordinal; the enable and disable methods
         * below overwrite the defaults.
         */
        boolean[] privacyControls = new boolean[PrivacyControl.values().length];
        /**
         * Entries start at 0, the first SensitiveDataControl ordinal, until
         * setSensitiveDataControl replaces them.
         */
        int[] sensitiveDataControls = new int[SensitiveData.values().length];

        private AbTestCore owner;

        public Builder disablePrivacyControl(PrivacyControl privacyControl) {
            privacyControls[privacyControl.ordinal()] = false;
            return this;
        }

        public Builder setSensitiveDataControl(SensitiveData data, SensitiveDataControl control) {
            sensitiveDataControls[data.ordinal()] = control.ordinal();
            return this;
        }


        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder setItems(AbTestRule[] items) {
            this.items = items;
            return this;
        }

        /**
         * Each call creates and initialises a new core, which then becomes the singleton.
         */
        public void build() {
            AbTestCore core = new AbTestCore();
            this.owner = core;
            core.init(this);
        }



        public Builder disableAllPrivacyControls() {
            Arrays.fill(privacyControls, false);
            return this;
        }

        public Builder enablePrivacyControl(PrivacyControl privacyControl) {
            privacyControls[privacyControl.ordinal()] = true;
            return this;
        }

        public Builder setAutoLoad(boolean autoLoad) {
            this.autoLoad = autoLoad;
            return this;
        }

        public Builder enableAllPrivacyControls() {
            Arrays.fill(privacyControls, true);
            return this;
        }
    }



}
