/*
 * Decides which A/B test variants this app user falls into, reports new joins and keeps the
 * assignment data on disk and in step with a server. At init, loadTask reads a saved session from
 * a private file. If there is no saved session, it builds a rule-based CRC cache from the init
 * rules instead. Query methods prefer the session, fall back to the CRC cache, and post a JoinTask
 * to the AnalyticsScheduler that broadcasts codes and then runs saveTask. Server requests go
 * through AllotClient with bounded retries, and the JSON they return is merged into the session,
 * saved and broadcast. sessionData is guarded by lock and published through the volatile ready
 * flag, and getSession may block callers until loading finishes, depending on the init mode.
 */
package org.dallator.library.abtest;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dallator.library.abtest.broadcast.ABTestingBroadcastReceiver;
import org.dallator.library.abtest.broadcast.ABTestingNetworkBroadcastReceiver;
import org.dallator.library.abtest.broadcast.AbTestBroadcastSender;
import org.dallator.library.abtest.cache.AbTestCache;
import org.dallator.library.abtest.cache.AbTestRule;
import org.dallator.library.abtest.cache.CrcAbTestCache;
import org.dallator.library.abtest.cache.SessionAbTestCache;
import org.dallator.library.abtest.device.ByteUtils;
import org.dallator.library.abtest.device.NetworkUtil;
import org.dallator.library.abtest.lifecycle.ApplicationLifecycleObserver;
import org.dallator.library.abtest.logging.Logger;
import org.dallator.library.abtest.network.AllotCallback;
import org.dallator.library.abtest.network.AllotClient;
import org.dallator.library.abtest.network.AllotListener;
import org.dallator.library.abtest.network.ClientInfo;
import org.dallator.library.abtest.scheduler.AnalyticsScheduler;
import org.json.JSONObject;

public final class ABTestingManager {
    private static final String TAG = "ABTestingManager";
    /**
     * Shared-preferences file that stores when server codes were last merged, or 0 after
     * clearCodes.
     */
    private static final String SP_NAME = "sp_ab_testing2";
    /**
     * Private file in the app's files directory that holds the serialized session; loadTask reads
     * it, saveTask writes it or deletes it when there is no session.
     */
    private static final String CACHE_FILE_NAME = "ab_session.dat";
    private static final String LAST_REQUEST_TIME_KEY = "last_request_time";
    private static final String EMPTY = "";

    /**
     * A retry count is the number of extra attempts after the first request, so 1 gives two
     * requests and MAX_RETRY 5 gives six.
     */
    private static final int INITIAL_RETRY = 1;
    private static final int MAX_RETRY = 5;

    /**
     * Receives the first JSON string on every codes broadcast and the outcome of every finished
     * server request.
     */
    private static AllotListener listener;
    private static BroadcastReceiver networkReceiver;
    // whether the SDK has been initialized
    private static boolean initialized;
    // initialization mode of the SDK
    private static INIT_MODES initMode = INIT_MODES.BLOCK_IN_MAIN;
    /**
     * Set once at the end of loadTask; once it is true, getSession returns sessionData without
     * locking or waiting.
     */
    private static volatile boolean ready = false;
    /**
     * Rules handed from init to loadTask, used only when no saved session loads, then cleared.
     */
    private static AbTestRule[] pendingInitRules;
    /**
     * Passed to every JoinTask as its forceFlag for this-hour join broadcasts.
     */
    private static boolean forceRefresh;
    /**
     * Wall-clock milliseconds when requestABTestingCode last started a request, used to allow at
     * most one request per 10 seconds.
     */
    private static long lastRequestTime;
    // guards sessionData and signals the end of loading
    private static final Object lock = new Object();
    private static SessionAbTestCache sessionData;
    /**
     * Rule-based fallback resolver, used only while there is no session; setABTestingCodes drops
     * it once server codes are merged.
     */
    private static CrcAbTestCache cachedCodes;
    /**
     * Null until the first request attempt, true while a request chain is in flight, false
     * otherwise.
     */
    private static Boolean lastRequestRunning;

    /**
     * Extra attempts used by requestABTestingCode, kept within 0..MAX_RETRY by setRetryTimes.
     */
    private static int retryTimes = INITIAL_RETRY;
    private static boolean broadcastEnabled;

    public static int resolveAndJoin(Context context, int[] groups, int defaultVariant) {
        return resolveAndJoinWithOption(context, groups, defaultVariant, false);
    }

    /**
     * The session is preferred over the CRC cache; checkCodes starts from defaultVariant in
     * codes[0] and may overwrite it with the chosen code. With neither source, or with null or
     * empty groups, defaultVariant is returned unchanged. In the flag array, index 2 means there
     * is something to report, index 1 means a new join overall and index 3 means a new join this
     * hour.
     */
    public static int resolveAndJoinWithOption(Context context, int[] groups, int defaultVariant, boolean readOnly) {
        if (groups == null || groups.length == 0) return defaultVariant;
        boolean[] out = new boolean[4];
        int[] codes = new int[1];
        codes[0] = defaultVariant;
        SessionAbTestCache session = getSession();
        AbTestCache resolver = getCachedCodes();
        if (session != null) {
            out = session.checkCodes(groups, defaultVariant, codes, readOnly);
            // Making the session the resolver means JoinTask serializes the session, and the
            // identity check below adds saveTask only in this case, since only session state is
            // written to disk.
            resolver = session;
        } else if (resolver != null) {
            out = resolver.checkCodes(groups, defaultVariant, codes, readOnly);
        }

        // Nothing is reported in read-only mode or when no resolver answered; otherwise the chosen
        // code is sent as an overall join, an hourly join, or both.
        if (!readOnly && resolver != null && out[2]) {
            Integer[] newJoinIds = out[1] ? new Integer[]{codes[0]} : null;
            Integer[] newHourJoinIds = out[3] ? new Integer[]{codes[0]} : null;
            AnalyticsScheduler.getInstance().post(new JoinTask(context, resolver, newJoinIds, newHourJoinIds,
                    out[2], forceRefresh, resolver == session ? saveTask : null));
        }

        return codes[0];
    }

    public static String getCodeString(Context contex, boolean flag) {
        return getCodeStringRefresh(contex, false, flag);
    }


    /**
     * source picks between the two JSON forms: true reads index 1 and false reads index 0. Without
     * a session, the CRC cache is used, or an empty string if there is none.
     */
    public static String getCodeStringRefresh(Context context, boolean source, boolean flag) {
        if (context == null) {
            Logger.error(TAG, "getABTestingCodeString context == null");
            return "";
        }
        SessionAbTestCache session = getSession();
        if (session == null) {
            AbTestCache resolver = getCachedCodes();
            return resolver != null ? resolver.toJsonStrings()[source ? 1 : 0] : EMPTY;
        } else {
            // only when flag is true, the session is touched and saved
            if (flag) {
                // touch changes the session, so a save is posted after it; the read-only branch
                // below leaves the stored session alone.
                session.touch();
                String[] jsonStrings = session.toJsonStrings();
                AnalyticsScheduler.getInstance().post(saveTask);
                return jsonStrings[source ? 1 : 0];
            } else {
                return session.toJsonStrings()[source ? 1 : 0];
            }
        }
    }

    /**
     * Batch form of the membership check: recordHits fills checkResult per client and marks, by
     * list index, which clients joined overall or this hour, plus one flag for whether anything is
     * in testing. For example, with three clients and tmpAdd = {false, true, false}, only the
     * second client's code is reported as a new join.
     */
    public static Map<ClientInfo, Boolean> checkABTestItems(final Context context, List<ClientInfo> abTestClients) {
        Map<ClientInfo, Boolean> checkResult = new HashMap<ClientInfo, Boolean>();

        int n = abTestClients.size();
        boolean[] tmpAdd = new boolean[n];
        boolean[] tmpAddThisHour = new boolean[n];
        boolean[] tmpIsInAbTesting = new boolean[1];
        boolean testMode = AbTestCore.getInstance().isTestMode();

        SessionAbTestCache session = getSession();
        AbTestCache resolver = getCachedCodes();
        if (session != null) {
            resolver = session;
            session.recordHits(abTestClients, testMode, tmpAdd, tmpAddThisHour, tmpIsInAbTesting, checkResult);
        } else if (resolver != null) {
            resolver.recordHits(abTestClients, testMode, tmpAdd, tmpAddThisHour, tmpIsInAbTesting, checkResult);
        }

        // Each reported id is taken the same way the lookup chose it: the test code in test mode,
        // otherwise the normal code.
        if (tmpIsInAbTesting[0] && resolver != null) {
            ArrayList<Integer> newJoinList = new ArrayList<Integer>();
            for (int i=0; i<n; i++) {
                if (tmpAdd[i]) {
                    newJoinList.add(AbTestCore.getInstance().isTestMode() ? abTestClients.get(i).getTestCode() : abTestClients.get(i).getCode());
                }
            }
            ArrayList<Integer> newJoinThisHourList = new ArrayList<Integer>();
            for (int i=0; i<n; i++) {
                if (tmpAddThisHour[i]) {
                    newJoinThisHourList.add(AbTestCore.getInstance().isTestMode() ? abTestClients.get(i).getTestCode() : abTestClients.get(i).getCode());
                }
            }
            AnalyticsScheduler.getInstance().post(
                    new JoinTask(context, resolver, newJoinList.toArray(new Integer[newJoinList.size()]),
                            newJoinThisHourList.toArray(new Integer[newJoinThisHourList.size()]),
                            tmpIsInAbTesting[0], forceRefresh, saveTask));
        }

        return checkResult;
    }

    /**
     * Clamps the value into 0..MAX_RETRY, so -3 becomes 0, 9 becomes 5 and 3 stays 3.
     */
    public static void setRetryTimes(final int newRetryTimes) {
        if (newRetryTimes < 0) {
            retryTimes = 0;
        } else {
            retryTimes = newRetryTimes > MAX_RETRY ? MAX_RETRY : newRetryTimes;
        }
    }

    /**
     * BLOCK_IN_MAIN loads on the calling thread and makes only non-main threads wait in
     * getSession. BLOCK_IN_BG loads on the scheduler and makes every getSession caller wait.
     * NON_BLOCK loads on the scheduler and never waits, so callers see whatever sessionData holds
     * at that moment.
     */
    public static enum INIT_MODES {
        BLOCK_IN_MAIN, BLOCK_IN_BG, NON_BLOCK
    }

    /**
     * Serialized on the class monitor; it does nothing if the core or either key is missing. Only
     * the first call that gets past that check applies the mode and rules, and later calls are
     * ignored.
     */
    static void init(final INIT_MODES initMode, AbTestRule[] initRules) {
        synchronized (ABTestingManager.class) {
            AbTestCore abCore = AbTestCore.getInstance();
            if (abCore == null  || TextUtils.isEmpty(abCore.getAppKey()) || TextUtils.isEmpty(abCore.getAesKey())) {
                Logger.debug(TAG, "init: failed, context or appKey is empty or aesKey is empty");
                return;
            }
            final Context context = abCore.getContext().getApplicationContext();
            if (!initialized) {
                ABTestingManager.initMode = initMode;
                pendingInitRules = initRules;
                if (initMode == INIT_MODES.BLOCK_IN_MAIN) {
                    // In BLOCK_IN_MAIN the load finishes before initialized is set; the other
                    // modes put the load at the head of the scheduler queue so it runs before any
                    // queued join or save.
                    loadTask.run();
                } else {
                    AnalyticsScheduler.getInstance().postAtFront(loadTask);
                }
                initialized = true;

                // Connectivity changes are watched with a runtime-registered receiver on API 24
                // and above, registered from the main thread. The second null check inside the
                // runnable keeps a second registration from happening if two posts were queued.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && networkReceiver == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (networkReceiver != null)
                                return;
                            Logger.debug(TAG, "run: register connectivity receiver on API 24+");
                            networkReceiver = new ABTestingNetworkBroadcastReceiver();
                            try {
                                context.registerReceiver(networkReceiver,
                                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                            } catch (Exception e) {
                                Logger.warn(TAG, "unable to register network-state-changed receiver");
                            }
                        }
                    });
                }

                //broadcast initialization
                IntentFilter intentFilter = new IntentFilter();
                // Lets other components ask for the current codes or trigger a request through
                // local broadcasts.
                intentFilter.addAction("org.dallator.library.abtesting2.newVersion.ACTION_GET_ABTESTING_CODE");
                intentFilter.addAction("org.dallator.library.abtesting2.newVersion.ACTION_REQUEST_ABTESTING_CODE");
                LocalBroadcastManager.getInstance(context).registerReceiver(
                        new ABTestingBroadcastReceiver(), intentFilter);
            }
        }
    }

    public static void setListener(AllotListener listener) {
        ABTestingManager.listener = listener;
    }

    /**
     * Has no body, so calling it has no effect.
     */
    @Deprecated
    private static void reserved(final boolean memoryOnly) {
    }


    /**
     * Reads and deserializes the saved session, publishes it under lock, and logs how long that
     * took. When nothing was restored and init rules were given, it builds the CRC fallback from
     * them. In either case it then broadcasts the current codes once.
     */
    private static final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            AbTestCore abContext = AbTestCore.getInstance();
            SessionAbTestCache session;
            if (abContext == null) {
                Logger.debug(TAG, "loadFromDiskTask: failed, context is empty");
                session = null;
            } else {
                long currTime = SystemClock.elapsedRealtime();
                // read from cache
                byte[] cacheBytes = ByteUtils.readBytes(abContext.getContext().getFileStreamPath(CACHE_FILE_NAME));
                session = SessionAbTestCache.fromBytes(cacheBytes);
                synchronized (ABTestingManager.lock) {
                    ABTestingManager.sessionData = session;
                }
                currTime = SystemClock.elapsedRealtime() - currTime;
                Log.i(TAG, "loading data cost: " + currTime + "ms");
            }

            if (session == null && pendingInitRules != null) {
                setCachedCodes(new CrcAbTestCache(abContext, pendingInitRules));
            }
            pendingInitRules = null;

            CrcAbTestCache resolver = getCachedCodes();
            if (session != null) {
                // reset the hits unless a timeout is set and has not passed yet
                if (!session.hasTimeout() || session.isTimedOut()) {
                    session.resetHits();
                }
                String[] jsonStrings = session.toJsonStrings();

                AnalyticsScheduler.getInstance().post(saveTask);
                broadcastCodes(abContext.getContext(), jsonStrings);
            } else if (resolver != null) {
                String[] jsonStrings = resolver.toJsonStrings();
                broadcastCodes(abContext.getContext(), jsonStrings);
            }

            // ready is set before notifyAll, so threads woken in getSession, and later callers
            // that check ready, both see the loaded data. NON_BLOCK skips the notify because no
            // thread waits in that mode.
            ready = true;

            if (initMode == INIT_MODES.BLOCK_IN_BG || initMode == INIT_MODES.BLOCK_IN_MAIN) {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }
    };

    /**
     * Mirrors the current session to the cache file, which keeps the file in step with sessionData
     * after a load, a merge, a clear or a join.
     */
    private static final Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            AbTestCore abContext = AbTestCore.getInstance();
            if (abContext == null) {
                Logger.debug(TAG, "writeToDiskTask: failed, context is empty");
                return;
            }

            SessionAbTestCache session = getSession();
            // Only a non-null session is written. When there is no session, the cache file is removed.
            if (session != null) {
                ByteUtils.writeBytes(session.toBytes(), abContext.getContext().getFileStreamPath(CACHE_FILE_NAME));
            } else {
                abContext.getContext().deleteFile(CACHE_FILE_NAME);
            }
        }
    };

    /**
     * Runs on the scheduler after a join is detected. It serializes the resolver once, optionally
     * broadcasts the codes, then sends one new-join broadcast per overall id and per this-hour id
     * using the first JSON string. It runs the callback last so that a save follows the reporting.
     */
    private static class JoinTask implements Runnable {

        private AbTestCache codeResolver;
        private Integer[] newJoinIds;
        private Integer[] newHourJoinIds;
        private boolean notifyCodes;
        private boolean forceFlag;
        private Context context;
        private Runnable callback;

        public JoinTask(Context context, AbTestCache codeResolver, Integer[] newJoinIds, Integer[] newHourJoinIds,
                        boolean notifyCodes, boolean forceFlag, Runnable callback) {
            super();
            this.context = context;
            this.codeResolver = codeResolver;
            this.newJoinIds = newJoinIds;
            this.newHourJoinIds = newHourJoinIds;
            this.notifyCodes = notifyCodes;
            this.forceFlag = forceFlag;
            this.callback = callback;
        }

        @Override
        public void run() {
            String[] jsonStrings = codeResolver.toJsonStrings();

            if (notifyCodes) {
               broadcastCodes(context, jsonStrings);
            }

            if (newJoinIds != null) {
                for (int i = 0; i < newJoinIds.length; i++) {
                    Logger.debug(TAG, "====== new joining: " + newJoinIds[i]);
                    // Overall joins are sent with the flags true and false; this-hour joins below
                    // pass false and the shared force flag.
                    AbTestBroadcastSender.sendNewJoiningAbTest(context, jsonStrings[0], newJoinIds[i], true, false);
                }
            }

            if (newHourJoinIds != null) {
                for (int i = 0; i < newHourJoinIds.length; i++) {
                    Logger.debug(TAG, "====== new joining in this hour: " + newHourJoinIds[i]);
                    AbTestBroadcastSender.sendNewJoiningAbTest(context, jsonStrings[0], newHourJoinIds[i], false, forceFlag);
                }
            }

            if (callback != null) {
                callback.run();
            }
        }
    }

    static void setCodesFromJson(Context context, String abTestCodes) {
        setABTestingCodes(context, abTestCodes);
    }

    /**
     * Merges server JSON into the existing session, or into a new session seeded from the CRC
     * cache when there is none, stamped with the current time. A parse failure is only logged, and
     * the session is still published, saved and broadcast. The CRC cache is dropped because the
     * session now answers every query, and the merge time is stored as the last request time.
     */
    private static void setABTestingCodes(Context context, String jsonStr) {
        if (context == null) {
            Logger.error(TAG, "setABTestingCodes context == null");
            return;
        }

        SessionAbTestCache session = getSession();
        if (session == null) {
            session = new SessionAbTestCache();
            CrcAbTestCache resolver = getCachedCodes();
            if (resolver != null)
                session.copyFrom(resolver);
        }
        try {
            session.mergeFrom(new JSONObject(jsonStr), System.currentTimeMillis());
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }

        synchronized (ABTestingManager.lock) {
            ABTestingManager.sessionData = session;
        }

        String[] jsonStrings = session.toJsonStrings();
        AnalyticsScheduler.getInstance().post(saveTask);
        broadcastCodes(context, jsonStrings);
        setCachedCodes((CrcAbTestCache) null);
        context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS)
                .edit().putLong(LAST_REQUEST_TIME_KEY, System.currentTimeMillis()).apply();
    }

    /**
     * The listener always gets index 0; the app-wide broadcast is sent only when
     * setBroadcastEnabled(true) was called.
     */
    private static void broadcastCodes(Context context, String[] jsonStrings) {
        if (listener != null) {
            listener.onEvent(jsonStrings[0]);
        }

        if (broadcastEnabled) {
            // send ab_code to App
            AbTestBroadcastSender.sendAbTestCode(context, jsonStrings[0]);
        }
    }

    /**
     * getSession is called first so that, in blocking modes, loading finishes before sessionData
     * is checked. Clearing the session and posting saveTask deletes the cache file, the stored
     * request time goes back to 0, and the app is then sent the CRC cache codes or two empty
     * strings.
     */
    public static void clearCodes(Context context) {
        Logger.debug(TAG, "clear ABTestingCode from SharedPreferences == ");
        getSession();
        if (sessionData != null) {
            synchronized (lock) {
                sessionData = null;
            }
            AnalyticsScheduler.getInstance().post(saveTask);
        }

        context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS)
                .edit().putLong(LAST_REQUEST_TIME_KEY, 0).apply();
        CrcAbTestCache resolver = getCachedCodes();
        if (resolver == null) {
            // send an empty ab_code to App
            broadcastCodes(context, new String[]{EMPTY, EMPTY});
        } else {
            broadcastCodes(context, resolver.toJsonStrings());
        }
    }

    /**
     * Only codes that collectCodes reports as new are forwarded. When it returns false the
     * resolver is set to null and no JoinTask is posted. Codes are always broadcast, and saveTask
     * runs only when the session answered.
     */
    public static void joinBySparseArray(Context context, SparseBooleanArray codes) {
        if (codes == null)
            return;

        ArrayList<Integer> newJoinCodes = new ArrayList<Integer>();
        ArrayList<Integer> newJoinCodesThisHour = new ArrayList<Integer>();
        SessionAbTestCache session = getSession();
        AbTestCache resolver = getCachedCodes();
        if (session != null) {
            if (session.collectCodes(codes, newJoinCodes, newJoinCodesThisHour)) {
                resolver = session;
            } else {
                resolver = null;
            }
        } else if (resolver != null) {
            if (!resolver.collectCodes(codes, newJoinCodes, newJoinCodesThisHour)) {
                resolver = null;
            }
        }

        if (resolver != null) {
            Integer[] newJoins = newJoinCodes.toArray(new Integer[newJoinCodes.size()]);
            Integer[] newJoinsThisHour = newJoinCodesThisHour.toArray(new Integer[newJoinCodesThisHour.size()]);
            AnalyticsScheduler.getInstance().post(
                    new JoinTask(context, resolver, newJoins, newJoinsThisHour,
                            true, forceRefresh, resolver == session ? saveTask : null));
        }
    }

    /**
     * Returns 0 if codes were never merged or were cleared.
     */
    public static long getLastRequestTime(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS)
                .getLong(LAST_REQUEST_TIME_KEY, 0);
    }

    public static boolean isInTesting(Context context, int adCode) {
        return isInTestingWithOption(context, adCode, false);
    }


    /**
     * @param context application or activity
     * @param adCode  the test code to check
     * @param readOnly if true, the joining is not reported
     * @return {@code true} if this user is in some testing
     */
    public static boolean isInTestingWithOption(Context context, int adCode, boolean readOnly) {
        // Two flag arrays are kept: outPut for the session and streaming for the CRC cache. Only
        // the one that answers is filled and the other stays all false, so the ORs below pick up
        // whichever answered. A null context or an adCode of 0 or less returns false without a
        // lookup.
        boolean[] outPut = new boolean[4];
        boolean[] streaming = new boolean[4];

        if (context == null) {
            Log.e(TAG, "isInABTesting context == null");
            return outPut[0];
        }

        if (adCode <= 0) {
            return outPut[0];
        }

        int[] abCodes = new int[1];
        abCodes[0] = adCode;
        // checkCodes gets 0 as its default and writes the code to report into crcCodes[0].
        int[] crcCodes = new int[1];
        SessionAbTestCache session = getSession();
        AbTestCache resolver = getCachedCodes();

        if (session != null) {
            outPut = session.checkCodes(abCodes, 0, crcCodes, readOnly);
            resolver = session;
        } else if (resolver != null) {
            streaming = resolver.checkCodes(abCodes, 0, crcCodes, readOnly);
        }

        if (!readOnly && resolver != null && (streaming[2] || outPut[2])) {
            Integer[] newJoinIds = (streaming[1] || outPut[1]) ? new Integer[]{crcCodes[0]} : null;
            Integer[] newHourJoinIds = (streaming[3] || outPut[3]) ? new Integer[]{crcCodes[0]} : null;
            AnalyticsScheduler.getInstance().post(new JoinTask(context, resolver, newJoinIds, newHourJoinIds, true, forceRefresh, saveTask));
        }

        return streaming[0] || outPut[0];
    }

    /**
     * A null client counts as not in testing; otherwise the test code is checked in test mode and
     * the normal code otherwise.
     */
    public static boolean isInTestingByClient(Context context, ClientInfo abTestingClient) {
        if (abTestingClient == null) return false;
        return isInTesting(context, AbTestCore.getInstance().isTestMode() ? abTestingClient.getTestCode() : abTestingClient.getCode());
    }

    /**
     * Returns the index-0 JSON without touching or saving the session.
     */
    public static String getABTestingCode(Context context) {
        return getCodeString(context, false);
    }

    public static void setBroadcastEnabled(boolean broadcastEnabled) {
        ABTestingManager.broadcastEnabled = broadcastEnabled;
    }

    public static void requestCodesNow(Context context) {
        requestABTestingCode(context, false);
    }

    public static void setForceRefresh(boolean forceRefresh) {
        ABTestingManager.forceRefresh = forceRefresh;
    }

    /**
     * @return true, request sent; false, no request
     */
    public static boolean requestIfNetworkOk (Context context) {
        if (NetworkUtil.isNetworkConnected(context)) {
            if (isRequestAllowed()) {
                requestWithRetry(new AllotClient(), context.getApplicationContext(), false, INITIAL_RETRY);
                return true;
            }
        }
        return false;
    }

    /**
     * Gates run in this order: request allowed, no request in flight, at least 10 seconds since
     * the last start. For example, a call 4 seconds after the previous one returns without
     * requesting.
     */
    public static void requestABTestingCode(final Context context, boolean forceImmediate) {
        if (context == null) {
            Logger.error(TAG, "requestABTestingCode context == null");
            return;
        }

        if (!isRequestAllowed()) return;

        if (lastRequestRunning != null && lastRequestRunning) {
            Logger.debug(TAG, "last requst is not finished, so return");
            return;
        }

        if (System.currentTimeMillis() - lastRequestTime < 10 * 1000) {
            Logger.debug(TAG, "currentTime - lastRequestTime < 10s, return");
            return;
        }

        // The time is stamped before the first-start check, so an offline first call still uses up
        // the 10-second window. Because it also sets lastRequestRunning to false, later calls skip
        // the connectivity check and request even when offline.
        lastRequestTime = System.currentTimeMillis();
        if (lastRequestRunning == null) {
            lastRequestRunning = false;
            if (!NetworkUtil.isNetworkConnected(context)) {
                Logger.debug(TAG, "requestABTestingCode: no connection & first startup");
                return;
            }
        }

        requestWithRetry(new AllotClient(), context.getApplicationContext(), forceImmediate, retryTimes);
    }

    public static AbTestCore getABContext() {
        return AbTestCore.getInstance();
    }

    /**
     * Each failure retries with one fewer remaining, so retries = 2 makes at most three attempts,
     * and only the last failure reports false. A non-200 response reports failure at once without
     * retrying. A negative count ends immediately and clears the in-flight flag.
     */
    private static void requestWithRetry (final AllotClient client, final Context context,
                                          boolean forceRequest, final int retries) {
        if (retries < 0) {
            lastRequestRunning = false;
            return;
        }

        lastRequestRunning = true;
        client.requestAllot(new AllotCallback() {
            @Override
            public void onError(Exception e) {
                Logger.error(TAG, e.toString());
                String logMessage;
                if (retries > 0) {
                    requestWithRetry(client, context, forceRequest, retries - 1);
                    logMessage = "handleException: retry : " + retries;
                } else {
                    notifyResult(false);
                    logMessage = "handleException: retry failed";
                }
                Logger.debug(TAG, logMessage);
            }

            // Clears the in-flight flag and then reports to the listener together with the current
            // index-0 codes, which may wait in getSession.
            private void notifyResult(final boolean succeeded) {
                lastRequestRunning = false;
                String newCodes = getCodeString(context, false);
                if (listener != null) {
                    listener.onResult(succeeded, newCodes);
                }
            }

            @Override
            public void onSuccess(AllotCallback.Result result) {
                int code = result.getCode();
                // The merge is posted to the scheduler so that it runs in order with loads, joins
                // and saves. Empty data skips the merge but is still reported as success.
                if (code == 200) {
                    final String codes = client.parseResponse(result.getBody()).getData();
                    AnalyticsScheduler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(codes)) {
                                Logger.debug(TAG, "server response ab_codes: " + codes);
                                setCodesFromJson(context, codes);
                            }
                            notifyResult(true);
                        }
                    });
                } else {
                    notifyResult(false);
                    Logger.error(TAG, "httpResponse.code()=" + code + ",body:" + new String(result.getBody()));
                }
            }
        }, forceRequest);
    }

    /**
     * Checks run in order and the first failure is logged: core present, auto-load on, appKey
     * exactly 16 characters, aesKey exactly 32 characters, key version at least 1. When
     * isGdprAccepted reports true it returns false without logging.
     */
    public static boolean isRequestAllowed() {
        String error = null;
        AbTestCore abContextTmp = AbTestCore.getInstance();
        if (abContextTmp == null) {
            error = "ABTesting ABContext=null";
        } else if (abContextTmp.isGdprAccepted()) {
            return false;
        } else if (!abContextTmp.isAutoLoad()) {
            error = "ABTesting cancelled refreshing since current NETWORK switcher is Off";
        } else if (TextUtils.isEmpty(abContextTmp.getAppKey()) || abContextTmp.getAppKey().length() != 16) {
            error = "ABTesting appKey is invalid";
        } else if (TextUtils.isEmpty(abContextTmp.getAesKey()) || abContextTmp.getAesKey().length() != 32) {
            error = "ABTesting encryptKey is invalid";
        } else if (abContextTmp.getAesVersion() < 1) {
            error = "ABTesting appKeyVersion input error";
        } else {
            return true;
        }

        Logger.warn(TAG, error);
        return false;
    }

    /**
     * cachedCodes uses the class monitor, which is separate from the lock that guards sessionData.
     */
    private static CrcAbTestCache getCachedCodes() {
        synchronized (ABTestingManager.class) {
            return cachedCodes;
        }
    }

    private static void setCachedCodes(final CrcAbTestCache codes) {
        synchronized (ABTestingManager.class) {
            cachedCodes = codes;
        }
    }

    /**
     * Creates the lifecycle observer only on the first call with a non-null application; later
     * calls keep the existing one.
     */
    public static void initContext(Application context) {
        if (context == null) return;

        synchronized (lock) {
            if (sdkContext == null) {
                sdkContext = new ApplicationLifecycleObserver(context);
            }
        }
    }

    private static ApplicationLifecycleObserver sdkContext;

    /**
     * When loading is not yet done, waiting depends on the init mode. Before init it returns null.
     * ready is checked again under lock because loadTask notifies under the same lock, so a load
     * that finishes between the first check and wait cannot be missed. If interrupted, it returns
     * sessionData as it stands.
     */
    private static SessionAbTestCache getSession() {
        if (ready)
            return sessionData;
        if (!initialized) {
            Log.e(TAG, "ABSDK is not initialized");
            return null;
        }

        if (initMode == INIT_MODES.BLOCK_IN_BG ||
                (initMode == INIT_MODES.BLOCK_IN_MAIN && !isMainThread())) {
            synchronized (lock) {
                if (ready)
                    return sessionData;
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return sessionData;
    }

    /**
     * Compares the current thread's id with the main looper thread's id.
     */
    private static final boolean isMainThread() {
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    /**
     * Returns a builder seeded with the current core instance.
     */
    public static AbTestCore.Builder newBuilder() {
        return new AbTestCore.Builder(AbTestCore.getInstance());
    }
}
