package org.dallator.library.abtest.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.dallator.library.abtest.ABTestingManager;
import org.dallator.library.abtest.BuildConfig;
import org.dallator.library.abtest.device.LogUtil;
import org.dallator.library.abtest.logging.Logger;

/**
 * Send local broadcast, may be received by receiver.
 */
public class AbTestBroadcastSender {

    /**
     * Sends in-process broadcasts carrying the current code, the joining notice and the statistics
     * events.
     */
    private static final String LOG_TAG = "ABTestingBroadcast";

    /**
     * Get current ab test code and send by broadcast.
     * The result will be send to receiver who registered with action {@link BroadcastActions#ACTION_ABTESTING_INFO}
     */
    public static void sendCurrentAbTestCode(Context context) {
        // Passes false to getCodeString and broadcasts the result on ACTION_ABTESTING_INFO.
        sendAbTestCode(context, ABTestingManager.getCodeString(context, false));
    }


    /**
     * Event type and source are both fixed at 3 for every statistics event sent here.
     */
    private static final int EVENT_TYPE_DEFAULT = 3;

    private static final int EVENT_SOURCE_DEFAULT = 3;

    private static final String KEY_LOG_EVENT_ID = "KEY_LOG_EVENT_ID";

    private static final String KEY_LOG_EVENT_TYPE = "KEY_LOG_EVENT_TYPE";

    private static final String KEY_LOG_EVENT_SOURCE = "KEY_LOG_EVENT_SOURCE";

    private static final String KEY_LOG_EVENT_PARAMS = "KEY_LOG_EVENT_PARAMS";
    /**
     * Send first enter or re-enter statistics.
     * Send broadcast by {@link BroadcastActions#ACTION_EVENT_POST} may be received by other modules.
     */
    private static void sendNewEnterStatistics(Context context, int currentAbCode, boolean firstEnter) {
        Logger.debug(LOG_TAG, "sendABTestingNewEnterStatistics: " + currentAbCode);
        LogUtil.logDebug("sendABTestingNewEnterStatistics, current_abcode: " + currentAbCode + ",first_enter: " + firstEnter);
        Intent intent = new Intent(BroadcastActions.ACTION_EVENT_POST);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put(KEY_CURRENT_ABCODE, String.valueOf(currentAbCode));
        paramsMap.put(KEY_VERSION, BuildConfig.VERSION_NAME);
        Bundle bundle = new Bundle();
        // firstEnter true gives "abcode_enter_test"; re-entry gives "abcode_enter_test_2".
        bundle.putString(KEY_LOG_EVENT_ID, firstEnter ? EVENT_ENTER_TEST : EVENT_ENTER_TEST_2);
        bundle.putInt(KEY_LOG_EVENT_TYPE, EVENT_TYPE_DEFAULT);
        bundle.putInt(KEY_LOG_EVENT_SOURCE, EVENT_SOURCE_DEFAULT);
        // The cast is needed because paramsMap is declared as Map. The HashMap behind it is
        // Serializable.
        bundle.putSerializable(KEY_LOG_EVENT_PARAMS, (Serializable) paramsMap);
        intent.putExtras(bundle);
        sendBroadcast(context, intent);
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered with it in this process.
     */
    private static void sendBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static final String EVENT_ENTER_TEST = "abcode_enter_test";

    private static final String EVENT_ENTER_TEST_2 = "abcode_enter_test_2";

    public static final String EXTRA_DATA = "data";
    /**
     * Key, current ab code string.
     */
    public static final String EXTRA_CURRENT_ABCODE = "current_abcode";

    /**
     * Alias, so the statistics params key and the joining intent extra use the same name.
     */
    public static final String KEY_CURRENT_ABCODE = EXTRA_CURRENT_ABCODE;
    /**
     * param, whether enter ab test the first time.
     */
    public static final String KEY_FIRST_ENTER = "first_enter";

    private static final String KEY_VERSION = "version";

    /**
     * The code string goes under the "data" extra exactly as given.
     */
    public static void sendAbTestCode(Context context, String abCodeString) {
        Logger.debug(LOG_TAG, "sendABTestingCode: " + abCodeString);
        Intent intent = new Intent(BroadcastActions.ACTION_ABTESTING_INFO);
        intent.putExtra(EXTRA_DATA, abCodeString);
        sendBroadcast(context, intent);
        LogUtil.logDebug("sendABTestingCode, abCodes: " + abCodeString);
    }

    /**
     * Send which tests does current user joins.
     * Send broadcast by {@link BroadcastActions#ACTION_ABTESTING_NEW_JOINING} to receiver.
     */
    public static void sendNewJoiningAbTest(Context context, String abCodeString, int currentAbCode, boolean firstEnter, boolean codeChangedOrFirstEnter) {
        // if ab test code is changed or first enter ab test.
        if (codeChangedOrFirstEnter) {
            LogUtil.logDebug("sendNewJoiningABTesting, current_abcode: " + currentAbCode + ",first_enter: " + firstEnter);
            Logger.debug(LOG_TAG, "sendNewJoiningABTesting: " + currentAbCode);
            Intent intent = new Intent(BroadcastActions.ACTION_ABTESTING_NEW_JOINING);
            intent.putExtra(EXTRA_DATA, abCodeString);
            intent.putExtra(EXTRA_CURRENT_ABCODE, currentAbCode);
            sendBroadcast(context, intent);
        }
        // Re-enter also need to send statistics
        sendNewEnterStatistics(context, currentAbCode, firstEnter);
    }

}
